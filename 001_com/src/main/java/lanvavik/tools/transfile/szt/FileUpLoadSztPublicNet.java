/*
 * Performs the same resumable upload as FileUpLoadSzt, but keeps the connection in static fields
 * and sends each 2106 data block on a freshly opened connection. The 2104 exchange uses the
 * connection opened at the start, and every block then calls disConnectServer and connectServer
 * before writing. Finished files move to a subfolder of backFilePath named by the current date in
 * yyyyMMdd form. On failure, every listed file goes to MoveFile toward errFilePath and the
 * exception is rethrown.
 */
package lanvavik.tools.transfile.szt;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import lanvavik.tools.util.ByteUtil;
import lanvavik.tools.util.DateUtil;
import lanvavik.tools.util.FileUtil;
import lanvavik.tools.util.StringUtil;

/**
 * @ClassName: FileUpLoadSztPublicNet
 * @Description: 通过公网进行文件传输，每次发送数据块前断开之前的连接并重新建立连接
 * 
 */
public class FileUpLoadSztPublicNet {
	/**
	 * Shared by UpLoadFile, connectServer and disConnectServer; each reconnect replaces all three.
	 */
	private static OutputStream out = null;
	private static InputStream in = null;
	private static Socket socket = null;

	/**
	 * 上传文件（支持断点续传），成功后移动到按日期划分的备份目录，失败则全部移动到错误目录
	 */
	public static void UpLoadFile(String ip, int port, List<String> files,
			String filePath, String backFilePath, String errFilePath,
			String collectid, String collectEngName) throws Exception {
		int DataBlockSize = 1024;
		RandomAccessFile dos = null;
		try {
			// This connection carries only the 2104/2105 exchange of the first file; the first
			// block closes it.
			connectServer(ip, port);
			for (String filename : files) {
				Long begin = System.currentTimeMillis();
				File file = new File(filePath, filename);
				long length = file.length();
				if (length == 0)
					throw new Exception(file.getName() + "file not exsists");
				System.out.println("file to send:" + filename
						+ "     file length:" + length);
				dos = new RandomAccessFile(file, "rw");
				try {
					String d2104 = "21040300";
					d2104 += StringUtil.addLeftZero(collectid, 12);
					d2104 += "00";
					d2104 += StringUtil.addRightZero(
							StringUtil.bytesToHexString(filename
									.getBytes("GBK")), 70);
					d2104 += StringUtil.addLeftZero(length + "", 10);
					// 组结束标志
					d2104 += "46464646";
					byte[] data2104 = CommToolSzt.builtDatagram(d2104);
					out.write(data2104);
					String retStr2105 = StringUtil
							.bytesToHexString(CommToolSzt.readDatagram(in));
					System.out.println("retStr2105:" + retStr2105);
					Long recvlen = 0L;
					// The status is at characters 26-28 and the received count is at 98-108;
					// seeking there resumes after the bytes the server already holds.
					if (retStr2105.substring(26, 28).equals("00")) {
						recvlen = Long.parseLong(retStr2105
								.substring(98, 108));
						dos.seek(recvlen);
						length -= recvlen;
						System.out.println("length to send:" + length);
					} else {
						throw new Exception("response code error:"
								+ retStr2105.substring(30, 32));
					}

					byte[] DataBlock = new byte[DataBlockSize];
					for (int i = dos.read(DataBlock, 0, DataBlockSize); i != -1; i = dos
							.read(DataBlock, 0, DataBlockSize)) {
						// When this subtraction reaches 0, the block is flagged "00" as the last
						// one; otherwise it is flagged "07".
						length = length - i;
						String d2106 = "21060300";
						d2106 += StringUtil.addLeftZero(collectid, 12);
						d2106 += (length == 0) ? "00" : "07";
						d2106 += StringUtil.addRightZero(
								StringUtil.bytesToHexString(filename
										.getBytes("GBK")), 70);
						d2106 += StringUtil.bytesToHexString(ByteUtil.subByte(
								DataBlock, 0, i));
						d2106 += "46464646";
						byte[] data2106 = CommToolSzt.builtDatagram(d2106);
						// The connection is reopened before each block, and each block's 2107
						// reply is read on that same new connection.
						disConnectServer();
						connectServer(ip, port);
						out.write(data2106);
						String retStr2107 = StringUtil
								.bytesToHexString(CommToolSzt.readDatagram(in));
						System.out.println("retStr2107:" + retStr2107);
						if (!retStr2107.substring(26, 28).equals("00")) {
							throw new Exception("response code error:"
									+ retStr2107.substring(30, 32));
						}
					}

					if (dos != null) {
						dos.close();
					}
					// 移动到备份文件
					String backDir = backFilePath + "/"
							+ DateUtil.getSystemDateTime("yyyyMMdd");
					FileUtil.getInstant().createDir(backDir);
					FileUtil.MoveFile(filePath, backDir, filename);
					System.out.println("耗时:" + (System.currentTimeMillis() - begin)
							+ "ms");
				} catch (Exception e) {
					throw e;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only this exact message becomes the connect error, and then no files are moved.
			if ("Connection refused: connect".equals(e.getMessage())) {
				throw new Exception("连接服务器" + ip + ":" + port + "失败");
			}
			if (dos != null) {
				dos.close();
			}
			// Files from earlier iterations that were already backed up are also passed to
			// MoveFile here.
			for (String tmp : files) {
				// 移动到错误目录
				FileUtil.getInstant().createDir(errFilePath);
				FileUtil.MoveFile(filePath, errFilePath, tmp);
			}
			throw e;
		} finally {
			// Closes whichever connection was opened last.
			if (in != null) {
				in.close();
			}
			if (out != null)
				out.close();
			if (socket != null)
				socket.close();
			if (dos != null) {
				dos.close();
			}
		}
	}

	/**
	 * Uses a 5-second connect timeout and a 20-second read timeout; it does not close the previous
	 * socket.
	 */
	private static void connectServer(String ip, int port) throws Exception {
		socket = new Socket();
		InetAddress netAddress = InetAddress.getByName(ip);
		InetSocketAddress netSocketAddress = new InetSocketAddress(netAddress,
				port);
		socket.connect(netSocketAddress, 5000);
		socket.setSoTimeout(20000);
		out = socket.getOutputStream();
		in = socket.getInputStream();
	}

	/**
	 * The fields keep their closed objects, so the finally block in UpLoadFile may close them a
	 * second time.
	 */
	private static void disConnectServer() throws Exception {
		if (in != null) {
			in.close();
		}
		if (out != null) {
			out.close();
		}
		if (socket != null) {
			socket.close();
		}
	}

	/**
	 * Sample call that uploads one named file with fixed directories and collect id.
	 */
	public static void main(String args[]) throws Exception {
		List<String> xxx = new ArrayList<String>();
		xxx.add("216005513-20130410170840.212");
		UpLoadFile("203.0.113.1", 8000, xxx, "E:\\XXXERROR\\upload",
				"E:\\XXXERROR\\back", "E:\\XXXERROR\\error", "990001",
				"HELLEO");
	}

}
