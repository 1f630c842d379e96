/*
 * Downloads files from a server over one socket, writing each into a temporary directory and then
 * moving it to the target directory. The client sends a 4002 login and reads a 4006 reply giving
 * the file count. For each file it reads a 4003 header, answers with a 4005 carrying the bytes
 * already on disk, then appends 4004 data blocks and acknowledges each with the prebuilt 4008
 * reply. Progress and error text go into the returned log.
 */
package lanvavik.tools.transfile.basejkcore;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import lanvavik.tools.transfile.FileTransHelper;
import lanvavik.tools.util.DateUtil;
import lanvavik.tools.util.FileUtil;
import lanvavik.tools.util.StringUtil;

public class FileDownLoadBaseJkCore {

	/**
	 * 
	 * @param ip服务器地址
	 * @param port服务器端口
	 * @param filePath本地下载路径
	 * @param tmpFilePath本地临时下载路径
	 * @param collectid采集端代码
	 * @param collectEngName  采集端英文名,链码,需右补空格
	 * @return下载日志
	 * @throws Exception
	 */
	public static String DownLoadFile(String ip, int port, String filePath, String tmpFilePath
			, String collectid,String collectEngName)
			throws Exception {

		Socket socket = new Socket();
		InetAddress netAddress = InetAddress.getByName(ip);
		InetSocketAddress netSocketAddress = new InetSocketAddress(netAddress,
				port);
		OutputStream out = null;
		InputStream in = null;
		RandomAccessFile dos = null;
		// Prebuilt acknowledgement: "0022" prefix, 14-character header, then "014008" and status
		// "00".
		byte[] data4008 = "00220000000000000001400800".getBytes("GBK");
		StringBuffer result = new StringBuffer("");
		try {
			FileUtil.getInstant().createDir(tmpFilePath); 
			
			// Connect waits up to 5 seconds, and each later read blocks at most 20 seconds before
			// a timeout exception ends the session.
			socket.connect(netSocketAddress, 5000);
			socket.setSoTimeout(20000);
			out = socket.getOutputStream();
			in = socket.getInputStream();

			// The 4002 body is made of the tag, the name padded to 40, the id padded to 11, eight
			// zeros and today's date as yyyyMMdd, followed by F padding.
			String d4002 = "014002"
					+ StringUtil.addRightSpace(collectEngName, 40)
					+ StringUtil.addRightSpace(collectid, 11) + "00000000"
					+ DateUtil.getSystemDateTime("yyyyMMdd");
			d4002 += StringUtil.addStringAsSomeMultipe("", 0, "F", 24);
			byte[] data4002 = CommToolBaseJkCore.builtDatagram(d4002
					.getBytes("GBK"));
			System.out.println(new String(data4002));
			out.write(data4002);
			byte[] retOf4006 = CommToolBaseJkCore.readDatagram(in);
			// 回复4008应答
			out.write(data4008);
			
			System.out.println(new String(retOf4006, "GBK"));
			// The file count is four digits at offset 20 of the frame body.
			int filenum = Integer.parseInt(new String(retOf4006, 20, 4, "GBK"));
			result = FileTransHelper.assembleLog(result, "可下载文件数量:"
					+ filenum);
			System.out.println("可下载文件数量:" + filenum);
			for (int i = 0; i < filenum; i++) {

				try {					
					
					Long begin = System.currentTimeMillis();
					
					byte[] retOf4003 = CommToolBaseJkCore.readDatagram(in);
					System.out.println(new String(retOf4003, "GBK"));
					String filename = new String(retOf4003, 20, 50, "GBK")
							.trim();
					// Rejecting separators and dot names keeps the server-supplied name inside
					// tmpFilePath.
					if (!isPlainFileName(filename)) {
						throw new Exception("invalid file name:" + filename);
					}
					File file = new File(tmpFilePath, filename);
					if (!file.exists()) {
						FileUtil.getInstant().CreateFile(tmpFilePath, filename);
					}
					// A partial file from an earlier run makes the download resume: with 1500
					// bytes on disk, the 4005 carries "0000001500" and writing starts at offset
					// 1500.
					Long length = file.length();
					String d4005 = "014005" + StringUtil.addLeftZero(length + "", 10)
							+ "00";

					byte[] retOf4005 = CommToolBaseJkCore
							.builtDatagram(d4005.getBytes("GBK"));
					out.write(retOf4005);

					dos = new RandomAccessFile(file, "rw");
					dos.seek(length);
					System.out.println("开始接收文件:" + filename + "      上次接收:"
							+ length);
					String leftStr = null;
					// 读取并丢弃一个数据报
					CommToolBaseJkCore.readDatagram(in);
					// Starting at "1" means that a first message which is neither 4004 nor 4007
					// ends the loop at once.
					leftStr = "1";
					byte[] retOf4004;
					while (true) {

						retOf4004 = CommToolBaseJkCore.readDatagram(in);
						System.out.println(new String(retOf4004, "GBK"));
						// Bytes 16 to 19 hold the message code. In a 4004, byte 20 is the
						// more-data flag and the file data starts at byte 21.
						String str4004or4007or4008 = new String(retOf4004, 16, 4);
						if (str4004or4007or4008.equals("4004")) {
							System.out.println(new String(retOf4004, "GBK"));
							leftStr = new String(retOf4004, 20, 1);
							dos.write(retOf4004, 21, retOf4004.length - 21);
							out.write(data4008);
						} else if (str4004or4007or4008.equals("4007")) {
							if (dos != null) {
								dos.close();
							}
							FileUtil.getInstant().createDir(filePath);
							FileUtil.MoveFile(tmpFilePath, filePath, filename);
							result = FileTransHelper.assembleLog(result, filename
									+ "文件已传输结束，不需要再传了");
							return result.toString();
						}
						// 标志为"0"时继续接收
						if (!"0".equals(leftStr)) {
							break;
						}
					}
					// After the last block, one more frame is read and acknowledged before the
					// file is closed and moved.
					CommToolBaseJkCore.readDatagram(in);
					out.write(data4008);
					if (dos != null) {
						dos.close();
					}
					FileUtil.getInstant().createDir(filePath);
					FileUtil.MoveFile(tmpFilePath, filePath, filename);
					System.out.println("耗时:" + (System.currentTimeMillis() - begin)
							+ "ms");
					result = FileTransHelper.assembleLog(result, filename
							+ "下载完成，耗时"
							+ (System.currentTimeMillis() - begin) + "毫秒");
					result.append("耗时:" + (System.currentTimeMillis() - begin)
							+ "ms");
				} catch (Exception e) {
					// A per-file failure goes to the outer handler, which ends the whole download.
					throw  e;
				}
			}

		} catch (Exception e) {
			// Errors are logged instead of thrown, so only a failure while closing in finally can
			// escape.
			result = FileTransHelper.assembleLog(result, "下载发生异常"
					+ e.getMessage());
			e.printStackTrace();
			System.out.println(e.getMessage());
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			if (socket != null) {
				socket.close();
			}
			// dos may already be closed on the normal path, and closing a RandomAccessFile again
			// has no effect.
			if (dos != null) {
				dos.close();
			}
		}
		return result.toString();
	}

	private static boolean isPlainFileName(String name) {
		// Comparing with File.getName also catches separators specific to the platform.
		return name.length() > 0 && !".".equals(name) && !"..".equals(name)
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& new File(name).getName().equals(name);
	}

	/**
	 * Manual entry point with a fixed address and fixed local directories.
	 */
	public static void main(String[] args) throws Exception {
		try {
			DownLoadFile("192.168.1.220", 10022, "E:\\XXXERROR\\recv",
					"E:\\XXXERROR\\recvTemp"
					, "11111111","HELLEO");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
