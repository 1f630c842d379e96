/*
 * Builds, reads and checks the length-prefixed GBK frames of the upload exchange. Each frame is a
 * four-digit, zero-padded byte count, then a header of twelve zeros and "00", then the body.
 * Senders wrap a body with builtDatagram and write it. They read the reply with readDatagram,
 * which strips the count, and pass that reply to checkDatagram4008.
 */
package lanvavik.tools.transfile.sys12;

import java.io.InputStream;

import lanvavik.tools.util.ByteUtil;
import lanvavik.tools.util.StringUtil;

public class CommToolSys12 {

	/**
	 * Bytes 20 and 21 of a reply sit just past the 14-byte header and six more bytes, and they
	 * must read "00". A reply shorter than 22 bytes, or with any other code there, throws.
	 */
	public static boolean checkDatagram4008(byte[] datagram) throws Exception {
		if (datagram == null || datagram.length < 22)
			throw new Exception("response error");
		String RespCode = new String(datagram, 20, 2, "GBK");
		if (!RespCode.equals("00"))
			throw new Exception("response code error:" + RespCode);
		return true;
	}

	/**
	 * The count covers the header and body but not itself: a 10-byte body gives 24 bytes after the
	 * prefix "0024".
	 */
	public static byte[] builtDatagram(byte[] datagram_body) throws Exception {
		byte[] datagram = ByteUtil.connectBytes(new StringBuilder(StringUtil.addLeftZero("",
				12)).append("00").toString().getBytes("GBK"), datagram_body);
		return ByteUtil.connectBytes(StringUtil.addLeftZero(datagram.length + "", 4).getBytes("GBK"), datagram);
	}

	/**
	 * Here the count comes from the GBK bytes of the joined string, after b has been decoded as
	 * GBK and encoded again.
	 */
	public static byte[] builtDatagram(String head, byte[] b) throws Exception {
		String datagram_head = new StringBuilder(StringUtil.addLeftZero("", 12)).append("00").toString();
		String datagram = datagram_head + head + new String(b, "GBK");
		byte[] datagramB = datagram.getBytes("GBK");
		return (StringUtil.addLeftZero(datagramB.length + "", 4) + datagram).getBytes("GBK");
	}

	public static byte[] readDatagram(InputStream in) throws Exception {
		byte[] bodylength = new byte[4];
		int i = in.read(bodylength, 0, 4);
		if (i == 4) {
			// A first read of fewer than four bytes falls through to return null. The four bytes
			// are decoded with the platform charset and must be digits, or parseInt throws.
			int length = Integer.parseInt(new String(bodylength).toString());
			if (length < 0) {
				System.out.println("length:" + length);
				return null;
			}
			byte[] body = new byte[length];
			i = in.read(body, 0, length);
			// Reads go on until the body is whole; a body cut off by the end of the stream is
			// dropped and null is returned.
			while (i != length) {
				int length_tt = in.read(body, i, length - i);
				if (length_tt == -1)
					break;
				i += length_tt;
			}

			if (i != length) {
				System.out.println("2");
				body = null;
			}
			return body;
		}
		System.out.println("i:" + i);
		return null;
	}
}
