/*
 * Frames outgoing messages with a four-digit length prefix and a fixed header, reads framed
 * messages back off a stream, and checks reply status codes. readDatagram returns only what
 * follows the prefix, so callers index fields from the start of the header. For example, a body of
 * "014008" plus "00" is 8 bytes, and the 14-character header brings the length to 22, giving the
 * prefix "0022".
 */
package lanvavik.tools.transfile.basejkcore;

import java.io.InputStream;

import lanvavik.tools.util.ByteUtil;
import lanvavik.tools.util.StringUtil;

public class CommToolBaseJkCore {

	/**
	 * 检查4008数据报
	 */
	public static boolean checkDatagram4008(byte[] datagram) throws Exception {
		if (datagram == null) {
			throw new Exception("response error");
		}
		// Offset 20 skips the 14-character header and the six characters that open the body,
		// leaving a two-character status.
		String RespCode = new String(datagram, 20, 2, "GBK");
		if (!RespCode.equals("00")) {
			throw new Exception("response code error:" + RespCode);
		}
		return true;
	}

	/**
	 * 封装数据报
	 */
	public static byte[] builtDatagram(byte[] datagram_body) throws Exception {

		byte[] datagram = ByteUtil
				.connectBytes(
						(StringUtil.addLeftZero("", 12) + "00").getBytes("GBK"),
						datagram_body);
		return ByteUtil.connectBytes(
				StringUtil.addLeftZero(datagram.length + "", 4).getBytes("GBK"),
				datagram);

	}

	/**
	 * 拼装数据报
	 */
	public static byte[] builtDatagram(String head, byte[] b) throws Exception {
		// Same layout as the other overload, except the tag is joined as text and the bytes
		// round-trip through GBK before they are counted.
		String datagram_head = StringUtil.addLeftZero("", 12) + "00";
		String datagram = new StringBuilder()
				.append(datagram_head)
				.append(head) // '报文标识
				.append(new String(b, "GBK")).toString();
		byte[] datagramB = datagram.getBytes("GBK");
		datagram = new StringBuilder().append(
				StringUtil.addLeftZero(datagramB.length + "", 4)).append(
				datagram).toString();
		return datagram.getBytes("GBK");
	}

	/**
	 * 从输入连接中读取数据报
	 */
	public static  byte[] readDatagram(InputStream in) throws Exception {
		byte[] bodylength = new byte[4];
		// One read must return all four prefix bytes, so a shorter first read returns null.
		int i = in.read(bodylength, 0, 4);
		if (i == 4) {
			// Digits are decoded with the platform charset, and non-numeric prefix text throws
			// NumberFormatException.
			int length = Integer.parseInt(new String(bodylength).toString());			;
			byte[] body = new byte[length];
			i = in.read(body, 0, length);
			while (true) {
				if (i == length) {
					break;
				}
				// Keeps reading until the whole body has arrived or the stream ends.
				if (i < 0) {
					break;
				}
				int length_tt = in.read(body, i, length - i);
				if (length_tt == -1) {
					break;
				}
				i = i + length_tt;
			}
			// A short body, cut off by the end of the stream, always comes back as null.
			if (i != length) {
				System.out.println("2");
				body = null;
			}
			return body;

		} else {
			System.out.println("i:" + i);
			return null;
		}
	}

}
