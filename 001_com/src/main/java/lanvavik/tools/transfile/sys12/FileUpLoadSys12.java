/*
 * Uploads a list of files from one directory over a single socket connection as a fixed sequence
 * of request and reply frames. A 4001 frame carries the client name and id, and a 4006 frame
 * carries the file count. Each file is then announced with 4003, and the server's 4005 reply gives
 * how many bytes it already holds. The rest goes in 1024-byte 4004 blocks, and a 4007 frame closes
 * the file. Every request waits for its reply before the next is written, and a sent file is moved
 * to a dated backup directory.
 */
package lanvavik.tools.transfile.sys12;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;

import lanvavik.tools.transfile.sys12filename100.CommToolSys12FileName100;
import lanvavik.tools.util.ByteUtil;
import lanvavik.tools.util.DateUtil;
import lanvavik.tools.util.FileUtil;
import lanvavik.tools.util.StringUtil;

/**
 * 上传文件工具类
 * 
 */
public class FileUpLoadSys12 {
	/**
	 * 上传文件
	 * 
	 * @param ip
	 * @param port
	 * @param files
	 *            上传文件名列表
	 * @param filePath
	 *            上传文件目录
	 * @param backFilePath
	 *            上传成功备份的文件目录
	 * @param errFilePath
	 *            上传失败的文件目录
	 * @param collectid
	 *            委托方编号
	 * @param collectEngName
	 *            委托方英文简称
	 * @throws Exception
	 */
	public static void UpLoadFile(String ip, int port, List<String> files, String filePath, String backFilePath,
			String errFilePath, String collectid, String collectEngName) throws Exception {

		Socket socket = new Socket();

		InetAddress netAddress = InetAddress.getByName(ip);
		InetSocketAddress netSocketAddress = new InetSocketAddress(netAddress, port);
		OutputStream out = null;
		InputStream in = null;
		RandomAccessFile dos = null;
		try {
			int DataBlockSize = 1024;
			try {
				socket.connect(netSocketAddress, 5000);
				// Connecting may wait 5 seconds; after that, each reply read blocks at most 20
				// seconds before it throws.
				socket.setSoTimeout(20000);
				out = socket.getOutputStream();
				in = socket.getInputStream();

				// 发送4001数据包
				String d4001 = "014001" + StringUtil.addRightSpace(collectEngName, 16)
						+ StringUtil.addRightSpace(collectid, 16) + "000000000000000000000000";
				// The 4001 body is the code, the name and the id in 16-character fields, then 24
				// zeros.
				byte[] data4001 = CommToolSys12.builtDatagram(d4001.getBytes("GBK"));
				out.write(data4001);
				byte[] retOf4001 = CommToolSys12.readDatagram(in);// 查收返回
				CommToolSys12.checkDatagram4008(retOf4001);// 检查收到的返回包

				// 发送4006数据包
				int filenums = files.size();
				// The file count goes as four zero-padded digits, so three files give "0003".
				byte[] data4006 = CommToolSys12.builtDatagram(
						("014006" + StringUtil.addLeftZero(filenums + "", 4)).getBytes("GBK"));// 参数1:文件数(4)
				out.write(data4006);
				byte[] retOf4006 = CommToolSys12.readDatagram(in);// 查收返回
				CommToolSys12.checkDatagram4008(retOf4006);// 检查收到的返回包

				for (Iterator<String> iterator = files.iterator(); iterator.hasNext();) {
					String filename = iterator.next();
					Long begin = System.currentTimeMillis();
					File file = new File(filePath, filename);
					Long length = file.length();

					// File.length() is 0 for an absent file as well as an empty one, so either
					// case stops the whole upload here.
					if (length == 0) {
						throw new Exception(file.getName() + "file not exsists");
					} else {
						System.out.println("file to send:" + filename + "     file length:" + length);
						dos = new RandomAccessFile(file, "rw");
						try {
							// 发送4003数据报
							// 参数1:文件名(98)，不足后补空格
							// 参数2:文件大小(10)，不足前补零

							String d4003 = "014003" + StringUtil.addRightSpace(file.getName(), 98)
									+ StringUtil.addLeftZero(length + "", 10);
							byte[] data4003 = CommToolSys12.builtDatagram(d4003.getBytes("GBK"));

							out.write(data4003);

							// 查收响应
							byte[] retOf4005 = CommToolSys12.readDatagram(in);
							// The reply must hold at least 30 bytes, because the count already
							// stored by the server is the 10 digits at offset 20.
							if (retOf4005 == null || retOf4005.length < 30)
								throw new Exception("4005 exception");
							// 查询已上传文件大小接口，获得已传总文件大小
							Long recvlen = Long.parseLong(new String(retOf4005, 20, 10, "GBK"));

							// 修改输出资源的位置
							dos.seek(recvlen);
							// 计算出尚未发送的文件大小
							length -= recvlen;

							System.out.println("length to send:" + length);

							byte[] DataBlock = new byte[DataBlockSize];
							// Reading starts at the server's offset. For a 2500-byte file with
							// 1000 already received, length becomes 1500 and the blocks are 1024
							// and 476 bytes, with the second flagged 1. If the server already
							// holds the whole file, the first read gives -1 and only 4007 is sent.
							int i = dos.read(DataBlock, 0, DataBlockSize);

							// 发送4004数据包
							while (i != -1) {
								// length counts down the bytes still to send, so the block that
								// brings it to zero is flagged as the last one.
								length -= i;
								// 4004 的 参数1:是否连续发送标识(0 连续发送)
								String leftStr = "014004" + (length == 0 ? 1 : 0);

								// Blocks are framed by the sibling package's builtDatagram, which
								// builds the same layout as this package's one.
								byte[] data4004 = CommToolSys12FileName100
										.builtDatagram(ByteUtil.connectBytes(leftStr.getBytes("GBK"), ByteUtil.subByte(DataBlock, 0, i)));

								// Each whole frame, file bytes included, is printed as GBK text.
								System.out.println(new String(data4004, "GBK"));
								out.write(data4004);

								byte[] retOf4004 = CommToolSys12.readDatagram(in);
								CommToolSys12.checkDatagram4008(retOf4004);
								i = dos.read(DataBlock, 0, DataBlockSize);
							}

							// 发送4007数据包
							byte[] data4007 = CommToolSys12.builtDatagram("014007**TEOF**".getBytes("GBK"));
							out.write(data4007);
							byte[] retOf4007 = CommToolSys12.readDatagram(in);
							CommToolSys12.checkDatagram4008(retOf4007);
							// The file handle is released before the file is moved out of
							// filePath.
							if (dos != null)
								dos.close();
							// The backup folder is backFilePath plus today's date as yyyyMMdd, and
							// it is created before the move.
							String backDir = backFilePath + "/" + DateUtil.getSystemDateTime("yyyyMMdd");
							FileUtil.getInstant().createDir(backDir);
							FileUtil.MoveFile(filePath, backDir, filename);

							System.out.println("time:" + (System.currentTimeMillis() - begin) + "ms");
						} catch (Exception e) {
							throw e;
						}
					}

				}
			} catch (Exception e) {
				// Connection refusal and connect timeout are told apart only by their exact
				// message text. They are rethrown as a connect failure naming ip and port, and no
				// files are moved.
				if (e.getMessage().equals("Connection refused: connect")
					|| e.getMessage().equals("connect timed out"))
				throw new Exception("连接服务器" + ip + ":" + port + "失败");
				else {
					if (dos != null)
						dos.close();
					// Any other failure moves every listed file name into errFilePath and then
					// rethrows the original exception.
					for (Iterator<String> iterator = files.iterator(); iterator.hasNext();) {
						String filename = iterator.next();
						FileUtil.getInstant().createDir(errFilePath);
						FileUtil.MoveFile(filePath, errFilePath, filename);
					}
					throw e;
				}
			}

		} finally {
			// These closes run on every path, including after the earlier close calls on the file.
			if (in != null)
				in.close();
			if (out != null)
				out.close();
			if (socket != null)
				socket.close();
			if (dos != null)
				dos.close();
		}

	}

}
