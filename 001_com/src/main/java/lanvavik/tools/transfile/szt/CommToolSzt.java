/*
 * Frames and reads the binary datagrams of the szt protocol. Bodies are built as hex strings, and
 * each frame starts with a two-byte little-endian byte count.
 */
package lanvavik.tools.transfile.szt;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import lanvavik.tools.util.ByteUtil;
import lanvavik.tools.util.StringUtil;

public class CommToolSzt {

	/**
	 * CONNECTSERVER
	 * @param socket
	 * @param out
	 * @param in
	 */
	public static void connectServer(Socket socket, OutputStream out,
			InputStream in) {

	}

	public static byte[] builtDatagram(String datagram_body) throws Exception {
		String datagram_head = "000000";
		String datagram = datagram_head + datagram_body;
		byte[] datagramB = datagram.getBytes("GBK");

		// Hex text has two characters per byte, so halving gives the decoded length, which
		// includes the three zero bytes of the head. E.g. 26 characters give 13, written as "000d"
		// and swapped to "0d00", i.e. bytes 0x0D 0x00.
		int len = datagramB.length/2;
		String lenHex = Integer.toHexString(len);
		lenHex = StringUtil.addLeftZero(lenHex, 4);
		lenHex = lenHex.substring(2, 4) + lenHex.substring(0, 2);

		datagram = lenHex + datagram;
		System.out.println("CommToolSzt.builtDatagram datagram:" + datagram);
		datagramB = StringUtil.hexStringToBytes(datagram);
		return datagramB;
	}


	public static byte[] builtDatagram(byte[] datagram_body)
			throws Exception {
		String datagram_head = "000000";
		// Unlike the String overload, the head and the length field stay as GBK text bytes here
		// instead of being decoded from hex.
		byte[] datagram = ByteUtil.connectBytes(datagram_head.getBytes("GBK"), datagram_body);

		int len = datagram.length / 2;
		String lenHex = Integer.toHexString(len);
		lenHex = StringUtil.addLeftZero(lenHex, 4);
		lenHex = lenHex.substring(2, 4) + lenHex.substring(0, 2);
		datagram = ByteUtil.connectBytes(lenHex.getBytes("GBK"), datagram);
		System.out.println("CommToolSzt.builtDatagram datagram111:"
				+ new String(datagram, "GBK"));
		return datagram;
	}

	public static byte[] readDatagram(InputStream in) throws Exception {
		byte[] bodylength = new byte[2];
		int i = in.read(bodylength, 0, 2);
		if (i == 2) {
			String lenHex = StringUtil.bytesToHexString(bodylength);
			// Swaps the two length bytes back, so 0x0D 0x00 reads as 13, then reads until the body
			// is full. It returns null if the stream ends early or the prefix is short.
			int length = Integer.valueOf(lenHex.substring(2, 4)
					+ lenHex.substring(0, 2), 16);
			byte[] body = new byte[length];
			i = in.read(body, 0, length);
			while (i != length) {

				int count = in.read(body, i, length - i);
				if (count == -1) {
					break;
				}
				i += count;
			}
			if (i != length) {
				body = null;

			}
			return body;
		}
		return null;

	}
}
