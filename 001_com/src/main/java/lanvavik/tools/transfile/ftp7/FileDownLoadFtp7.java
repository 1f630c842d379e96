/*
 * Downloads every file listed in a remote FTP directory, one at a time. It connects through
 * CommToolFtp7 and reads the directory name list into memory first. It then streams each file into
 * a temporary local directory and moves it to the save directory with FileUtil. Finally it renames
 * the remote copy into a backup directory. The connection is closed in a finally block whether or
 * not the transfer succeeds.
 */
package lanvavik.tools.transfile.ftp7;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import lanvavik.tools.util.FileUtil;

import sun.net.ftp.FtpClient;

public class FileDownLoadFtp7 {

	 /**
    * 下载远程目录下的所有文件
    * @param ip ftp服务器ip
    * @param port ftp服务器端口
    * @param username 用户名
    * @param password 密码
    * @param remotePath ftp服务器文件目录路径
    * @param remotePathBack ftp服务器备份目录路径(下载后,文件被重命名到此目录下)
    * @param filePath 下载到本地保存的目录路径
    * @param tmpFilePath 临时路径(下载后,暂时存放在此目录下,成功后,再转存到保存路径)
    * @throws Exception
    */
   public static void DownLoadFile(String ip, int port,
           String username, String password, String remotePath,
           String remotePathBack, String filePath, String tmpFilePath) 
   		throws Exception {
   	
       // Declared outside the try so the finally block and the per-file close code can reach them.
       FtpClient ftpClient = null;
       InputStream is = null;
       FileOutputStream os = null;
       
       try {
       	//创建存放下载后文件的目录
       	FileUtil.getInstant().createDir(filePath);
       	
           ftpClient = CommToolFtp7.connectServer(ip, port, username, password, remotePath);
           
           Long begin = null;
           
           // The full name list is read before any download starts, so the listing is complete
           // before file streams are opened on the same client.
           DataInputStream dis = new DataInputStream(ftpClient.nameList(remotePath));
           List<String> list = new ArrayList<String>();
           String file_name = null;
           while((file_name=dis.readLine())!=null){
        	   int index_fileseperator = file_name.lastIndexOf("/");
        	   
        	   // The name is cut at the last '/' or, failing that, at the last '\\'; when neither
        	   // is present, index 0 keeps the whole name.
        	   if(index_fileseperator==-1){
        		   index_fileseperator = file_name.lastIndexOf("\\");
        	   }
        	   
        	   if(index_fileseperator==-1){
        		   index_fileseperator = 0;
        	   }
        	   
        	   file_name = file_name.substring(index_fileseperator);
        	   // Names with a ".." segment are skipped, so a listing entry cannot write outside
        	   // tmpFilePath or filePath.
        	   if(!isLocalName(file_name)){
        		   continue;
        	   }
        	   list.add(file_name);
           }
           
           for(String filename:list){
           		begin = System.currentTimeMillis();
           		is = ftpClient.getFileStream(remotePath+"/"+filename);
           		File file_in = new File(tmpFilePath+File.separator+filename);
           		
           		// A leftover temp file from an earlier run is deleted and recreated, so the
           		// download starts from an empty file.
           		if(file_in.exists()){
           			file_in.delete();
           		}
           		if(!file_in.exists()){
   					FileUtil.getInstant().CreateFile(tmpFilePath, filename);
   				}
           		os = new FileOutputStream(file_in);
           		byte[] bytes = new byte[1024];
           		int c;
           		// Copies in 1024-byte chunks until read returns -1; a 2500-byte file takes writes
           		// of 1024, 1024 and 452.
           		while ((c = is.read(bytes)) != -1) {
           			os.write(bytes, 0, c);
           		}
           		System.out.println("file "+filename+" ftp download success");
           		// Streams are closed per file before the move, because the local file is moved
           		// right after.
           		try {
					if(is!=null){
						is.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					try {
	        			if(os!=null){
	        				os.flush();
	        				os.close();
	        			}
	        		} catch (Exception e) {
	        			e.printStackTrace();
	        		}
				}
               	
               	// The move runs only after the temp file is fully written and closed; any move
               	// failure is rethrown and ends the whole loop.
               	try {
               		//下载完成,将文件从临时路径移动到保存路径下
    	           	FileUtil.MoveFile(tmpFilePath, filePath, filename);
    	           	
    	           	//下载后 将ftp的文件重命名到back目录下
    	           	try{
    	           		// A failed rename is ignored, so the file stays in remotePath and is
    	           		// downloaded again on the next run.
    	           		ftpClient.rename(remotePath+"/"+filename, remotePathBack+"/"+filename);
    	           	}catch(Exception ex){
    	           		//重命名失败时忽略
    	           	}
    	           	
               	} catch (Exception e) {
               		throw e;
				}
            	System.out.println("耗时:"+(System.currentTimeMillis()-begin)+"ms");
           }

       } catch (Exception e) {
       	e.printStackTrace();
       	// Only the exact connect-timeout message becomes a checked Exception naming ip:port; every
       	// other failure is wrapped in a RuntimeException.
       	if("Connection timed out: connect".equals(e.getMessage())){
               throw new Exception("连接服务器"+ip+":"+port+"失败");
           }else{
           	 throw new RuntimeException(e);
           }
       }finally{
       	CommToolFtp7.closeConnect(ftpClient);
       }
       
   }

   /**
    * Splits on '/' or '\\' and rejects any exact ".." segment; "a/../b" gives false, while "a..b"
    * gives true.
    */
   private static boolean isLocalName(String name) {
       for (String part : name.split("[/\\\\]")) {
           if ("..".equals(part)) {
               return false;
           }
       }
       return true;
   }

   /**
    * Sample run against a fixed server with local recv and recvTemp directories.
    */
   public static void main(String[] args) throws Exception {
      try{
   	   DownLoadFile("192.168.145.128",21,"ftpuser","PASSWORD","/JSOFFLINE/JSSETT/download","/JSOFFLINE/JSSETT/back","E:\\XXXERROR\\recv","E:\\XXXERROR\\recvTemp");
      }catch (Exception e) {
   	   e.printStackTrace();
      }
   }
}
