package lanvavik.tools.util;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * String related Tools: hex conversion and the fixed-width padding of datagram fields
 */
public class StringUtil {

	private static final char[] HEX = "0123456789abcdef".toCharArray();
	private static final String NUMBERS = "0123456789";
	private static final String LETTERS_NUMBERS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Bytes to lower case hex string, two characters a byte
	 * @param src bytes
	 * @return hex string, "" for an empty array or null (a failed encryption)
	 */
	public static String bytesToHexString(byte[] src) {
		if (src == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(src.length * 2);
		for (byte b : src) {
			sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * Hex string (either case) to bytes; an odd length is read as if it had a leading zero
	 * @param hexString hex string
	 * @return bytes, null for null
	 */
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null) {
			return null;
		}
		String hex = hexString.trim();
		if (hex.length() % 2 != 0) {
			hex = "0" + hex;
		}
		byte[] d = new byte[hex.length() / 2];
		for (int i = 0; i < d.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not a hex string: " + hexString);
			}
			d[i] = (byte) ((hi << 4) | lo);
		}
		return d;
	}

	/**
	 * Pad with "0" on the left up to len characters; a longer string is returned as it is
	 */
	public static String addLeftZero(String str, int len) {
		StringBuilder sb = new StringBuilder();
		String s = str == null ? "" : str;
		for (int i = s.length(); i < len; i++) {
			sb.append('0');
		}
		return sb.append(s).toString();
	}

	/**
	 * Pad with "0" on the right up to len characters; a longer string is returned as it is
	 */
	public static String addRightZero(String str, int len) {
		StringBuilder sb = new StringBuilder(str == null ? "" : str);
		while (sb.length() < len) {
			sb.append('0');
		}
		return sb.toString();
	}

	/**
	 * Pad with spaces on the right up to len bytes in GBK, the width of a datagram field
	 * (a Chinese character takes two bytes); a longer string is returned as it is
	 */
	public static String addRightSpace(String str, int len) {
		String s = str == null ? "" : str;
		int n;
		try {
			n = s.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			n = s.length();
		}
		StringBuilder sb = new StringBuilder(s);
		for (int i = n; i < len; i++) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * Insert addStr, repeated multiple times, into str at index
	 * e.g. ("", 0, "F", 24) gives 24 "F"
	 */
	public static String addStringAsSomeMultipe(String str, int index, String addStr, int multiple) {
		String s = str == null ? "" : str;
		StringBuilder add = new StringBuilder();
		for (int i = 0; i < multiple; i++) {
			add.append(addStr);
		}
		return new StringBuilder(s).insert(index, add).toString();
	}

	/**
	 * Random string of length characters that starts with the system time (yyyyMMddHHmmss) when
	 * it is long enough, e.g. as a serial number
	 * @param length length of the result
	 * @param numberFlag 0: digits only; otherwise letters and digits
	 */
	public static String getRandomStringAccordingSystemtimeForNumberFlag(int length, int numberFlag) {
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		StringBuilder sb = new StringBuilder();
		if (length > time.length()) {
			sb.append(time);
		}
		String chars = numberFlag == 0 ? NUMBERS : LETTERS_NUMBERS;
		while (sb.length() < length) {
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
