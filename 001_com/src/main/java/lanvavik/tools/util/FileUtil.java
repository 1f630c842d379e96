package lanvavik.tools.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File related Tools: directories, empty files and moving a file between directories
 */
public class FileUtil {

	private static final FileUtil INSTANT = new FileUtil();

	private FileUtil() {
	}

	public static FileUtil getInstant() {
		return INSTANT;
	}

	/**
	 * Create the directory and its parents when missing
	 * @return true when the directory exists afterwards
	 */
	public boolean createDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * Create an empty file in the directory (made when missing)
	 * @return the file
	 * @throws IOException when the file can't be made
	 */
	public File CreateFile(String path, String filename) throws IOException {
		createDir(path);
		File file = new File(path, filename);
		if (!file.exists() && !file.createNewFile()) {
			throw new IOException("create file failed: " + file);
		}
		return file;
	}

	/**
	 * Move fromPath/filename to toPath/filename, replacing a file of that name there
	 * @return false when fromPath/filename is not a file (nothing to move)
	 * @throws IOException when the file can't be moved
	 */
	public static boolean MoveFile(String fromPath, String toPath, String filename) throws IOException {
		File from = new File(fromPath, filename);
		if (filename == null || filename.length() == 0 || !from.isFile()) {
			return false;
		}
		File to = new File(toPath, filename);
		if (to.getParentFile() != null) {
			to.getParentFile().mkdirs();
		}
		if (to.exists() && !to.delete()) {
			throw new IOException("delete file failed: " + to);
		}
		if (from.renameTo(to)) {
			return true;
		}
		// another file system: copy, then delete the source
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		if (!from.delete()) {
			throw new IOException("delete file failed: " + from);
		}
		return true;
	}
}
