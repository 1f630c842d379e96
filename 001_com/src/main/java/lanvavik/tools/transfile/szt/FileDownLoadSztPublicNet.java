/*
 * Downloads one file from a server over a datagram protocol written as hex text, resuming from
 * however many bytes the temporary copy already holds, then moves the file into the target
 * directory. DownLoadFile sends a 2100 request and reads the file name from the 2101 reply. It
 * then loops on 2102 requests, each sent on a fresh connection through disConnectServer and
 * connectServer, and appends each returned chunk until the flag is no longer "07". The socket and
 * both streams are static fields shared by every call, and each connect replaces them.
 */
package lanvavik.tools.transfile.szt;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import lanvavik.tools.util.FileUtil;
import lanvavik.tools.util.StringUtil;

/** 
 * @ClassName: FileDownLoadSztPublicNet 
 * @Description: 通过公网进行文件传输，每次请求前断开之前的连接并重新建立连接
 *  
 */
public class FileDownLoadSztPublicNet {
	/**
	 * Streams and socket of the current connection; connectServer overwrites all three, and
	 * disConnectServer closes them but leaves the fields set.
	 */
	private static OutputStream out = null;
	private static InputStream in = null;
	private static Socket socket = null;

	/**
	 * 从服务器下载文件到临时目录（支持断点续传），完成后移动到目标目录
	 */
	public static void DownLoadFile(String ip, int port, String filePath,
			String tmpFilePath, String collectid, String collectEngName)
			throws Exception {
		RandomAccessFile dos = null;
		String filename = "";
		try {
			FileUtil.getInstant().createDir(tmpFilePath);
            FileUtil.getInstant().createDir(filePath);			
			connectServer(ip, port);

			// 替换收集队ID
			Long begin = System.currentTimeMillis();
			// The 2100 request is a fixed header, the collect id left-padded with zeros to 12
			// characters, eight zero characters, then the 46464646 marker, passed as hex text to
			// CommToolSzt.builtDatagram.
			String d2100 = "21000300";
			d2100 += StringUtil.addLeftZero(collectid, 12);
			d2100 += "00000000";
			// 组结束标志
			d2100 += "46464646";
			byte[] data2100 = CommToolSzt.builtDatagram(d2100);
			out.write(data2100);
			byte[] retOf2101 = CommToolSzt.readDatagram(in);
			String retStr2101 = StringUtil.bytesToHexString(retOf2101);
			System.out.println("retStr2101:" + retStr2101);

			// Hex characters 34-36 (byte 17) of the reply hold a code; only "05" starts a
			// transfer, otherwise no file is opened and filename stays "".
			if (retStr2101.substring(34, 36).equals("05")) {
				// 替换文件名和大小
				String filenameHex = retStr2101.substring(36, 106);
				// The padding is stripped before GBK decoding so the name has no trailing NUL
				// characters, e.g. "41420000" becomes "4142".
				String filenameHexForRealName=removeLastTwoZero(filenameHex);  
				String realName = new String(
						StringUtil.hexStringToBytes(filenameHexForRealName),
						"GBK");
				File file = new File(tmpFilePath, realName);
				// Both paths are canonicalised, so a name containing ".." that resolves outside
				// tmpFilePath is rejected before any file is created.
				if (!isInsideDir(new File(tmpFilePath, ""), file)) {
					throw new Exception("invalid file name:" + realName);
				}
				
				if (!file.exists()) {
					FileUtil.getInstant().CreateFile(tmpFilePath, realName);
				}
				// The current size of the temporary file is the resume offset; a newly created
				// empty file gives 0.
				Long length = file.length();
				String d2102 = "21020300";
				d2102 += StringUtil.addLeftZero(collectid, 12);
				d2102 += "00000000";
				d2102 += filenameHex;
				// The offset travels as 10 decimal digits, left-padded with zeros.
				d2102 += StringUtil.addLeftZero(length + "", 10);
				d2102 += "46464646";
				byte[] data2102 = CommToolSzt.builtDatagram(d2102);

				dos = new RandomAccessFile(file, "rw");
				//把文件指针移至字节数为length的位置
				dos.seek(length);
				String Lstflag="";
				do {
					// Every 2102 request goes on a new connection; the first pass also closes the
					// connection that carried 2100.
					disConnectServer();
					connectServer(ip, port);
					out.write(data2102);
					String retStr2103 = StringUtil
							.bytesToHexString(CommToolSzt.readDatagram(in));
					System.out.println("retStr2103:" + retStr2103);
					// The flag is at characters 104-106: "07" means more chunks follow and "00"
					// means this is the last one; any other value ends the loop without writing.
					Lstflag = retStr2103.substring(104, 106);
					if (!(Lstflag.equals("00") || Lstflag.equals("07"))) {
						break;
					}
					// The chunk is the hex between character 106 and the trailing 8-character
					// marker; 20 hex characters write 10 bytes and raise length by 10.
					String content = retStr2103.substring(106,
							retStr2103.length() - 8);
					System.out.println("content:" + content);
					dos.write(StringUtil.hexStringToBytes(content));
					length += content.length() / 2;

					// The request is rebuilt with the new offset, so the next reply starts after
					// the bytes just written.
					d2102 = "21020300";
					d2102 += StringUtil.addLeftZero(collectid, 12);
					d2102 += "00000000";
					d2102 += filenameHex;
					d2102 += StringUtil.addLeftZero(length + "", 10);
					d2102 += "46464646";
					data2102 = CommToolSzt.builtDatagram(d2102);

				} while ("07".equals(Lstflag));
				filename = realName;

			}
			// 如果没有下载到文件，则不写文件
			if (dos != null) {
				// The file is closed before MoveFile so its handle is released.
				dos.close();
			}
			//移动到正确路径
			FileUtil.getInstant().createDir(filePath);
			FileUtil.MoveFile(tmpFilePath, filePath, filename);
			
			System.out.println("耗时:" + (System.currentTimeMillis() - begin) + "ms");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			throw e;
		} finally {
			// The finally block closes the last connection opened by the loop, and the file again.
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
	 * Uses a 5-second connect timeout and a 20-second read timeout; the previous socket is not
	 * closed here, so callers call disConnectServer first.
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
	 * A separator is appended so that a sibling such as "recvTemp2" does not pass as inside
	 * "recvTemp".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		if (!dirPath.endsWith(File.separator)) {
			dirPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}

	/**
	 * Removes "00" pairs from the end two characters at a time, so whole zero bytes are dropped
	 * and a "0" ending an odd hex digit pair is kept.
	 */
	private static String removeLastTwoZero(String filenameHex) {
		while(filenameHex.substring(filenameHex.length()-2, filenameHex.length()).equals("00")){
			filenameHex=filenameHex.substring(0,filenameHex.length()-2);
		}
		return filenameHex;
	}

	/**
	 * Sample call with fixed address, port, directories and collect id.
	 */
	public static void main(String args[]) throws Exception {
		try {
			DownLoadFile("203.0.113.1", 8000, "E:\\XXXERROR\\recv",
					"E:\\XXXERROR\\recvTemp", "990001", "HELLEO");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
