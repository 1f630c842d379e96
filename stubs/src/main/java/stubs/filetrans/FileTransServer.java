package stubs.filetrans;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the file exchange server that the socket clients of lanvavik.tools.transfile
 * (basejkcore, basejtb, productV1, productV1_1, sys12, sys12filename100, sys4, szt) talk to; that
 * server can't be had. It listens on loopback and speaks one protocol family, framed as those
 * clients frame it, on files kept for real in one folder:
 * <ul>
 * <li>"40xx" (and sys4, whose header is 6 bytes instead of 14): 4-digit length, header of zeros,
 * body "01" + code. 4001 log in (the collector id must match), 4006 file count, 4003 file header
 * answered by 4005 with the bytes already held, 4004 blocks, 4007 end; each answered by 4008 with
 * code "00" or an error code. 4002 downloads every file of the folder: 4006 count, then per file
 * 4003, the client's 4005 offset, 4004 blocks from there (flag "1" on the last), 4007.</li>
 * <li>szt: 2-byte little-endian length, 3 zero bytes, body ending 46464646. 2100/2101 offers a
 * file not yet handed to the collector, 2102/2103 serves it a block at a time from the asked
 * offset (flag "07" more, "00" last); 2104/2105 answers the bytes already held, 2106/2107 stores
 * blocks until the one flagged "00".</li>
 * </ul>
 * Unfinished uploads stay in the folder's ".part" subfolder; their length is the resume offset.
 * {@link #cutAfterBlocks(int)} drops one transfer's connection midway, as a broken line would.
 */
public class FileTransServer implements Closeable {

	private static final Charset GBK = Charset.forName("GBK");
	private static final int BLOCK = 1024;

	/** The protocol variants: header length, MAC length, login name and id widths, 4003 file name width and the gap before its size. */
	public enum Dialect {
		JKCORE(14, 0, 40, 11, 50, 256), JTB(14, 16, 40, 11, 50, 256),
		PRODUCT_V1(14, 0, 40, 15, 50, 256), PRODUCT_V1_1(14, 0, 40, 15, 50, 256),
		SYS12(14, 0, 16, 16, 98, 0), SYS12_FILENAME100(14, 0, 16, 16, 148, 0),
		SYS4(6, 0, 16, 16, 98, 0), SZT(0, 0, 0, 0, 35, 0);

		final int head, mac, loginName, loginId, fileName, fileGap;

		Dialect(int head, int mac, int loginName, int loginId, int fileName, int fileGap) {
			this.head = head;
			this.mac = mac;
			this.loginName = loginName;
			this.loginId = loginId;
			this.fileName = fileName;
			this.fileGap = fileGap;
		}
	}

	private final Dialect d;
	private final File folder;
	private final File parts;
	private final String collectid;
	private final ServerSocket server;
	private final Set<Socket> open = Collections.synchronizedSet(new HashSet<Socket>());
	private final Set<String> delivered = new HashSet<String>();
	private final Map<String, Long> announced = new HashMap<String, Long>();
	private int cutAfter = -1;
	private int serial;

	/** Listens on 127.0.0.1:port (0 for a free one) for the collector collectid, keeping files in folder. */
	public FileTransServer(Dialect dialect, File folder, String collectid, int port) throws IOException {
		this.d = dialect;
		this.folder = folder;
		this.parts = new File(folder, ".part");
		this.collectid = collectid;
		parts.mkdirs();
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(new Runnable() {
			public void run() {
				accept();
			}
		}, "filetrans-server");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The next transfer handles n data blocks, then its connection is dropped (once). */
	public synchronized void cutAfterBlocks(int n) {
		cutAfter = n;
	}

	public void close() throws IOException {
		server.close();
		synchronized (open) {
			for (Socket s : open) {
				s.close();
			}
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				open.add(s);
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}, "filetrans-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket s) {
		try {
			s.setSoTimeout(20000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			if (d == Dialect.SZT) {
				serveSzt(in, out);
			} else {
				serve40xx(in, out);
			}
		} catch (Exception e) {
			// the client hung up, the transfer was cut, or a frame did not parse
		} finally {
			open.remove(s);
			try {
				s.close();
			} catch (IOException e) {
				// closing
			}
		}
	}

	private synchronized boolean cutNow() {
		if (cutAfter < 0) {
			return false;
		}
		if (cutAfter-- == 0) {
			cutAfter = -1;
			return true;
		}
		return false;
	}

	// ---- "40xx" and sys4 ----

	private void serve40xx(DataInputStream in, OutputStream out) throws IOException {
		boolean loggedIn = false;
		String name = null;
		long size = 0;
		byte[] f;
		while ((f = read40xx(in)) != null) {
			String code = text(f, d.head + 2, 4);
			int b = d.head + 6;
			if ("4001".equals(code) || "4002".equals(code)) {
				loggedIn = collectid.equals(text(f, b + d.loginName, d.loginId).trim());
				if ("4002".equals(code)) {
					if (loggedIn) {
						download40xx(in, out);
					}
					return;
				}
				write40xx(out, "4008", loggedIn ? "00" : "01");
				if (!loggedIn) {
					return;
				}
			} else if (!loggedIn) {
				return;
			} else if ("4006".equals(code)) {
				write40xx(out, "4008", "00");
			} else if ("4003".equals(code)) {
				name = plain(text(f, b, d.fileName).trim());
				size = Long.parseLong(text(f, b + d.fileName + d.fileGap, 10).trim());
				write40xx(out, "4005", zeros(held(name, size), 10) + "00");
			} else if ("4004".equals(code) && name != null) {
				if (cutNow()) {
					return;
				}
				append(name, f, b + 1, f.length - b - 1 - d.mac);
				write40xx(out, "4008", "00");
			} else if ("4007".equals(code) && name != null) {
				write40xx(out, "4008", finish(name, size) ? "00" : "02");
				name = null;
			} else {
				return;
			}
		}
	}

	private void download40xx(DataInputStream in, OutputStream out) throws IOException {
		List<File> files = listed();
		write40xx(out, "4006", zeros(files.size(), 4) + "00");
		read40xx(in);
		for (File file : files) {
			long len = file.length();
			write40xx(out, "4003", spaces(file.getName(), d.fileName) + spaces("", d.fileGap)
					+ zeros(len, 10) + repeat('F', 256));
			byte[] r = read40xx(in);
			if (r == null) {
				return;
			}
			long from = Long.parseLong(text(r, d.head + 6, 10).trim());
			write40xx(out, "4008", "00");
			if (from >= len) {
				// already complete at the client: 4007 ends its call
				write40xx(out, "4007", "**TEOF**");
				return;
			}
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			try {
				raf.seek(from);
				byte[] block = new byte[BLOCK];
				for (long left = len - from; left > 0;) {
					if (cutNow()) {
						return;
					}
					int n = raf.read(block, 0, (int) Math.min(BLOCK, left));
					left -= n;
					byte[] body = cat(("014004" + (left == 0 ? "1" : "0")).getBytes(GBK), Arrays.copyOf(block, n));
					write40xx(out, cat(body, repeat('0', d.mac).getBytes(GBK)));
					if (!acked(read40xx(in))) {
						return;
					}
				}
			} finally {
				raf.close();
			}
			write40xx(out, "4007", "**TEOF**");
			if (!acked(read40xx(in))) {
				return;
			}
		}
	}

	private boolean acked(byte[] f) {
		return f != null && "4008".equals(text(f, d.head + 2, 4)) && "00".equals(text(f, d.head + 6, 2));
	}

	/** Reads one frame; the 4-digit length is left off, as the clients do. Null at end of stream. */
	private byte[] read40xx(DataInputStream in) throws IOException {
		byte[] len = new byte[4];
		int c = in.read();
		if (c < 0) {
			return null;
		}
		len[0] = (byte) c;
		in.readFully(len, 1, 3);
		byte[] f = new byte[Integer.parseInt(new String(len, GBK))];
		in.readFully(f);
		return f;
	}

	private void write40xx(OutputStream out, String code, String fields) throws IOException {
		write40xx(out, ("01" + code + fields + repeat('0', d.mac)).getBytes(GBK));
	}

	private void write40xx(OutputStream out, byte[] body) throws IOException {
		byte[] f = cat(repeat('0', d.head).getBytes(GBK), body);
		out.write(cat(zeros(f.length, 4).getBytes(GBK), f));
		out.flush();
	}

	// ---- szt ----

	private void serveSzt(DataInputStream in, OutputStream out) throws IOException {
		byte[] f;
		while ((f = readSzt(in)) != null) {
			String h = hex(f);
			String cmd = h.substring(6, 10);
			String collect = h.substring(14, 26);
			boolean ok = collect.equals(zeros(collectid, 12));
			if ("2100".equals(cmd)) {
				File file = ok ? offer() : null;
				if (file == null) {
					writeSzt(out, "2101", collect, "00000000" + (ok ? "00" : "01") + zeros("", 80));
				} else {
					writeSzt(out, "2101", collect, "00000000" + "05" + nameHex(file.getName())
							+ zeros(nextSerial(), 10));
				}
			} else if ("2102".equals(cmd)) {
				String name = nameOf(h.substring(34, 104));
				File file = new File(folder, name);
				if (!ok || !isPlain(name) || !file.isFile()) {
					writeSzt(out, "2103", collect, "00000000" + h.substring(34, 104) + "01");
					continue;
				}
				if (cutNow()) {
					return;
				}
				long from = Long.parseLong(h.substring(104, 114));
				byte[] block = block(file, from);
				boolean more = from + block.length < file.length();
				if (!more) {
					handed(name);
				}
				writeSzt(out, "2103", collect, "00000000" + h.substring(34, 104) + (more ? "07" : "00") + hex(block));
			} else if ("2104".equals(cmd)) {
				String name = nameOf(h.substring(28, 98));
				if (!ok || !isPlain(name)) {
					writeSzt(out, "2105", collect, "01" + "00" + "01");
					continue;
				}
				long size = Long.parseLong(h.substring(98, 108));
				synchronized (this) {
					announced.put(name, size);
				}
				writeSzt(out, "2105", collect, "00" + h.substring(28, 98) + zeros(held(name, size), 10));
			} else if ("2106".equals(cmd)) {
				String name = nameOf(h.substring(28, 98));
				if (!ok || !isPlain(name)) {
					writeSzt(out, "2107", collect, "01" + "00" + "01");
					continue;
				}
				if (cutNow()) {
					return;
				}
				append(name, f, 49, f.length - 49 - 4);
				boolean done = true;
				if ("00".equals(h.substring(26, 28))) {
					Long size;
					synchronized (this) {
						size = announced.remove(name);
					}
					done = finish(name, size == null ? -1 : size);
				}
				writeSzt(out, "2107", collect, done ? "00" + h.substring(28, 98) : "01" + "00" + "02");
			} else {
				return;
			}
		}
	}

	/** Up to a block of file from offset. */
	private static byte[] block(File file, long offset) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			long len = raf.length();
			byte[] b = new byte[(int) Math.max(0, Math.min(BLOCK, len - offset))];
			raf.seek(Math.min(offset, len));
			raf.readFully(b);
			return b;
		} finally {
			raf.close();
		}
	}

	private synchronized void handed(String name) {
		delivered.add(name);
	}

	private synchronized File offer() {
		for (File f : listed()) {
			if (!delivered.contains(f.getName()) && f.getName().getBytes(GBK).length <= d.fileName) {
				return f;
			}
		}
		return null;
	}

	private synchronized int nextSerial() {
		return ++serial;
	}

	private String nameHex(String name) {
		StringBuilder h = new StringBuilder(hex(name.getBytes(GBK)));
		while (h.length() < d.fileName * 2) {
			h.append('0');
		}
		return h.toString();
	}

	private static String nameOf(String hex) {
		String h = hex;
		while (h.endsWith("00")) {
			h = h.substring(0, h.length() - 2);
		}
		return new String(unhex(h), GBK);
	}

	/** Reads one frame; the 2-byte length is left off, as the clients do. Null at end of stream. */
	private static byte[] readSzt(DataInputStream in) throws IOException {
		int lo = in.read();
		if (lo < 0) {
			return null;
		}
		int hi = in.read();
		if (hi < 0) {
			throw new EOFException();
		}
		byte[] f = new byte[(hi << 8) | lo];
		in.readFully(f);
		return f;
	}

	private static void writeSzt(OutputStream out, String cmd, String collect, String fields) throws IOException {
		byte[] f = unhex("000000" + cmd + "0300" + collect + fields + "46464646");
		byte[] frame = cat(new byte[] { (byte) f.length, (byte) (f.length >> 8) }, f);
		out.write(frame);
		out.flush();
	}

	// ---- the folder ----

	/** The complete files of the folder, by name. */
	private List<File> listed() {
		List<File> files = new ArrayList<File>();
		File[] all = folder.listFiles();
		if (all != null) {
			for (File f : all) {
				if (f.isFile() && f.getName().getBytes(GBK).length <= d.fileName) {
					files.add(f);
				}
			}
		}
		Collections.sort(files);
		return files;
	}

	/** Bytes already held of an upload of name; a part longer than size is dropped. */
	private synchronized long held(String name, long size) {
		File part = new File(parts, name);
		if (part.length() > size) {
			part.delete();
		}
		return part.length();
	}

	private synchronized void append(String name, byte[] b, int off, int len) throws IOException {
		FileOutputStream out = new FileOutputStream(new File(parts, name), true);
		try {
			out.write(b, off, len);
		} finally {
			out.close();
		}
	}

	/** Moves a complete upload into the folder; a part of another size than announced is dropped. */
	private synchronized boolean finish(String name, long size) {
		File part = new File(parts, name);
		File to = new File(folder, name);
		if (size >= 0 && part.length() != size) {
			part.delete();
			return false;
		}
		to.delete();
		delivered.remove(name);
		return part.renameTo(to);
	}

	private static boolean isPlain(String name) {
		return name.length() > 0 && !name.startsWith(".") && name.indexOf('/') < 0
				&& name.indexOf('\\') < 0 && new File(name).getName().equals(name);
	}

	private static String plain(String name) throws IOException {
		if (!isPlain(name)) {
			throw new IOException("invalid file name: " + name);
		}
		return name;
	}

	// ---- text ----

	private static String text(byte[] b, int off, int len) {
		return off + len > b.length ? "" : new String(b, off, len, GBK);
	}

	private static String zeros(Object value, int width) {
		String s = String.valueOf(value);
		return repeat('0', width - s.length()) + s;
	}

	/** s padded with spaces to width GBK bytes. */
	private static String spaces(String s, int width) {
		return s + repeat(' ', width - s.getBytes(GBK).length);
	}

	private static String repeat(char c, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(c);
		}
		return sb.toString();
	}

	private static byte[] cat(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(Character.forDigit((x >> 4) & 15, 16)).append(Character.forDigit(x & 15, 16));
		}
		return sb.toString();
	}

	private static byte[] unhex(String h) {
		byte[] b = new byte[h.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/** java stubs.filetrans.FileTransServer DIALECT PORT FOLDER COLLECTID */
	public static void main(String[] args) throws Exception {
		if (args.length != 4) {
			System.err.println("usage: FileTransServer " + Arrays.toString(Dialect.values()) + " port folder collectid");
			System.exit(2);
		}
		FileTransServer s = new FileTransServer(Dialect.valueOf(args[0]), new File(args[2]), args[3],
				Integer.parseInt(args[1]));
		System.out.println("file server (" + args[0] + ") on 127.0.0.1:" + s.getPort() + ", folder " + args[2]);
		Thread.currentThread().join();
	}
}
