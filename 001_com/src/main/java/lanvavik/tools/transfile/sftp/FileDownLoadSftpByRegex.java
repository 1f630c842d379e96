/*
 * Downloads the entries of one remote SFTP directory whose names fully match a caller-given regex,
 * and moves each remote file into a backup directory afterwards. The listing is reduced to bare
 * names that pass isPlainFileName and CommToolSftp.isFile. Each matching name is then streamed to
 * tmpFilePath, handed to FileUtil.MoveFile for filePath and renamed into remotePathBack over one
 * shared ChannelSftp.
 */
package lanvavik.tools.transfile.sftp;

import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lanvavik.tools.util.FileUtil;

public class FileDownLoadSftpByRegex {

	/*
	匹配输入的正则表达式字符串
	*/
	public static void DownLoadFile(String ip, int port, String username,
			String password, String remotePath, String remotePathBack,
			String filePath, String tmpFilePath, String regex) throws Exception {
		ChannelSftp sftp = null;
		try {
			sftp = CommToolSftp.connectServer(ip, port, username, password);
			List<String> list = new ArrayList<String>();
			Vector v = sftp.ls(remotePath);
			for (int i = 0; i < v.size(); i++) {
				String file_name =v.get(i).toString();
				// The name is the text after the last space of the listing entry; an entry without
				// a space makes substring(-1) throw.
				int index_fileseperator=file_name.lastIndexOf(" ");
				file_name=file_name.substring(index_fileseperator).trim();
				if (!isPlainFileName(file_name)) {
					System.out.println("file "+file_name+" is not a plain file name, skipped");
					continue;
				}
				if (CommToolSftp.isFile(sftp, remotePath, file_name)) {
					list.add(file_name);
				}
			}

			// get and rename below take the bare name, relative to the current directory
			sftp.cd(remotePath);
			for (String filename : list) {
				// String.matches needs the whole name to match: with "FH.*", "FH01.dat" passes but
				// "xFH01.dat" is skipped and stays in remotePath.
				if( !filename.matches(regex)){
					System.out.println("file "+filename+" can not match regex:"+regex);
					continue;
				};
				Long sTime = System.currentTimeMillis();
				System.out.println(filename);
				File file_in = null;
				InputStream is = null;
				FileOutputStream out=null;

				try {
					
					is = sftp.get(filename);
					file_in = new File( tmpFilePath + File.separator + filename);
					// A leftover temp file of the same name is deleted and recreated before
					// writing.
					if( file_in.exists() ){
						file_in.delete();
					};
					if (!file_in.exists()){
						FileUtil.getInstant().CreateFile(tmpFilePath,filename);
					}
					out = new FileOutputStream(file_in);
					int b;
					byte [] by=new byte[1024];
					while ( (b=is.read(by)) != -1){
						out.write(by,0,b);
					}
					System.out.println("file "+filename+" ftp download success");
				} catch (Exception e) {
					throw e;
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					if (out != null) {
						try {
							out.flush();
							out.close();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
				// Runs after both streams are closed; a download failure rethrows before this,
				// stopping the whole loop.
				FileUtil.MoveFile(tmpFilePath, filePath, filename);
				try {
					// mkdir is tried for each file; a failure, such as an existing directory, is
					// only printed.
					sftp.mkdir(remotePathBack);
				} catch (Exception ex) {
					System.out.println("error happened:" + ex.getMessage()+",but you can continue program!");
				}
				sftp.rename(filename, remotePathBack
						+ "/" + filename);
				Long endTime = System.currentTimeMillis();
				System.out.println("耗时:" + (endTime - sTime) + "ms");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A connect timeout becomes a checked Exception naming host and port; any other
			// failure is rethrown as RuntimeException.
			if ("Connection timed out: connect".equals(e.getMessage())) {
				throw new Exception("连接服务器" + ip + ":" + port+"失败");
			} else {
				throw new RuntimeException(e);
			}
		} finally {
			CommToolSftp.closeConnect(sftp);
		}
	}

	/**
	 * Same check as in FileDownLoadSftp: non-empty, not . or .., and no path separator.
	 */
	private static boolean isPlainFileName(String name) {
		return name.length() > 0 && !".".equals(name) && !"..".equals(name)
				&& new File(name).getName().equals(name);
	}

	public static void main(String[] args) throws Exception {
		try {
			lanvavik.tools.transfile.sftp.FileDownLoadSftpByRegex.DownLoadFile("203.0.113.10", 22,
					"sftpuser", "<password>",
					"/app/offline/test/download/",
					"/app/offline/test/downloadback/", 
					"E:\\XXXERROR\\recv",
					"E:\\XXXERROR\\recvTemp",
					"FH.*.[^((?!tmp).)*$]");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
