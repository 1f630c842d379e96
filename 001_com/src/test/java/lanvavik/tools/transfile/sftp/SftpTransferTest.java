package lanvavik.tools.transfile.sftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SftpTransferTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SshServer server;
	private File root;
	private int port;

	@Before
	public void startServer() throws Exception {
		root = tmp.newFolder("server");
		new File(root, "in").mkdir();
		new File(root, "out").mkdir();
		server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(0);
		SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider(tmp.getRoot().toPath().resolve("hostkey"));
		keys.setAlgorithm("EC");
		server.setKeyPairProvider(keys);
		server.setPasswordAuthenticator((user, password, session) -> "card".equals(user) && "secret".equals(password));
		server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		server.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
		server.start();
		port = server.getPort();
	}

	@After
	public void stopServer() throws IOException {
		server.stop(true);
	}

	private static File write(File dir, String name, String text) throws IOException {
		dir.mkdirs();
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	private static String[] names(File dir) {
		String[] names = dir.list();
		Arrays.sort(names);
		return names;
	}

	@Test
	public void uploadedFilesArriveUnderTheirNamesAndMoveToBack() throws Exception {
		File up = tmp.newFolder("up");
		write(up, "a.txt", "first");
		write(up, "b.txt", "second");
		File back = new File(tmp.getRoot(), "back");
		FileUpLoadSftp.UpLoadFile("127.0.0.1", port, "card", "secret", "/in", Arrays.asList("a.txt", "b.txt"),
				up.getPath(), back.getPath(), new File(tmp.getRoot(), "err").getPath());
		assertArrayEquals(new String[] {"a.txt", "b.txt"}, names(new File(root, "in")));
		assertEquals("second", read(new File(root, "in/b.txt")));
		assertArrayEquals(new String[] {"a.txt", "b.txt"}, names(back));
		assertEquals(0, up.list().length);
	}

	@Test
	public void downloadBringsFilesBackAndMovesRemoteCopiesToBack() throws Exception {
		write(new File(root, "out"), "c.txt", "third");
		write(new File(root, "out"), "d.txt", "fourth");
		new File(root, "out/sub").mkdir();
		File recv = new File(tmp.getRoot(), "recv");
		File recvTmp = tmp.newFolder("recvTmp");
		FileDownLoadSftp.DownLoadFile("127.0.0.1", port, "card", "secret", "/out", "/outback", recv.getPath(), recvTmp.getPath());
		assertArrayEquals(new String[] {"c.txt", "d.txt"}, names(recv));
		assertEquals("fourth", read(new File(recv, "d.txt")));
		assertEquals(0, recvTmp.list().length);
		assertArrayEquals(new String[] {"c.txt", "d.txt"}, names(new File(root, "outback")));
		assertArrayEquals(new String[] {"sub"}, names(new File(root, "out")));
	}

	@Test
	public void regexDownloadTakesOnlyMatchingNames() throws Exception {
		write(new File(root, "out"), "FH01.txt", "match");
		write(new File(root, "out"), "FH02.txt.tmp", "partial");
		write(new File(root, "out"), "XX01.txt", "other");
		File recv = new File(tmp.getRoot(), "recv");
		FileDownLoadSftpByRegex.DownLoadFile("127.0.0.1", port, "card", "secret", "/out", "/outback", recv.getPath(),
				tmp.newFolder("recvTmp").getPath(), "FH.*\\.txt");
		assertArrayEquals(new String[] {"FH01.txt"}, names(recv));
		assertArrayEquals(new String[] {"FH02.txt.tmp", "XX01.txt"}, names(new File(root, "out")));
	}

	@Test(timeout = 30000)
	public void wrongPasswordMovesUploadToErrorAndClosedPortFailsDownload() throws Exception {
		File up = tmp.newFolder("up");
		write(up, "a.txt", "first");
		File err = new File(tmp.getRoot(), "err");
		try {
			FileUpLoadSftp.UpLoadFile("127.0.0.1", port, "card", "wrong", "/in", Collections.singletonList("a.txt"),
					up.getPath(), new File(tmp.getRoot(), "back").getPath(), err.getPath());
			fail();
		} catch (Exception expected) {
		}
		assertArrayEquals(new String[] {"a.txt"}, names(err));
		assertEquals(0, new File(root, "in").list().length);

		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		try {
			FileDownLoadSftp.DownLoadFile("127.0.0.1", closed, "card", "secret", "/out", "/outback",
					new File(tmp.getRoot(), "recv").getPath(), tmp.newFolder("recvTmp").getPath());
			fail();
		} catch (RuntimeException expected) {
			assertTrue(expected.getCause() != null);
		}
	}
}
