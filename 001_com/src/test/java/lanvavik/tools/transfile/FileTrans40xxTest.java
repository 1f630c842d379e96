package lanvavik.tools.transfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import lanvavik.tools.transfile.basejkcore.CommToolBaseJkCore;
import lanvavik.tools.transfile.basejkcore.FileDownLoadBaseJkCore;
import lanvavik.tools.transfile.basejkcore.FileUpLoadBaseJkCore;
import lanvavik.tools.transfile.basejtb.FileDownLoadBaseJTB;
import lanvavik.tools.transfile.basejtb.FileUpLoadBaseJTB;
import lanvavik.tools.transfile.productV1.FileUpLoadProductV1;
import lanvavik.tools.transfile.productV1_1.FileUpLoadProductV1_1;
import lanvavik.tools.transfile.sys12.FileUpLoadSys12;
import lanvavik.tools.transfile.sys12filename100.FileUpLoadSys12FileName100;
import stubs.filetrans.FileTransServer.Dialect;

/** The "40xx" clients against the stand-in file server. */
public class FileTrans40xxTest extends FileTransTestBase {

	static final String ID = "01283910";
	static final List<String> FILES = Arrays.asList("a.dat", "b.dat");

	interface Upload {
		void run(int port, String id) throws Exception;
	}

	@Test(timeout = 20000)
	public void jkCoreUploadsTwoFilesAndDownloadsThemBack() throws Exception {
		int port = start(Dialect.JKCORE, ID);
		byte[] a = put("a.dat", 2500, false), b = put("b.dat", 1024, false);

		String log = FileUpLoadBaseJkCore.UpLoadFile(HOST, port, FILES, up.getPath(), back.getPath(),
				err.getPath(), ID, "HELLEO");
		String[] lines = log.split("\r\n");
		assertEquals(2, lines.length);
		assertTrue(lines[0], lines[0].startsWith("a.dat上传完成"));
		assertTrue(lines[1], lines[1].startsWith("b.dat上传完成"));
		assertArrayEquals(a, read(new File(serverDir, "a.dat")));
		assertArrayEquals(b, read(new File(serverDir, "b.dat")));
		assertArrayEquals(a, read(new File(back, "a.dat")));
		assertFalse(new File(up, "b.dat").exists());

		log = FileDownLoadBaseJkCore.DownLoadFile(HOST, port, recv.getPath(), recvTmp.getPath(), ID, "HELLEO");
		assertTrue(log, log.startsWith("可下载文件数量:2\r\na.dat下载完成"));
		assertArrayEquals(a, read(new File(recv, "a.dat")));
		assertArrayEquals(b, read(new File(recv, "b.dat")));
	}

