/*
 * Uploads a list of files over one socket session in a fixed request/acknowledge exchange. It
 * sends a login datagram, then the file count. For each file it sends the name and size, reads
 * back how many bytes the receiver already has, and streams the rest in 1024-byte 4004 packets,
 * each confirmed by a 4008 before the next is read. After a 4007 end frame is confirmed, the file
 * moves to the backup directory. Failures are reported in the returned log text.
 */
package lanvavik.tools.transfile.basejtb;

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

/**
 * 
*
* @description 执行文件上传处理类
* 
*/
public class FileUpLoadBaseJTB {
	
	public static String UpLoadFile
		(String ip,int port,List<String> files,String filePath,String backFilePath,String errFilePath,String collectid,String collectEngName) throws Exception {
		Socket socket=new Socket();
		InetAddress netAddress= InetAddress.getByName(ip);
		InetSocketAddress netSocketAddress=new InetSocketAddress(netAddress, port);
		OutputStream out=null;
		InputStream in=null;
		RandomAccessFile dos=null;
		int DataBlockSize = 1024;
		StringBuffer result= new StringBuffer("");
		try {
			socket.connect(netSocketAddress,5000);//指定时间间隔的认为超时.
			socket.setSoTimeout(20000);//读超时
			/*
			 * 建立流
			 */
			out = socket.getOutputStream();
			in = socket.getInputStream();
			
			/*
			 * 发送4001
			 */
			String d4001 = "014001";
			d4001 +=StringUtil.addRightSpace(collectEngName,40);
			d4001 +=StringUtil.addRightSpace(collectid,11);
			d4001 +=StringUtil.addStringAsSomeMultipe("",0,"F",256);
			d4001 += StringUtil.addLeftZero("",16);//MAC域
			byte[] data4001=CommToolBaseJTB.builtDatagram(d4001.getBytes("GBK"));
			out.write(data4001);
			/*
			 * 接收响应4008(请稍待)
			 */
			byte[] data4008 = CommToolBaseJTB.readDatagram(in);
			// Each step waits for a 4008 whose code is "00"; any other code, or a missing reply,
			// throws and ends the whole session in the outer catch.
			CommToolBaseJTB.checkDatagram4008(data4008);
			/*
			 *发送4006
			 */
			int filenums = files.size();
			String d4006 = "014006";
			// The count is zero-padded to 4 digits, so 3 files give "0003".
			d4006 +=StringUtil.addLeftZero(filenums+"",4);//文件数量
			d4006 += "00";
			d4006 +=StringUtil.addLeftZero("",16);//MAC域
			byte[] data4006=CommToolBaseJTB.builtDatagram(d4006.getBytes("GBK"));
			out.write(data4006);
			/*
			 * 接收响应4008(文件数量接收成功)
			 */
			data4008 = CommToolBaseJTB.readDatagram(in);
			CommToolBaseJTB.checkDatagram4008(data4008);
			/*
			 * 循环文件进行处理
			 */
			for( String filename : files ){
				// Errors in this block affect only the current file: it is logged as failed, its
				// handle is closed and the loop moves to the next name.
				try{
					//获取开始时间
					Long begin = System.currentTimeMillis();
					File file=new File(filePath,filename);
					Long length=file.length();
					// A missing file also reports length 0, so both missing and empty files fail
					// here.
					if(length==0l) throw new Exception(file.getName()+"file not exsists");
					System.out.println("file to send:"+filename+"     file length:"+length);
					/*
					 * 发送4003
					 */
					dos = new RandomAccessFile(file, "rw");
					String d4003 = "014003";
					d4003 +=StringUtil.addRightSpace(file.getName(), 50);/*文件名称*/
					d4003 +=StringUtil.addRightSpace("",256);
					d4003 +=StringUtil.addLeftZero(length+"",10);/*文件字节数,字节数单位为字节，不足十位数，左补零。*/
					d4003 +=StringUtil.addStringAsSomeMultipe("",0,"F",256);/*备用*/
					d4003 += StringUtil.addLeftZero("",16);//MAC域
					byte[] data4003=CommToolBaseJTB.builtDatagram(d4003.getBytes("GBK"));
					out.write(data4003);
					/*
					 * 接收响应4005
					 */
					byte[] data4005 = CommToolBaseJTB.readDatagram(in);
					if (data4005 == null) throw new Exception("4005 exception");
					// The receiver's byte count, 10 digits at offset 20, is the resume point: for
					// a 5000-byte file with 2048 bytes received, reading starts at 2048 and 2952
					// bytes remain.
					Long recvlen = Long.parseLong(new String(data4005,20,10,"GBK"));
					dos.seek(recvlen);
					length = length-recvlen;
					System.out.println("length to send:" + length);
					/*
					 * 发送4004
					 */
					int i = 0;
					byte[] DataBlock = new byte[DataBlockSize];
					do{
						// 2952 remaining bytes go out as 1024, 1024 and 904, flagged 0, 0 and 1.
						// If nothing remains, no 4004 is sent and 4007 follows directly.
						i = dos.read(DataBlock, 0, DataBlockSize);
						if(i!=-1){
							// length counts down from the number of bytes left to send. The
							// last-packet flag is "1" only when it reaches exactly
							// 0.
							length = length-i;
							String leftStr = "014004";
							leftStr += (length==0?1:0);
							byte[] data4004b=ByteUtil.connectBytes(leftStr.getBytes("GBK"),ByteUtil.subByte(DataBlock, 0, i));
							String mac4004=StringUtil.addLeftZero("",16);
							// The MAC is 16 zeros after the data, matching the 16 bytes the
							// downloader strips from the end of each packet.
							byte[] data4004=CommToolBaseJTB.builtDatagram(ByteUtil.connectBytes(data4004b, mac4004.getBytes("GBK")));
							System.out.println(new String(data4004,"GBK"));
							out.write(data4004);
							/*
							 * 接收响应4008(DataBlock接收成功)
							 */
							byte[] data4008t = CommToolBaseJTB.readDatagram(in);
							CommToolBaseJTB.checkDatagram4008(data4008t);
						}else{
							break;
						}
					}while(true);
					/*
					 * 4007发送
					 */
					String d4007 = "014007";
					// 4007 carries a fixed end marker and a zero MAC instead of data.
					d4007 +="**TEOF**";
					d4007 += StringUtil.addLeftZero("",16);//MAC域
					byte[] data4007=CommToolBaseJTB.builtDatagram(d4007.getBytes("GBK"));
					System.out.println(d4007);
					out.write(data4007);
					/*
					 * 接收响应4008(文件传输完毕接收成功)
					 */
					data4008 = CommToolBaseJTB.readDatagram(in);
					CommToolBaseJTB.checkDatagram4008(data4008);
					/*
					 * 文件处理完毕,移动文件
					 */
					if(dos!=null) dos.close();
					String backDir = backFilePath;
					FileUtil.getInstant().createDir(backDir);
					// The file is moved to the backup directory only after the final 4008 has been
					// checked.
					FileUtil.MoveFile(filePath,backDir, filename);
					result = FileTransHelper.assembleLog(result,filename+"上传完成，耗时"+(System.currentTimeMillis()-begin)+"毫秒");
					System.out.println("time:"+(System.currentTimeMillis() - begin)+"ms");
				}catch(Exception e){
					result = FileTransHelper.assembleLog(result,filename+"传输失败，进入error目录");
					if(dos!=null) dos.close();
				}
			}			
		}catch(Exception e){
			// These two messages come from a failed connect; the method then returns one
			// connection-failure line and leaves the files where they are.
			if(e.getMessage().equals("Connection refused: connect") || e.getMessage().equals("connect timed out")){
				return FileTransHelper.assembleLog(result, "连接服务器" + ip + ":" + port + "失败").toString();
			}

			if(dos!=null) dos.close();
			//移动文件到ERROR文件夹
			for( String filename : files ){
				FileUtil.getInstant().createDir(errFilePath);
				FileUtil.MoveFile(filePath,errFilePath, filename);
			}
		}finally{
			if(in!=null) in.close();
			if(out!=null) out.close();
			if(socket!=null) socket.close();//最后在关闭socket
			if(dos!=null) dos.close();
		}
		return result.toString();
	}

	/**
	 * Uploads one named file with fixed connection values and directories and prints the returned
	 * log.
	 */
	public static void main(String[] args) throws Exception {
		List<String> xxx=new ArrayList<String>();
		xxx.add("CD150609151425111824200000000001A");
		try{
			String ff = FileUpLoadBaseJTB.UpLoadFile("203.0.113.10", 10011, xxx, "E:\\XXXERROR\\upload", "E:\\XXXERROR\\back", "E:\\XXXERROR\\error", "01283910", "HELLEO");
			System.out.println(ff);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
