/*
 * Uploads a given list of local files to a remote FTP directory, one at a time, through a
 * connection from CommToolFtp7. Each file is streamed from filePath to remotePath. On success the
 * local copy is moved into the backup directory. On any failure other than a connect timeout,
 * every listed file is moved into the error directory and the error is rethrown wrapped. The
 * connection is closed in a finally block.
 */
package lanvavik.tools.transfile.ftp7;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import lanvavik.tools.util.DateUtil;
import lanvavik.tools.util.FileUtil;

import sun.net.ftp.FtpClient;

public class FileUpLoadFtp7 {

	 /**
    * 上传文件
    * @param ip
    * @param port
    * @param username
    * @param password
    * @param remotePath ftp指定路径,为空,则在根目录上传
    * @param files 要上传的文件名集合
    * @param filePath 本地文件路径
    * @param backFilePath 备份文件路径
    * @param errFilePath 错误文件路径
    * @throws Exception
    */
   public static void UpLoadFile(String ip, int port,
           String username, String password, String remotePath,
           List<String> files, String filePath, String backFilePath, String errFilePath)
           throws Exception {
   	
		FtpClient ftpClient = null;
       OutputStream os = null;
       FileInputStream is = null;
       try {
           // The backup and error directories are created only after the connection succeeds.
           ftpClient = CommToolFtp7.connectServer(ip, port, username, password, remotePath);
           
           //创建备份目录
           FileUtil.getInstant().createDir(backFilePath);
           
           //创建错误目录
           FileUtil.getInstant().createDir(errFilePath);
           
           Long begin = null;
           for(String filename:files){
           	begin = System.currentTimeMillis();
           	// The remote name is remotePath + "/" + filename, so an empty remotePath yields
           	// "/filename" at the server root.
           	os = ftpClient.putFileStream(remotePath+"/"+filename);
           	File file_in = new File(filePath+File.separator+filename);
		        is = new FileInputStream(file_in);
		        byte[] bytes = new byte[1024];
		        int c;
		        // Copies in 1024-byte chunks until the local stream returns -1.
		        while ((c = is.read(bytes)) != -1) {
		            os.write(bytes, 0, c);
		        }
		        System.out.println("file "+filename+" ftp upload success");		        
		        try {
		        	if(is!=null){
		        		is.close();
		        	}
		        } catch (Exception e) {
		        	// A failure closing the input stream is replaced by a generic Exception, which
		        	// then goes through the outer catch and its error handling.
		        	throw new Exception("关闭输入流失败");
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
		        //[@@@@@@@@备份文件@@@@@@@@]
		        try {
		        	// The backup move runs only after both streams are closed, so the file is no
		        	// longer held open when it moves.
		        	FileUtil.MoveFile(filePath, backFilePath, filename);
		        	System.out.println("耗时:"+(System.currentTimeMillis()-begin)+"ms");
				} catch (Exception e) {
					throw e;
				}
           }
           
	} catch (Exception e) {
       	e.printStackTrace();
       	if("Connection timed out: connect".equals(e.getMessage())){
       		throw new Exception("连接服务器"+ip+":"+port+"失败");
       	}else{
               // Cleanup on failure closes any stream left open by the failing iteration before
               // moving files.
               try{
               	if(is!=null){
               		try {
                   		is.close();
                   	} catch (Exception ioe) {
                   		throw new Exception("关闭输入流失败");
                   	}
               	}
               }finally{
               	try {
               		if(os!=null){
               			os.close();
               		}
               		
               		//遍历集合--处理文件
               		for(String filename:files){
               			//[@@@@@@@@错误文件@@@@@@@@]
               			FileUtil.getInstant().createDir(errFilePath);
               			FileUtil.MoveFile(filePath, errFilePath, filename);
               		}
               	} catch (Exception e1) {
               		e1.printStackTrace();
               	}
               }
               // The original error is rethrown wrapped after cleanup, whatever the moves did.
               throw new RuntimeException(e);
       	}
	} finally{
		CommToolFtp7.closeConnect(ftpClient);
	}
   }

   /**
    * Sample run that uploads one file, with backup and error directories suffixed by today's
    * yyyyMMdd date.
    */
   public static void main(String[] args) throws Exception{
   	List<String> xxx = new ArrayList<String>();
   	xxx.add("1111111111111111111111.txt");
   	UpLoadFile("192.168.145.128",21,"ftpuser","PASSWORD","/JSOFFLINE/JSSETT/upload",xxx,"E:/XXXERROR/upload" , 
   			"E:/XXXERROR/back"+File.separator+DateUtil.getSystemDateTime("yyyyMMdd"), "E:/XXXERROR/error"+File.separator+DateUtil.getSystemDateTime("yyyyMMdd"));
   }
}
