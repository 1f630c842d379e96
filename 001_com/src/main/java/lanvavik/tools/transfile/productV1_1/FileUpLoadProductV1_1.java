/*
 * Sends files to a file server over one socket, with a reply checked after each request. A 4001
 * datagram identifies the institution and merchant, and a 4006 datagram gives the file count;
 * checkDatagram4008 must accept the reply to each. Per file, a 4003 announcement gets a 4005 reply
 * naming the bytes already received, and sending resumes there in 4004 blocks of up to 1024 bytes,
 * each acknowledged, then a 4007 end marker. A sent file moves to backFilePath; other failures
 * move all listed files to errFilePath and rethrow. Framing and reading use CommToolProductV1_1.
 */
package lanvavik.tools.transfile.productV1_1;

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
import lanvavik.tools.util.FileUtil;
import lanvavik.tools.util.StringUtil;

public class FileUpLoadProductV1_1 {

	/**
	 * 上传文件到文件服务器
	 * @param ip 地址
	 * @param port 端口号
	 * @param files 待发送的文件名列表
	 * @param filePath 待发送文件所在的目录
	 * @param backFilePath 发送成功后文件移动的路径
	 * @param errFilePath 错误文件存放路径
	 * @param instCode 采集机构码
	 * @param instEngName 采集机构英文名
	 * @param mchntNo 商户号
	 * @param mchntEngName 商户英文名
	 * @throws Exception
	 */
	public static void UpLoadFile(String ip, int port, List<String> files, String filePath
			, String backFilePath, String errFilePath, String instCode, String instEngName
			, String mchntNo, String mchntEngName
			) throws Exception
	{
		Socket socket = new Socket();
		InetAddress netAddress = InetAddress.getByName(ip);
		InetSocketAddress netSocketAddress = new InetSocketAddress(netAddress, port);
		OutputStream out = null; 
        InputStream in = null;
        RandomAccessFile dos=null;
		try
		{
			int DataBlockSize=1024*1;
			
			// The connect waits up to 5 seconds, and later reads time out after 20 seconds each.
			socket.connect(netSocketAddress,5000);
			socket.setSoTimeout(20000);
		    out= socket.getOutputStream();
		    in = socket.getInputStream();
			
			// 请求接收文件
			String d4001="014001" + StringUtil.addRightSpace(instEngName, 40)
					+ StringUtil.addRightSpace(instCode, 15) + StringUtil.addRightSpace(mchntNo, 15)
					+ StringUtil.addRightSpace(mchntEngName, 200) + StringUtil.addStringAsSomeMultipe("",0,"F",256);
			// The 4001 body pads instEngName to 40, instCode to 15, mchntNo to 15 and mchntEngName
			// to 200 characters, then adds the filler.
			byte[] data4001 =CommToolProductV1_1.builtDatagram(d4001.getBytes("GBK"));
			out.write(data4001);
			CommToolProductV1_1.checkDatagram4008(CommToolProductV1_1.readDatagram(in));
			
			// 请求接收多个文件
			int filenums= files.size();
			// The count is zero-padded to four digits, so 12 files give "0012".
			byte[] data4006 = CommToolProductV1_1.builtDatagram(
					("014006"+StringUtil.addLeftZero(filenums+"", 4)+"00").getBytes("GBK"));
			out.write(data4006);
			CommToolProductV1_1.checkDatagram4008(CommToolProductV1_1.readDatagram(in));
			
			for (String filename : files) {
				Long begin=System.currentTimeMillis();
				File file1= new File(filePath,filename);
				Long length=file1.length();
				
				// A missing file also has length 0, so both missing and empty files stop the whole
				// batch and reach the catch below.
				if(length==0)
					throw new Exception(file1.getName()+"file not exsists");
				System.out.println("file to send:"+filename+"     file length:"+length);
				dos= new RandomAccessFile(file1,"rw");
				
				// 断点续发
				String d4003="014003"+StringUtil.addRightSpace(file1.getName(), 50)+
						StringUtil.addRightSpace("", 256)+StringUtil.addLeftZero(length+"", 10)+
						StringUtil.addStringAsSomeMultipe("",0,"F",256);
				byte[] data4003 =CommToolProductV1_1.builtDatagram(d4003.getBytes("GBK"));
				out.write(data4003);
				
				byte[] retOf4005=CommToolProductV1_1.readDatagram(in);
				if (retOf4005==null)
					throw new Exception("4005 exception");
				// The 4005 body carries the received count in bytes 20 to 29; it must be numeric
				// and within 0..length, or the upload fails.
				Long recvlen=Long.parseLong(new String(retOf4005,20,10,"GBK"));
				if (recvlen < 0 || recvlen > length)
					throw new Exception("4005 exception");
				// The read restarts at the server's count; when that equals the file length, the
				// first read returns -1 and only 4007 is sent.
				dos.seek(recvlen);
				length=length-recvlen;
				System.out.println("length to send:"+length);
				
				byte[] DataBlock =new byte[DataBlockSize];
				int n=dos.read(DataBlock,0,DataBlockSize);
				
				// For 1100 bytes with recvlen 100, a single 1000-byte block leaves 0 and is sent
				// with flag "1".
				while(n!=-1){
					// length is decremented from the remaining length, so the last-block flag is
					// set when the bytes still to send reach exactly 0.
					length=length-n;
					String leftStr="014004"+(length==0?"1":"0");
					// ByteUtil.subByte trims the buffer to n bytes so a short final block carries
					// no stale data.
					byte[] data4004 = CommToolProductV1_1.builtDatagram(ByteUtil.connectBytes(leftStr.getBytes("GBK"),ByteUtil.subByte(DataBlock, 0, n)));
					System.out.println(new String(data4004,"GBK"));
					out.write(data4004);
					CommToolProductV1_1.checkDatagram4008(CommToolProductV1_1.readDatagram(in));
					
					n=dos.read(DataBlock,0,DataBlockSize);
				}
				byte[] data4007 = CommToolProductV1_1.builtDatagram("014007**TEOF**".getBytes("GBK"));
				System.out.println("014007**TEOF**");
				out.write(data4007);
				CommToolProductV1_1.checkDatagram4008(CommToolProductV1_1.readDatagram(in));
				// The handle is closed before the file is moved to backFilePath.
				if(dos!=null)
				   dos.close();
				
				String backDir=backFilePath;
				FileUtil.getInstant().createDir(backDir);
				FileUtil.MoveFile(filePath,backDir,filename);
				System.out.println("time:"+(System.currentTimeMillis()-begin)+"ms");
			}
		}catch(Exception e){
			// Only these two exact messages are treated as a connection failure and leave the
			// files in place; all other exceptions move the list to errFilePath.
			if(e.getMessage().equals("Connection refused: connect")||e.getMessage().equals("connect timed out")){
				throw new Exception("连接服务器"+ip+":"+port+"失败");
			}
			else{
				if(dos!=null)
					dos.close();
				// Every listed name is moved, not only the file that failed.
				for (String filename : files) {
					FileUtil.getInstant().createDir(errFilePath);
					FileUtil.MoveFile(filePath, errFilePath, filename);
				}
				throw e;
			}
		}finally{
			// These run whatever the outcome; the null checks skip resources never opened.
			if(in!=null)
				in.close();
			if(out!=null)
				out.close();
			if(socket!=null)
				socket.close();
			if(dos!=null)
				dos.close();
		}
	} 
	
	/**
	 * Runs one upload of two sample files with empty merchant fields and one directory for both
	 * backup and error.
	 */
	public static void main(String[] args) throws Exception{
		List<String> xxx=new ArrayList<String>();
		xxx.add("DE15070905190000000001");
		xxx.add("CD150609163125111824200000000001A");
		try {
			UpLoadFile("192.168.1.220", 10404, 
					xxx,
					"E:\\XXXERROR\\upload", 
					"E:\\XXXERROR\\back", 
					"E:\\XXXERROR\\back", 
					"111111", 
					"HELLEO","","");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
