/*
 * Frames and reads messages for a socket exchange. Each outgoing message is six zero characters
 * plus a body, prefixed by its GBK byte length as four decimal digits. readDatagram removes that
 * prefix, and checkDatagram4008 then checks a two-character response code in what remains.
 */
package lanvavik.tools.transfile.sys4;

import java.io.InputStream;

import lanvavik.tools.util.ByteUtil;
import lanvavik.tools.util.StringUtil;

public class CommToolSys4 {

	/**
	 * Builds a frame with head "1" and a 100-byte body, then prints its length and contents.
	 */
	public static void main(String[] arg) throws Exception {
		byte[] c = new byte[100];
		c[0]=1;
		byte[] b = CommToolSys4.builtDatagram("1", c);
		System.out.println(b.length + "|" + new String(b));
	}

	public static boolean checkDatagram4008(byte[] datagram) throws Exception {
		if (datagram == null) {
			throw new Exception("response error");

		}
		String RespCode = new String(datagram, 12, 2, "GBK");
		if (!RespCode.equals("00")) {
			throw new Exception("response code error:" + RespCode);
		}
		return true;
	}

	public static byte[] builtDatagram(String datagram_body) throws Exception {
		String datagram_head = "000000";
		String datagram = datagram_head + datagram_body;
		byte[] datagramB = datagram.getBytes("GBK");

		// Example: body "014007**TEOF**" is 20 bytes once the head is added, so the result is
		// "0020000000014007**TEOF**".
		return (StringUtil.addLeftZero((datagramB.length) + "", 4) + datagram).getBytes("GBK");
	}

	public static byte[] builtDatagram(String head, byte[] b) throws Exception {
		String datagram_head = "000000";
		byte[] datagramB = ByteUtil.connectBytes((datagram_head + head).getBytes("GBK"), b);

		return ByteUtil.connectBytes(StringUtil.addLeftZero((datagramB.length) + "", 4).getBytes("GBK"), datagramB);
	}


	public static byte[] readDatagram(InputStream in) throws Exception {
		byte[] bodylength = new byte[4];
		int i = in.read(bodylength, 0, 4);
		if (i == 4) {
			// The prefix must be decimal digits, or parseInt throws; a prefix of zero returns an
			// empty array.
			int length = Integer.parseInt(new String(bodylength).toString());
			byte[] body = new byte[length];
			i = in.read(body, 0, length);
			// A single read may return fewer bytes than asked for, so reading continues until the
			// body is full or the stream ends. A truncated body yields null.
			while (i != length) {

				int count = in.read(body, i, length - i);
				if (count == -1) {
					break;
				}
				i += count;
			}
			if (i != length) {
				System.out.println("2");
				body = null;

			}
			return body;
		} else {

			System.out.println("i:" + i);
		}
		return null;

	}
}