	@Test
	public void jkCoreReadsADataBlockThatArrivesInManyPieces() throws Exception {
		byte[] block = new byte[1031];
		new Random(1).nextBytes(block);
		byte[] frame = CommToolBaseJkCore.builtDatagram(block);
		// a network hands the 1k frame over 100 bytes a read
		InputStream pieces = new FilterInputStream(new ByteArrayInputStream(frame)) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 100));
			}
		};
		assertArrayEquals(Arrays.copyOfRange(frame, 4, frame.length), CommToolBaseJkCore.readDatagram(pieces));
	}

	@Test(timeout = 20000)
	public void jtbDownloadCutOffResumesFromTheTempFile() throws Exception {
		int port = start(Dialect.JTB, ID);
		byte[] a = put("a.dat", 2500, false), b = put("b.dat", 700, false);
		FileUpLoadBaseJTB.UpLoadFile(HOST, port, FILES, up.getPath(), back.getPath(), err.getPath(), ID, "HELLEO");
		assertArrayEquals(a, read(new File(serverDir, "a.dat")));
		assertArrayEquals(b, read(new File(serverDir, "b.dat")));

		server.cutAfterBlocks(1);
		String log = FileDownLoadBaseJTB.DownLoadFile(HOST, port, recv.getPath(), recvTmp.getPath(), ID, "HELLEO");
		assertTrue(log, log.contains("下载发生异常"));
		assertEquals(1024, new File(recvTmp, "a.dat").length());

		FileDownLoadBaseJTB.DownLoadFile(HOST, port, recv.getPath(), recvTmp.getPath(), ID, "HELLEO");
		assertArrayEquals(a, read(new File(recv, "a.dat")));
		assertArrayEquals(b, read(new File(recv, "b.dat")));
		assertFalse(new File(recvTmp, "a.dat").exists());
	}

	@Test(timeout = 20000)
	public void productAndSys12UploadsLandByteForByte() throws Exception {
		Upload v1 = (port, id) -> FileUpLoadProductV1.UpLoadFile(HOST, port, FILES, up.getPath(),
				back.getPath(), err.getPath(), id, "HELLEO");
		Upload v11 = (port, id) -> FileUpLoadProductV1_1.UpLoadFile(HOST, port, FILES, up.getPath(),
				back.getPath(), err.getPath(), id, "HELLEO", "M01", "SHOP");
		Upload s12 = (port, id) -> FileUpLoadSys12.UpLoadFile(HOST, port, FILES, up.getPath(), back.getPath(),
				err.getPath(), id, "HELLEO");
		Upload s100 = (port, id) -> FileUpLoadSys12FileName100.UpLoadFile(HOST, port, FILES, up.getPath(),
				back.getPath(), err.getPath(), id, "HELLEO");
		Dialect[] dialects = { Dialect.PRODUCT_V1, Dialect.PRODUCT_V1_1, Dialect.SYS12, Dialect.SYS12_FILENAME100 };
		Upload[] uploads = { v1, v11, s12, s100 };
		for (int i = 0; i < uploads.length; i++) {
			serverDir = tmp.newFolder("server" + i);
			int port = start(dialects[i], ID);
			byte[] a = put("a.dat", 1500 + i, false), b = put("b.dat", 2048, false);
			uploads[i].run(port, ID);
			assertArrayEquals(dialects[i].name(), a, read(new File(serverDir, "a.dat")));
			assertArrayEquals(dialects[i].name(), b, read(new File(serverDir, "b.dat")));
			assertFalse(new File(up, "a.dat").exists());
		}
	}

	@Test(timeout = 20000)
	public void uploadCutOffResumesFromTheServersOffset() throws Exception {
		int port = start(Dialect.JKCORE, ID);
		byte[] a = put("a.dat", 3000, false);
		server.cutAfterBlocks(1);
		String log = FileUpLoadBaseJkCore.UpLoadFile(HOST, port, Arrays.asList("a.dat"), up.getPath(),
				back.getPath(), err.getPath(), ID, "HELLEO");
		assertEquals("a.dat传输失败，进入error目录", log);
		assertFalse(new File(serverDir, "a.dat").exists());

		log = FileUpLoadBaseJkCore.UpLoadFile(HOST, port, Arrays.asList("a.dat"), up.getPath(), back.getPath(),
				err.getPath(), ID, "HELLEO");
		assertTrue(log, log.startsWith("a.dat上传完成"));
		assertArrayEquals(a, read(new File(serverDir, "a.dat")));
		assertArrayEquals(a, read(new File(back, "a.dat")));
	}

	@Test(timeout = 20000)
	public void sys12UploadCutOffReachesTheCaller() throws Exception {
		int port = start(Dialect.SYS12, ID);
		byte[] a = put("a.dat", 3000, false);
		server.cutAfterBlocks(1);
		assertThrows("the cut-off upload reaches the caller", Exception.class,
				() -> FileUpLoadSys12.UpLoadFile(HOST, port, Arrays.asList("a.dat"), up.getPath(), back.getPath(),
					err.getPath(), ID, "HELLEO"));
		assertArrayEquals(a, read(new File(err, "a.dat")));
		assertFalse(new File(serverDir, "a.dat").exists());
	}

	@Test(timeout = 20000)
	public void refusedLoginMovesTheFilesToTheErrorFolder() throws Exception {
		int port = start(Dialect.PRODUCT_V1, ID);
		byte[] a = put("a.dat", 100, false);
		put("b.dat", 100, false);
		assertThrows("the refused login reaches the caller", Exception.class,
				() -> FileUpLoadProductV1.UpLoadFile(HOST, port, FILES, up.getPath(), back.getPath(), err.getPath(), "99999999",
					"HELLEO"));
		assertArrayEquals(a, read(new File(err, "a.dat")));
		assertTrue(new File(err, "b.dat").exists());
		assertFalse(new File(serverDir, "a.dat").exists());
	}
}
