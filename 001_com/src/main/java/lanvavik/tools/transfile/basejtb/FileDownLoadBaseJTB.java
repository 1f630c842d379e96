/*
 * Downloads files from a socket server into a temporary directory, resuming each file from
 * whatever bytes the temporary copy already holds. Completed files are then moved to the final
 * directory. A login datagram is answered with a file count. For each announced file, the method
 * reads the name, reports the resume offset and appends 4004 data packets, acknowledging each one
 * with a fixed 4008 frame. Failures are caught and added to the returned log text, and the finally
 * block closes the stream, socket and file handles.
 */
package lanvavik.tools.transfile.basejtb;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import lanvavik.tools.transfile.FileTransHelper;
import lanvavik.tools.util.FileUtil;
import lanvavik.tools.util.StringUtil;

/**
 * 
*
* @description 文件下载处理类
* 
*/
public class FileDownLoadBaseJTB {
	
	/**
	 * socket连接处理
	 */
	public static String DownLoadFile(String ip,int port,String filePath,String tmpFilePath,String collectid,String collectEngName) throws Exception{

		Socket socket=new Socket();
		InetAddress netAddress= InetAddress.getByName(ip);
		InetSocketAddress netSocketAddress=new InetSocketAddress(netAddress, port);
		OutputStream out=null;
		InputStream in=null;
		RandomAccessFile dos=null;
		// This fixed acknowledgement frame is sent after the reply to 4002 and after each received
		// 4004 data packet.
		byte[] data4008 = "003800000000000000014008000000000000000000".getBytes("GBK");

		StringBuffer result= new StringBuffer("");
		try {
			FileUtil.getInstant().createDir(tmpFilePath);
			socket.connect(netSocketAddress,5000);//指定时间间隔的认为超时.
			socket.setSoTimeout(20000);//读超时
			/*
			 * 建立流
			 */
			out = socket.getOutputStream();
			in = socket.getInputStream();
			/*
			 * 发送4002
			 */
			String d4002 = "014002";
			d4002 +=StringUtil.addRightSpace(collectEngName,40);
			d4002 +=StringUtil.addRightSpace(collectid,11);
			d4002 +="00000000";
			d4002 +=StringUtil.addStringAsSomeMultipe("",0,"F",256);
			d4002 += StringUtil.addLeftZero("",16);//MAC域
			byte[] data4002=CommToolBaseJTB.builtDatagram(d4002.getBytes("GBK"));
			System.out.println(new String(data4002));
			out.write(data4002);
			/*
			 * 接收响应4006
			 */
			byte[] retOf4006=CommToolBaseJTB.readDatagram(in);
			out.write(data4008);//发送4008到服务器
			System.out.println(new String(retOf4006,"GBK"));
			// The file count is four digits at offset 20; a null reply fails here and ends up as a
			// logged exception.
			int filenum = Integer.parseInt(new String(retOf4006,20,4,"GBK"));
			if(!result.toString().equals("")) result.append("\r\n");
			result.append( "可下载文件数量:"+filenum);
			System.out.println( "可下载文件数量:"+filenum);
			for(int i=0;i<filenum;i++){
				// 获取开始时间
				Long begin = System.currentTimeMillis();
				/*
				 * 接收4003
				 */
				byte[] retOf4003 = CommToolBaseJTB.readDatagram(in);
				System.out.println(new String(retOf4003,"GBK"));
				// The name is the 50-character field after the message code, with its padding
				// trimmed.
				String filename = new String(retOf4003, 20, 50, "GBK").trim();
				// The result is discarded: this call only checks the name, so one that would land
				// outside the final directory stops the download before anything is written.
				resolveInside(filePath, filename);
				//检查临时目录指定的文件是否存在，不存在，新建
				File file=resolveInside(tmpFilePath, filename);
				if( !file.exists()) FileUtil.getInstant().CreateFile(tmpFilePath, filename);
				// The bytes already in the temporary file are the resume offset; a new file gives
				// 0. The value goes into 4005 and is used as the seek position.
				Long length = file.length();
				/*
				 * 发送4005
				 */
				String d4005 = "014005";
				d4005 += StringUtil.addLeftZero(length+"", 10);//已接收字节数
				d4005 += "00";
				d4005 +=StringUtil.addLeftZero("",16);//MAC域
				byte[] retOf4005=CommToolBaseJTB.builtDatagram(d4005.getBytes("GBK"));
				out.write(retOf4005);
				dos = new RandomAccessFile(file, "rw");
				/*
				 * 从临时目录开始接收
				 */
				dos.seek(length);/*从上次接收的字节数的位置开始写文件*/
				System.out.println("开始接收文件:"+filename+"      上次接收:"+length);
				/*
				 * 接收4004(开始接收)
				 */
				CommToolBaseJTB.readDatagram(in);
				String Lstflag="1";//默认设置为最后一包报文标志
				while(true){
					byte[] retOf4004=CommToolBaseJTB.readDatagram(in);
					System.out.println(new String(retOf4004,"GBK"));
					String str4004or4007or4008 = new String(retOf4004,16,4);
					if(str4004or4007or4008.equals("4004")) {
						System.out.println(new String(retOf4004,"GBK"));
						Lstflag = new String(retOf4004,20,1);//4004域1，是否接收完毕的标志。0未完成，1已完成
						// The payload lies between the 21-byte head (header, code, flag) and the
						// 16-byte MAC: a 1061-byte datagram yields 1024 bytes.
						dos.write(retOf4004,21,retOf4004.length-21-16);
						//发送4008接收成功
						out.write(data4008);
					}
					else if( !str4004or4007or4008.equals("4008") ){//4008表示继续传
						if(str4004or4007or4008.equals("4007")){//收到4007表示文件已传输结束
							// On 4007 the file is closed and moved and the method returns at once,
							// so files after it in the count are not received.
							if(dos!=null) dos.close();
							//由于接收完成需要移动文件
							FileUtil.getInstant().createDir(filePath);
							FileUtil.MoveFile(tmpFilePath, filePath, filename);
							result = FileTransHelper.assembleLog(result, filename + "文件已传输结束，不需要再传了");
							return result.toString();
						}
					}
					// A datagram other than 4004 leaves Lstflag unchanged, which is "1" on the
					// first pass, so the completion path runs.
					if("0".equals(Lstflag)) continue;//0没接收完
					//4004(传输完毕发4008)
					CommToolBaseJTB.readDatagram(in);
					out.write(data4008);//4008
					if(dos!=null) dos.close();
					//由于接收完成需要移动文件
					FileUtil.getInstant().createDir(filePath);
					FileUtil.MoveFile(tmpFilePath, filePath, filename);//从临时文件拷贝到需要的目录并且删除tmp的临时文件
					System.out.println("耗时:"+(System.currentTimeMillis() - begin)+"ms");
					result = FileTransHelper.assembleLog(result, filename + "下载完成，耗时" + (System.currentTimeMillis() - begin) + "毫秒");
					result.append("耗时:"+(System.currentTimeMillis() - begin)+"ms");
					break;
				}
			}
		} catch (Exception e) {
			result = FileTransHelper.assembleLog(result, "下载发生异常" + e.getMessage());
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
		finally{
			if(in!=null) in.close();
			if(out!=null) out.close();
			if(socket!=null) socket.close();
			if(dos!=null) dos.close();
		}
		return result.toString();
	}

	/**
	 * Rejects an empty name, or one whose canonical path falls outside base: "../x" under
	 * "/data/tmp" resolves to "/data/x" and throws.
	 */
	private static File resolveInside(String base, String name) throws IOException {
		String dir = new File(base, ".").getCanonicalPath();
		// The trailing separator stops a sibling such as "/data/tmpX" from passing the prefix test
		// for "/data/tmp".
		if (!dir.endsWith(File.separator)) dir += File.separator;
		File target = new File(base, name);
		if (name.length() == 0 || !target.getCanonicalPath().startsWith(dir)) {
			throw new IOException("invalid file name: " + name);
		}
		return target;
	}

	/**
	 * Runs one download with fixed connection values and directories and discards the returned
	 * log.
	 */
	public static void main(String[] args) throws Exception {
		try{			
			FileDownLoadBaseJTB.DownLoadFile("203.0.113.10", 10011, "E:\\XXXERROR\\recv", "E:\\XXXERROR\\recvTemp", "01283910", "HELLEO");
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
}
