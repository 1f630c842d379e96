/*
 * Uploads a given list of local files from filePath to one remote SFTP directory. Each file is
 * first written under a .tmp name, renamed once complete, then moved locally into backFilePath.
 * The streams is and os are declared outside the loop so the catch can close whichever are still
 * open. On a failure every listed file is moved into errFilePath and the exception is rethrown.
 */
package lanvavik.tools.transfile.sftp;

import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import lanvavik.tools.util.DateUtil;
import lanvavik.tools.util.FileUtil;

public class FileUpLoadSftp {

	public FileUpLoadSftp() {
	}

	public static void UpLoadFile(String ip, int port, String username,
			String password, String remotePath, List<String> files,
			String filePath, String backFilePath, String errFilePath)throws Exception {
		ChannelSftp sftp = null;
		FileInputStream is = null;
		OutputStream os = null;
		try {
			FileUtil.getInstant().createDir(backFilePath);

			sftp = CommToolSftp.connectServer(ip, port, username, password);
			FileUtil.getInstant().createDir(backFilePath);
			FileUtil.getInstant().createDir(errFilePath);
			for (String filename : files) {
				Long sTime = System.currentTimeMillis();
				// For "1.txt" the bytes go to "1.txt.tmp", and the rename at the end gives the
				// final name only after os is closed.
				String tmpFilename = filename + ".tmp";
				// cd runs before each file, so put and rename use names relative to remotePath.
				sftp.cd(remotePath);
				File in = new File(filePath + File.separator + filename);
				is = new FileInputStream(in);
				os = sftp.put(tmpFilename);
				int b;
				byte[] by = new byte[1024];
				while ((b = is.read(by)) != -1) {
					os.write(by, 0, b);
				}
				// os is closed before the rename, and is is closed in finally even when closing os
				// throws.
				try {
					if (os != null) {
						try {
							os.flush();
							os.close();
						} catch (Exception ex) {
							throw new Exception("关闭输入流失败");
						}
					}
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception ex) {
							ex.printStackTrace();
							;
						}
					}
				}
				sftp.rename(tmpFilename, filename);
				// The local file is moved to backFilePath only after the remote rename succeeds.
				FileUtil.MoveFile(filePath,backFilePath, filename);
				Long eTime = System.currentTimeMillis();
				System.out.println("耗时:" + (eTime - sTime) + "ms");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only this exact message is turned into a checked Exception naming host and port.
			if ("Connection refused: connect".equals(e.getMessage())) {
				throw new Exception("连接服务器" + ip + ":" + port+"失败");
			}
			// on failure, close the streams and move all files to the error directory
			try{
			if (is != null) {

				try {
					is.close();
				} catch (Exception ex) {
					throw new Exception("关闭输入流失败");
				}
			};
			}finally{

				try{
					if( os != null ){
						os.close();
					};
					// Every file in the list is moved to errFilePath, including files already
					// uploaded and moved to backFilePath earlier in the loop. In the
					// refused-connection case the method returns before reaching here, and any
					// other exception is printed and then rethrown.
					for( String filename:files ){
                        FileUtil.getInstant().createDir( errFilePath );
                        FileUtil.MoveFile(filePath,errFilePath, filename);
					};
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			throw e;
		} finally {
			CommToolSftp.closeConnect(sftp);
		}
	}

	
	public static void main(String[] args)throws Exception {
		// Sample run with two names, and backup and error directories suffixed by the current
		// yyyyMMdd date.
		List<String> xxx=new ArrayList<String>();
		xxx.add("1.txt");
		xxx.add("2.txt");
		lanvavik.tools.transfile.sftp.FileUpLoadSftp.UpLoadFile("203.0.113.10", 22, 
				"sftpuser", 
				"<password>", 
				"/app/offline/test/upload", 
				xxx,
				"E:/XXXERROR/upload",
				"E:/XXXERROR/back"+File.separator+DateUtil.getSystemDateTime("yyyyMMdd"), 
			    "E:/XXXERROR/error"+File.separator+DateUtil.getSystemDateTime("yyyyMMdd"));
	}
}
