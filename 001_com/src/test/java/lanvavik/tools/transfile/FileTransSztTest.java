package lanvavik.tools.transfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import lanvavik.tools.transfile.szt.FileDownLoadSzt;
import lanvavik.tools.transfile.szt.FileDownLoadSztPublicNet;
import lanvavik.tools.transfile.szt.FileUpLoadSzt;
import lanvavik.tools.transfile.szt.FileUpLoadSztPublicNet;
import stubs.filetrans.FileTransServer.Dialect;

/** The szt clients (one connection, or a new one per block on the public net) against the stand-in file server. */
public class FileTransSztTest extends FileTransTestBase {

	static final String ID = "320021";

	@Test(timeout = 20000)
	public void uploadsTwoFilesAndDownloadsThemBack() throws Exception {
		int port = start(Dialect.SZT, ID);
		byte[] a = put("a.212", 2500, false), b = put("b.212", 2048, false);
		FileUpLoadSzt.UpLoadFile(HOST, port, Arrays.asList("a.212", "b.212"), up.getPath(), back.getPath(),
				err.getPath(), ID, "HELLEO");
		assertArrayEquals(a, read(new File(serverDir, "a.212")));
		assertArrayEquals(b, read(new File(serverDir, "b.212")));
		assertArrayEquals(a, read(new File(back, "a.212")));

		// each call fetches the next file the server has not handed over yet
		FileDownLoadSzt.DownLoadFile(HOST, port, recv.getPath(), recvTmp.getPath(), ID, "HELLEO");
		assertArrayEquals(a, read(new File(recv, "a.212")));
		FileDownLoadSztPublicNet.DownLoadFile(HOST, port, recv.getPath(), recvTmp.getPath(), ID, "HELLEO");
		assertArrayEquals(b, read(new File(recv, "b.212")));
	}

	@Test(timeout = 20000)
	public void publicNetUploadCutOffResumesFromTheServersOffset() throws Exception {
		int port = start(Dialect.SZT, ID);
		byte[] a = put("a.212", 3000, false);
		server.cutAfterBlocks(1);
		assertThrows("the cut-off upload reaches the caller", Exception.class,
				() -> FileUpLoadSztPublicNet.UpLoadFile(HOST, port, Arrays.asList("a.212"), up.getPath(), back.getPath(),
					err.getPath(), ID, "HELLEO"));
		assertFalse(new File(serverDir, "a.212").exists());

		retry("a.212");
		FileUpLoadSztPublicNet.UpLoadFile(HOST, port, Arrays.asList("a.212"), up.getPath(), back.getPath(),
				err.getPath(), ID, "HELLEO");
		assertArrayEquals(a, read(new File(serverDir, "a.212")));
		assertFalse(new File(err, "a.212").exists());
	}

	@Test(timeout = 20000)
	public void refusedCollectorMovesTheFilesToTheErrorFolder() throws Exception {
		int port = start(Dialect.SZT, ID);
		byte[] a = put("a.212", 100, false);
		put("b.212", 100, false);
		assertThrows("the refused collector reaches the caller", Exception.class,
				() -> FileUpLoadSzt.UpLoadFile(HOST, port, Arrays.asList("a.212", "b.212"), up.getPath(), back.getPath(),
					err.getPath(), "320022", "HELLEO"));
		assertArrayEquals(a, read(new File(err, "a.212")));
		assertFalse(new File(up, "b.212").exists());
		assertFalse(new File(serverDir, "a.212").exists());
	}
}
