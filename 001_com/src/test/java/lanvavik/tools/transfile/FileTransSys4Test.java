package lanvavik.tools.transfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import lanvavik.tools.transfile.sys4.FileUpLoadSys4;
import stubs.filetrans.FileTransServer.Dialect;

/** The sys4 client (6-byte header) against the stand-in file server. */
public class FileTransSys4Test extends FileTransTestBase {

	static final String ID = "111111";
	static final List<String> FILES = Arrays.asList("a.txt", "b.txt");

	@Test(timeout = 20000)
	public void uploadsTwoFilesByteForByte() throws Exception {
		int port = start(Dialect.SYS4, ID);
		byte[] a = put("a.txt", 2500, true), b = put("b.txt", 1024, true);
		FileUpLoadSys4.UpLoadFile(HOST, port, FILES, up.getPath(), back.getPath(), err.getPath(), ID, "HELLEO");
		assertArrayEquals(a, read(new File(serverDir, "a.txt")));
		assertArrayEquals(b, read(new File(serverDir, "b.txt")));
		assertFalse(new File(up, "a.txt").exists());
		assertFalse(err.exists());
	}

	@Test(timeout = 20000)
	public void uploadsABinaryFileByteForByte() throws Exception {
		int port = start(Dialect.SYS4, ID);
		byte[] a = put("a.bin", 2500, false);
		FileUpLoadSys4.UpLoadFile(HOST, port, Arrays.asList("a.bin"), up.getPath(), back.getPath(), err.getPath(),
				ID, "HELLEO");
		assertArrayEquals(a, read(new File(serverDir, "a.bin")));
	}

	@Test(timeout = 20000)
	public void uploadCutOffResumesFromTheServersOffset() throws Exception {
		int port = start(Dialect.SYS4, ID);
		byte[] a = put("a.txt", 3000, true);
		server.cutAfterBlocks(2);
		assertThrows("the cut-off upload reaches the caller", Exception.class,
				() -> FileUpLoadSys4.UpLoadFile(HOST, port, Arrays.asList("a.txt"), up.getPath(), back.getPath(),
					err.getPath(), ID, "HELLEO"));
		assertFalse(new File(serverDir, "a.txt").exists());

		retry("a.txt");
		FileUpLoadSys4.UpLoadFile(HOST, port, Arrays.asList("a.txt"), up.getPath(), back.getPath(), err.getPath(),
				ID, "HELLEO");
		assertArrayEquals(a, read(new File(serverDir, "a.txt")));
		assertFalse(new File(err, "a.txt").exists());
	}

	@Test(timeout = 20000)
	public void refusedLoginMovesTheFilesToTheErrorFolder() throws Exception {
		int port = start(Dialect.SYS4, ID);
		byte[] a = put("a.txt", 10, true);
		assertThrows("the refused login reaches the caller", Exception.class,
				() -> FileUpLoadSys4.UpLoadFile(HOST, port, Arrays.asList("a.txt"), up.getPath(), back.getPath(),
					err.getPath(), "222222", "HELLEO"));
		assertArrayEquals(a, read(new File(err, "a.txt")));
		assertFalse(new File(serverDir, "a.txt").exists());
	}
}
