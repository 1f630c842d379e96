package lanvavik.tools.transfile.ftp7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Ftp7TransferTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private DefaultFtpServer server;
	private File root;
	private int port;

	@Before
	public void startServer() throws Exception {
		root = tmp.newFolder("server");
		new File(root, "in").mkdir();
		new File(root, "out").mkdir();
		new File(root, "outback").mkdir();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setPassiveAddress("127.0.0.1");
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("card");
		user.setPassword("secret");
		user.setHomeDirectory(root.getPath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		server = (DefaultFtpServer) factory.createServer();
		server.start();
		port = server.getListener("default").getPort();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void write(File dir, String name, String text) throws IOException {
		dir.mkdirs();
		Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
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
		FileUpLoadFtp7.UpLoadFile("127.0.0.1", port, "card", "secret", "/in", Arrays.asList("a.txt", "b.txt"),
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
		File recv = new File(tmp.getRoot(), "recv");
		File recvTmp = tmp.newFolder("recvTmp");
		FileDownLoadFtp7.DownLoadFile("127.0.0.1", port, "card", "secret", "/out", "/outback", recv.getPath(), recvTmp.getPath());
		assertArrayEquals(new String[] {"c.txt", "d.txt"}, names(recv));
		assertEquals("fourth", read(new File(recv, "d.txt")));
		assertEquals(0, recvTmp.list().length);
		assertArrayEquals(new String[] {"c.txt", "d.txt"}, names(new File(root, "outback")));
		assertEquals(0, new File(root, "out").list().length);
	}

	@Test(timeout = 30000)
	public void wrongPasswordMovesUploadToErrorAndClosedPortFailsDownload() throws Exception {
		File up = tmp.newFolder("up");
		write(up, "a.txt", "first");
		File err = new File(tmp.getRoot(), "err");
		try {
			FileUpLoadFtp7.UpLoadFile("127.0.0.1", port, "card", "wrong", "/in", Collections.singletonList("a.txt"),
					up.getPath(), new File(tmp.getRoot(), "back").getPath(), err.getPath());
			fail();
		} catch (RuntimeException expected) {
		}
		assertArrayEquals(new String[] {"a.txt"}, names(err));
		assertEquals(0, new File(root, "in").list().length);

		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		try {
			FileDownLoadFtp7.DownLoadFile("127.0.0.1", closed, "card", "secret", "/out", "/outback",
					new File(tmp.getRoot(), "recv").getPath(), tmp.newFolder("recvTmp").getPath());
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
