/*
 * Uploads a list of files from one directory to a server over one socket, resuming each from the
 * offset the server reports. After a 4001 login and a 4006 giving the file count, each file goes
 * out as a 4003 header, then 4004 data blocks, then a 4007 end marker. Every step waits for a 4008
 * reply whose status must be "00". Sent files move to the backup directory. An error on one file
 * is logged and the loop continues, while a session-level error moves the listed files to the
 * error directory.
 */
package lanvavik.tools.transfile.basejkcore;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import lanvavik.tools.transfile.FileTransHelper;
import lanvavik.tools.util.ByteUtil;
import lanvavik.tools.util.FileUtil;
import lanvavik.tools.util.StringUtil;

public class FileUpLoadBaseJkCore {
	/**
	 * 
	 * @param ip 			服务器地址
	 * @param port 			服务器端口
	 * @param files 		本地上传文件名
	 * @param filePath 		本地上传目录
	 * @param backFilePath 	本地上传成功备份目录
	 * @param errFilePath 	本地上传失败目录
	 * @param collectid 	采集端代码
	 * @param collectEngName 采集端英文名,链码,需右补空格
	 * @return 上传日志
	 * @throws Exception
	 */
	public static String UpLoadFile(String ip, int port, List<String> files,
			String filePath, String backFilePath, String errFilePath,
			String collectid,String collectEngName) throws Exception {

		Socket socket = new Socket();
		InetAddress netAddress = InetAddress.getByName(ip);
		InetSocketAddress netSocketAddress = new InetSocketAddress(netAddress, port);
		OutputStream out = null;
		InputStream in = null;
		RandomAccessFile dos = null;
		// Each 4004 carries at most 1024 bytes of file data.
		int DataBlockSize = 1024;

		StringBuffer result = new StringBuffer("");
		try {
			socket.connect(netSocketAddress, 5000);
			socket.setSoTimeout(20000);
			out = socket.getOutputStream();
			in = socket.getInputStream();

			String d4001 = "014001" + StringUtil.addRightSpace(collectEngName, 40)
					+ StringUtil.addRightSpace(collectid, 11);
			d4001 += StringUtil.addStringAsSomeMultipe("", 0, "F", 24);

			byte[] data4001 = CommToolBaseJkCore.builtDatagram(d4001.getBytes("GBK"));
			out.write(data4001);
			byte[] retOf4008 = CommToolBaseJkCore.readDatagram(in);
			CommToolBaseJkCore.checkDatagram4008(retOf4008);
			int filenums = files.size();

			// The count is sent as four digits, so three files send "0003".
			String d4006 = "014006" + StringUtil.addLeftZero(filenums + "", 4)
					+ "00";
			byte[] data4006 = CommToolBaseJkCore.builtDatagram(d4006.getBytes("GBK"));
			out.write(data4006);
			byte[] retOf4008_2 = CommToolBaseJkCore.readDatagram(in);
			CommToolBaseJkCore.checkDatagram4008(retOf4008_2);
			for (String filename : files) {

				try {
					 Long begin=System.currentTimeMillis();
					File file = new File(filePath, filename);
					// File.length is 0 for both a missing file and an empty file, so either one
					// goes to the per-file handler.
					Long length = file.length();
					if(length==0){
						throw new Exception(file.getName()+"file not exsists");
					}
					System.out.println("file to send:" + filename
							+ "     file length:" + length);
					dos = new RandomAccessFile(file, "rw");
					// The 4003 body is the tag, the name padded to 50, 256 spaces, the size in 10
					// digits, then F padding.
					String d4003 = new StringBuilder().append("014003")
							.append(StringUtil.addRightSpace(file.getName(), 50))
							.append(StringUtil
									.addRightSpace("",256))
							.append(StringUtil.addLeftZero(length + "", 10))
							.append(StringUtil.addStringAsSomeMultipe("", 0, "F", 256))
							.toString();

					byte[] data4003 = CommToolBaseJkCore.builtDatagram(d4003
							.getBytes("GBK"));
					out.write(data4003);
					byte[] retOf4005 = CommToolBaseJkCore.readDatagram(in);
					if (retOf4005 == null)
						throw new Exception("4005 exception");
					// The 4005 reply gives the bytes the server already holds as ten digits at
					// offset 20. Seeking there resumes the transfer, and length becomes the count
					// still to send.
					Long recvlen = Long.parseLong(new String(retOf4005, 20, 10,
							"GBK"));
					dos.seek(recvlen);
					length = length - recvlen;
					System.out.println("length to send:" + length);
					byte[] DataBlock = new byte[DataBlockSize];
					int i = dos.read(DataBlock, 0, DataBlockSize);
					// If the server already holds the whole file, the first read returns -1, no
					// 4004 is sent and only the 4007 follows.
					while (i != -1) {
						// The flag is 1 only when this counter reaches exactly 0; it starts at the
						// bytes left to send and drops by each block size.
						length = length - i;
						// With 2500 bytes left, blocks of 1024, 1024 and 452 leave 1476, 452 and
						// 0, so the flags are 0, 0 and 1.
						String leftStr = "014004" + (length == 0 ? 1 : 0);
						byte[] data4004 = CommToolBaseJkCore
								.builtDatagram(ByteUtil.connectBytes(leftStr
										.getBytes("GBK"), ByteUtil.subByte(
										DataBlock, 0, i)));
						System.out.println(new String(data4004, "GBK"));
						out.write(data4004);
						byte[] retOf4008_3 = CommToolBaseJkCore
								.readDatagram(in);
						// A missing reply or a status other than "00" throws into the per-file
						// handler.
						CommToolBaseJkCore.checkDatagram4008(retOf4008_3);
						i = dos.read(DataBlock, 0, DataBlockSize);
					}

					String d4007 = "TEOF**";
					// The 4007 body becomes "014007**TEOF**".
					byte[] data4007 = CommToolBaseJkCore.builtDatagram(("014007*"
							+ "*" + d4007).getBytes("GBK"));
					System.out.println("014007*" + "*" + d4007);
					out.write(data4007);
					CommToolBaseJkCore.checkDatagram4008(CommToolBaseJkCore
							.readDatagram(in));
					if (dos != null) {
						dos.close();
					}
					String backDir = backFilePath;

					FileUtil.getInstant().createDir(backDir);
					// The file moves only after the server has acknowledged the 4007.
					FileUtil.MoveFile(filePath, backDir, filename);
					result = FileTransHelper.assembleLog(result, filename
							+ "上传完成，耗时" +(System.currentTimeMillis()-begin)+ "毫秒");
					System.out.println("time:"+(System.currentTimeMillis()-begin)+"ms");
				} catch (Exception e) {
					try {
						result = FileTransHelper.assembleLog(result, filename + "传输失败，进入error目录");
						if (dos != null) {
							dos.close();
						}
					} catch (Exception e2) {
						throw e2;
					}
				}
			}

		} catch (Exception e) {
			// A refused connection or connect timeout, matched by message text, returns a log line
			// without moving any file.
			if (e.getMessage()
					.equals("Connection refused: connect")
					|| e.getMessage()
					.equals("connect timed out")) {
				return FileTransHelper.assembleLog(result, "连接服务器" + ip + ":" + port + "失败")
						.toString();
			}
			if (dos != null) {
				dos.close();
			}
			// Any other session error moves every name in the list to errFilePath.
			for (String filename : files) {
				try {
					FileUtil.getInstant().createDir(errFilePath);
					FileUtil.MoveFile(filePath, errFilePath, filename);
				} catch (Exception e2) {
					throw e2;
				}
			}
		} finally {
			// Streams, socket and file are closed on every exit path.
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			if (socket != null) {
				socket.close();
			}
			if (dos != null) {
				dos.close();
			}
		}

		return result.toString();
	}

	/**
	 * Manual entry point that uploads one file name from fixed directories.
	 */
	public static void main(String[] args) throws Exception {
		

		List<String> xxx = new ArrayList<String>();

		xxx.add("11111");

		try {
			String ff = UpLoadFile("192.168.1.221", 10022, xxx,
					"E:\\XXXERROR\\upload",
					"E:\\XXXERROR\\back", "E:\\XXXERROR\\error", "111111","HELLEO");
			System.out.println(ff);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
