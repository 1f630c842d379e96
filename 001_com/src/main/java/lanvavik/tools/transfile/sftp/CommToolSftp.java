package lanvavik.tools.transfile.sftp;

import java.util.Properties;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

/**
 * Opens and closes the SFTP channel used by FileUpLoadSftp, FileDownLoadSftp and
 * FileDownLoadSftpByRegex (jsch), 5 s to connect and 20 s to read.
 */
public class CommToolSftp {

	/**
	 * 连接sftp服务器(密码登录)
	 * @param ip sftp服务器ip
	 * @param port sftp服务器端口
	 * @param username 用户名
	 * @param password 密码
	 * @return 已连接的sftp通道
	 * @throws Exception 连接或登录失败
	 */
	public static ChannelSftp connectServer(String ip, int port, String username,
			String password) throws Exception {
		Session session = new JSch().getSession(username, ip, port);
		session.setPassword(password);
		Properties config = new Properties();
		// the server's host key is not known beforehand
		config.put("StrictHostKeyChecking", "no");
		session.setConfig(config);
		session.setTimeout(20000);
		try {
			session.connect(5000);
			ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
			sftp.connect(5000);
			return sftp;
		} catch (Exception e) {
			session.disconnect();
			throw e;
		}
	}

	/**
	 * 是否为普通文件(目录、链接等返回false)
	 * @param sftp sftp通道
	 * @param remotePath 服务器目录
	 * @param filename 文件名
	 */
	public static boolean isFile(ChannelSftp sftp, String remotePath, String filename) throws Exception {
		return sftp.lstat(remotePath + "/" + filename).isReg();
	}

	/**
	 * 关闭sftp通道及其会话
	 * @param sftp 可为null
	 */
	public static void closeConnect(ChannelSftp sftp) {
		if (sftp != null) {
			try {
				sftp.disconnect();
				sftp.getSession().disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
