/*
 * Uploads a list of files from one directory to a server over a single socket, using CommToolSys4
 * framing. A 4001 message carries the two padded identifiers and a 4006 carries the file count.
 * Then, for each file, a 4003 announces its name and size, 4004 data blocks follow from the offset
 * the server reports, and a 4007 end marker closes it. Every step except 4003 waits for a reply
 * checked by checkDatagram4008. Each sent file moves into a dated backup directory, and after most
 * failures the listed files move to the error directory.
 */
package lanvavik.tools.transfile.sys4;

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

public class FileUpLoadSys4  {

	public static void UpLoadFile(String ip, int port, List<String> files, String filePath
		, String backFilePath, String errFilePath, String collectid, String collectEngName) throws Exception {

		Socket socket = new Socket();
		InetAddress netAddress = InetAddress.getByName(ip);
		InetSocketAddress netSocketAddress = new InetSocketAddress(netAddress, port);

		OutputStream out = null;
		InputStream in = null;
		RandomAccessFile dos = null;
		try {
			int DataBlockSize = 1024;
			// Connecting waits up to 5 s, and each later read blocks at most 20 s before throwing.
			socket.connect(netSocketAddress, 5000);
			socket.setSoTimeout(20000);
			out = socket.getOutputStream();
			in = socket.getInputStream();
			// 0x4001
			byte[] data4001 = CommToolSys4.builtDatagram("01" + "4001" + StringUtil.addRightSpace(collectEngName, 16)
				+ StringUtil.addRightSpace(collectid, 16) + "000000000000000000000000");
			out.write(data4001);

			CommToolSys4.checkDatagram4008(CommToolSys4.readDatagram(in));
			// 0x4006
			int filenums = files.size();
			byte[] data4006 = CommToolSys4.builtDatagram("01" + "4006" + StringUtil.addLeftZero(filenums + "", 4));
			out.write(data4006);
			CommToolSys4.checkDatagram4008(CommToolSys4.readDatagram(in));

			// 0x4003
			for (String filename : files) {
				Long begin = System.currentTimeMillis();

				File file = new File(filePath, filename);

				Long length = file.length();

				// File.length() returns 0 for both a missing file and an empty one, so either case
				// aborts the whole upload.
				if (length == 0) {
					throw new Exception(file.getName() + "file not exsists");
				}

				System.out.println("file to send:" + filename + "     file length:" + length);
				dos = new RandomAccessFile(file, "rw");

				byte[] data4003 = CommToolSys4.builtDatagram(
					"01" + "4003" + StringUtil.addRightSpace(file.getName(), 98)
					+ StringUtil.addLeftZero(length + "", 10));// 4003

				out.write(data4003);
				byte[] retOf4005 = CommToolSys4.readDatagram(in);
				if (retOf4005 == null) {
					throw new Exception("4005 exception");
				}
				// length already received by the server, resume from there
				Long recvlen = Long.parseLong(new String(retOf4005, 12, 10, "GBK"));
				// The reply's ten digits at offset 12 are how many bytes the server already holds,
				// and seeking there resumes the file. Example: for a 2500-byte file with 1000
				// bytes held, 1500 are left, sent as blocks of 1024 and then 476.
				dos.seek(recvlen);
				length = length - recvlen;
				System.out.println("length to send:" + length);

				// 0x4004

				byte[] DataBlock = new byte[DataBlockSize];
				int i = dos.read(DataBlock, 0, DataBlockSize);
				while (i != -1) {
					length = length - i;
					byte[] data4004 = CommToolSys4
						.builtDatagram("01" + "4004" + (length == 0 ? 1 : 0), ByteUtil.subByte(DataBlock, 0, i));
					out.write(data4004);
					CommToolSys4.checkDatagram4008(CommToolSys4.readDatagram(in));

					i = dos.read(DataBlock, 0, DataBlockSize);
				}

				// 0x4007
				byte[] data4007 = CommToolSys4.builtDatagram("014007**TEOF**");
				out.write(data4007);
				CommToolSys4.checkDatagram4008(CommToolSys4.readDatagram(in));// 4008

				if (dos != null) {
					dos.close();
				}

				String backDir = backFilePath + "/" + DateUtil.getSystemDateTime("yyyyMMdd");
				FileUtil.getInstant().createDir(backDir);
				FileUtil.MoveFile(filePath, backDir, filename);

				Long end = System.currentTimeMillis();
				System.out.println("耗时:" + (end - begin) + "ms");
			}// end for
		} catch (Exception ex) {
			// A refused connection is rethrown with the address and moves no files. Any other
			// failure closes the file and then tries to move every name in files to errFilePath,
			// including names already moved to backup.
			if ("Connection refused: connect".equals(ex.getMessage())) {
				throw new Exception("连接服务器" + ip + ":" + port + "失败");
			} else {

				if (dos != null) {
					dos.close();
				}
				// 移动文件到err
				for (String filename : files) {
					FileUtil.getInstant().createDir(errFilePath);
					FileUtil.MoveFile(filePath, errFilePath, filename);
				}
				throw ex;
			}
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
			if (dos != null) {
				dos.close();
			}
		}

	}

	/**
	 * Runs one upload of a single file with fixed sample arguments.
	 */
	public static void main(String[] args) throws Exception {
		List<String> xxx = new ArrayList<String>();
		xxx.add("FHA999999999900001201410221452401000000023281");
		UpLoadFile("203.0.113.10", 25099, xxx, "E:\\XXX", "E:\\XXXBACK", "E:\\XXXERROR","111111","HELLEO");
	}


}
