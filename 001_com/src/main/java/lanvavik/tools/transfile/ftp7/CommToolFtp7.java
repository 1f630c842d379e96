package lanvavik.tools.transfile.ftp7;

import java.io.IOException;
import java.net.InetSocketAddress;

import sun.net.ftp.FtpClient;

/**
 * Opens and closes the FTP connection used by FileUpLoadFtp7 and FileDownLoadFtp7
 * (sun.net.ftp.FtpClient of java.base: run with --add-exports java.base/sun.net.ftp=ALL-UNNAMED).
 */
public class CommToolFtp7 {

	/**
	 * 连接ftp服务器:登录,二进制传输,进入指定目录
	 * @param ip ftp服务器ip
	 * @param port ftp服务器端口
	 * @param username 用户名
	 * @param password 密码
	 * @param remotePath ftp服务器目录,为空则停在根目录
	 * @return 已登录的ftp客户端
	 * @throws Exception 连接、登录或进入目录失败
	 */
	public static FtpClient connectServer(String ip, int port, String username,
			String password, String remotePath) throws Exception {
		FtpClient ftpClient = FtpClient.create();
		ftpClient.setConnectTimeout(5000);
		ftpClient.setReadTimeout(20000);
		try {
			ftpClient.connect(new InetSocketAddress(ip, port));
			ftpClient.login(username, password.toCharArray());
			ftpClient.setBinaryType();
			if (remotePath != null && !remotePath.equals("")) {
				ftpClient.changeDirectory(remotePath);
			}
		} catch (Exception e) {
			closeConnect(ftpClient);
			throw e;
		}
		return ftpClient;
	}

	/**
	 * 关闭ftp连接
	 * @param ftpClient 可为null
	 */
	public static void closeConnect(FtpClient ftpClient) {
		if (ftpClient != null) {
			try {
				ftpClient.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
