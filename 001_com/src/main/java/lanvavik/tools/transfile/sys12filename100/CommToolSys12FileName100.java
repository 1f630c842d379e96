package lanvavik.tools.transfile.sys12filename100;

import java.io.InputStream;

import lanvavik.tools.util.ByteUtil;
import lanvavik.tools.util.StringUtil;

/**
 * Same framing as the sys12 helper; only the callers differ in the 148-byte file name field.
 */
public class CommToolSys12FileName100 {
	/**
	 * 4008接口
	 * 
	 * @param datagram
	 * @return
	 * @throws Exception
	 */
	public static boolean checkDatagram4008(byte[] datagram) throws Exception {
		// Offset 20 holds the two-character response code, so fewer than 22 bytes cannot carry
		// one.
		if (datagram == null || datagram.length < 22)
			throw new Exception("response error");
		String RespCode = new String(datagram, 20, 2, "GBK");
		if (!RespCode.equals("00"))
			throw new Exception("response code error:" + RespCode);
		return true;
	}

	/**
	 * 有包序号，带长度(不包括自己)
	 * 
	 * @param datagram_body
	 * @return
	 * @throws Exception
	 */
	// 协议结构:长度(4，不包括自己)+包头(14)+报文体
	public static byte[] builtDatagram(byte[] datagram_body) throws Exception {
		// Example: a 10-byte body gives a 24-byte frame after the header, written as length field
		// "0024".
		byte[] datagram = ByteUtil.connectBytes(new StringBuilder(StringUtil.addLeftZero("",
				12)).append("00").toString().getBytes("GBK"), datagram_body);
		return ByteUtil.connectBytes(StringUtil.addLeftZero(datagram.length + "", 4).getBytes("GBK"), datagram);
	}

	/**
	 * 包头后依次接head与b
	 * 
	 * @param head
	 * @param b
	 * @return
	 * @throws Exception
	 */
	public static byte[] builtDatagram(String head, byte[] b) throws Exception {
		String datagram_head = new StringBuilder(StringUtil.addLeftZero("", 12)).append("00").toString();
		// The bytes of b are round-tripped through a GBK string, which can alter non-text data, so
		// the length comes from the final encoding.
		String datagram = datagram_head + head + new String(b, "GBK");
		byte[] datagramB = datagram.getBytes("GBK");
		return (StringUtil.addLeftZero(datagramB.length + "", 4) + datagram).getBytes("GBK");
	}

	public static byte[] readDatagram(InputStream in) throws Exception {
		byte[] bodylength = new byte[4];
		int i = in.read(bodylength, 0, 4);
		if (i == 4) {
			// The 4 length bytes are decoded with the platform charset and must be plain decimal
			// digits or parseInt throws.
			int length = Integer.parseInt(new String(bodylength).toString());
			if (length < 0) {
				System.out.println("length:" + length);
				return null;
			}
			byte[] body = new byte[length];
			i = in.read(body, 0, length);
			// Reads follow a short first read until the body is whole; cut off by the end of the
			// stream means null.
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
