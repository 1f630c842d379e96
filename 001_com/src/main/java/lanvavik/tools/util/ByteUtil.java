package lanvavik.tools.util;

/**
 * Byte array related Tools
 */
public class ByteUtil {

	/**
	 * Join two byte arrays, a then b
	 */
	public static byte[] connectBytes(byte[] a, byte[] b) {
		byte[] x = a == null ? new byte[0] : a;
		byte[] y = b == null ? new byte[0] : b;
		byte[] r = new byte[x.length + y.length];
		System.arraycopy(x, 0, r, 0, x.length);
		System.arraycopy(y, 0, r, x.length, y.length);
		return r;
	}

	/**
	 * Part of a byte array
	 * @param b bytes
	 * @param begin first index
	 * @param length number of bytes
	 */
	public static byte[] subByte(byte[] b, int begin, int length) {
		byte[] r = new byte[length];
		System.arraycopy(b, begin, r, 0, length);
		return r;
	}
}
