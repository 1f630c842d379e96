/*
 * Uploads a list of files to a file server over one socket, with each request waiting for its
 * reply. It sends a 4001 identification datagram and a 4006 file count, and checkDatagram4008 must
 * accept the reply to each. For each file it then sends a 4003 announcement and reads a 4005 reply
 * giving how many bytes the server already holds. It resumes from that offset in 4004 blocks of up
 * to 1024 bytes, each acknowledged, and ends the file with a 4007 marker. A finished file is moved
 * to backFilePath; on other failures every listed file goes to errFilePath and the exception is
 * rethrown.
 */
package lanvavik.tools.transfile.productV1;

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

public class FileUpLoadProductV1 {

	/**
	 * @param ip 文件服务器ip
	 * @param port 文件服务器端口
	 * @param files 待发送的文件列表文件名的list
	 * @param filePath 待发送的文件所在的路径
	 * @param backFilePath 发送成功的文本移动的路径
	 * @param errFilePath 发送失败的文本移动的路径
	 * @param collectid 采集id
	 * @param collectEngName 采集英文名
	 * @throws Exception 
	 */
	public static void UpLoadFile(String ip, int port, List<String> files, String filePath
			, String backFilePath, String errFilePath, String collectid, String collectEngName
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
			
			// The connect waits up to 5 seconds, and each later read blocks at most 20 seconds
			// before a SocketTimeoutException.
			socket.connect(netSocketAddress,5000);
			socket.setSoTimeout(20000);
		    out= socket.getOutputStream();
		    in = socket.getInputStream();
			
			// collectEngName is right-padded to 40 characters and collectid to 15 before the
			// filler.
			String d4001="014001"+StringUtil.addRightSpace(collectEngName, 40)+
					StringUtil.addRightSpace(collectid, 15)+StringUtil.addStringAsSomeMultipe("",0,"F",256);
			byte[] data4001 =CommToolProductV1.builtDatagram(d4001.getBytes("GBK"));
			out.write(data4001);
			CommToolProductV1.checkDatagram4008(CommToolProductV1.readDatagram(in));
			
			int filenums= files.size();
			// The file count is zero-padded to four digits, so 3 files give "0003".
			byte[] data4006 = CommToolProductV1.builtDatagram(
					("014006"+StringUtil.addLeftZero(filenums+"", 4)+"00").getBytes("GBK"));
			out.write(data4006);
			CommToolProductV1.checkDatagram4008(CommToolProductV1.readDatagram(in));
			
			for (String filename : files) {
				Long begin=System.currentTimeMillis();
				File file1= new File(filePath,filename);
				Long length=file1.length();
				
				// File.length returns 0 for a missing file, so this rejects missing and empty
				// files alike and aborts the whole batch through the catch below.
				if(length==0)
					throw new Exception(file1.getName()+"file not exsists");
				System.out.println("file to send:"+filename+"     file length:"+length);
				dos= new RandomAccessFile(file1,"rw");
				
				String d4003="014003"+StringUtil.addRightSpace(file1.getName(), 50)+
						StringUtil.addRightSpace("", 256)+StringUtil.addLeftZero(length+"", 10)+
						StringUtil.addStringAsSomeMultipe("",0,"F",256);
				byte[] data4003 =CommToolProductV1.builtDatagram(d4003.getBytes("GBK"));
				out.write(data4003);
				
				byte[] retOf4005=CommToolProductV1.readDatagram(in);
				if (retOf4005==null)
					throw new Exception("4005 exception");
				// Bytes 20 to 29 of the 4005 body hold the count the server already has;
				// non-digits throw NumberFormatException, and the count must lie in 0..length.
				Long recvlen=Long.parseLong(new String(retOf4005,20,10,"GBK"));
				if (recvlen < 0 || recvlen > length)
					throw new Exception("4005 exception");
				// Seeking skips the bytes the server holds; if recvlen equals length, the first
				// read returns -1, no 4004 is sent and the file goes straight to 4007.
				dos.seek(recvlen);
				length=length-recvlen;
				System.out.println("length to send:"+length);
				
				byte[] DataBlock =new byte[DataBlockSize];
				int n=dos.read(DataBlock,0,DataBlockSize);
				
				// With 2500 bytes and recvlen 0, blocks of 1024, 1024 and 452 leave 1476, 452 and
				// 0, so only the third carries flag "1".
				while(n!=-1){
					// length counts the bytes still to send, so the last-block flag is set when
					// it reaches 0.
					length=length-n;
					String leftStr="014004"+(length==0?"1":"0");
					// Only the first n bytes of the buffer are sent, since the last block is
					// usually shorter than 1024.
					byte[] data4004 =CommToolProductV1.builtDatagram(ByteUtil.connectBytes(leftStr.getBytes("GBK"),ByteUtil.subByte(DataBlock, 0, n)));
					System.out.println(new String(data4004,"GBK"));
					out.write(data4004);
					CommToolProductV1.checkDatagram4008(CommToolProductV1.readDatagram(in));
					
					n=dos.read(DataBlock,0,DataBlockSize);
				}
				byte[] data4007 = CommToolProductV1.builtDatagram("014007**TEOF**".getBytes("GBK"));
				System.out.println("014007**TEOF**");
				out.write(data4007);
				CommToolProductV1.checkDatagram4008(CommToolProductV1.readDatagram(in));
				// The file handle is released here, before the file is moved.
				if(dos!=null)
				   dos.close();
				
				String backDir=backFilePath;
				FileUtil.getInstant().createDir(backDir);
				FileUtil.MoveFile(filePath,backDir,filename);
				System.out.println("time:"+(System.currentTimeMillis()-begin)+"ms");
			}
		}catch(Exception e){
			// Only these two exact messages are reported as a connection failure, and then no
			// files are moved; any other exception counts as a transfer failure.
			if(e.getMessage().equals("Connection refused: connect")||e.getMessage().equals("connect timed out")){
				throw new Exception("连接服务器"+ip+":"+port+"失败");
			}
			else{
				if(dos!=null)
					dos.close();
				// On a transfer failure the whole list is moved, not only the file in progress.
				for (String filename : files) {
					FileUtil.getInstant().createDir(errFilePath);
					FileUtil.MoveFile(filePath, errFilePath, filename);
				}
				throw e;
			}
		}finally{
			// These run on every outcome; the null checks cover a failure before a stream or the
			// file was opened.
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
	 * Runs one upload with fixed sample arguments and prints the stack trace of any failure.
	 */
	public static void main(String[] args) throws Exception{
		List<String> xxx=new ArrayList<String>();
		xxx.add("1111.txt");
		try {
			UpLoadFile("203.0.113.38", 10201, 
					xxx,
					"F:\\exepro\\jlcollect\\datafile\\upload", 
					"F:\\exepro\\jlcollect\\datafile\\back", 
					"F:\\exepro\\jlcollect\\datafile\\back\\error", 
					"111111", 
					"HELLEO"
					);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
