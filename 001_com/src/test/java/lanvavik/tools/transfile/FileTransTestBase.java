package lanvavik.tools.transfile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import stubs.filetrans.FileTransServer;

/** Folders of one transfer (client upload, backup, error, download; server) and the stand-in server on loopback. */
abstract class FileTransTestBase {

	static final String HOST = "127.0.0.1";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	FileTransServer server;
	File serverDir, up, back, err, recv, recvTmp;

	@Before
	public void folders() throws IOException {
		serverDir = tmp.newFolder("server");
		up = tmp.newFolder("up");
		back = new File(tmp.getRoot(), "back");
		err = new File(tmp.getRoot(), "err");
		recv = new File(tmp.getRoot(), "recv");
		recvTmp = new File(tmp.getRoot(), "recvTmp");
	}

	@After
	public void stop() throws IOException {
		if (server != null) {
			server.close();
		}
	}

	int start(FileTransServer.Dialect dialect, String collectid) throws IOException {
		if (server != null) {
			server.close();
		}
		server = new FileTransServer(dialect, serverDir, collectid, 0);
		return server.getPort();
	}

	/** A file of size bytes in the upload folder; text keeps to printable ASCII. */
	byte[] put(String name, int size, boolean text) throws IOException {
		byte[] b = new byte[size];
		Random r = new Random(name.hashCode());
		r.nextBytes(b);
		for (int i = 0; text && i < size; i++) {
			b[i] = (byte) (' ' + (b[i] & 0x3f));
		}
		Files.write(new File(up, name).toPath(), b);
		return b;
	}

	/** Puts the file back from the error folder into the upload folder, as an operator would to retry it. */
	void retry(String name) throws IOException {
		Files.move(new File(err, name).toPath(), new File(up, name).toPath());
	}

	static byte[] read(File f) throws IOException {
		return Files.readAllBytes(f.toPath());
	}
}
