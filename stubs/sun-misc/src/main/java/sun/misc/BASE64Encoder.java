// Stand-in for sun.misc.BASE64Encoder, which the JDK dropped in Java 9 (used by lanvavik.tools.algorithmic).
package sun.misc;

import java.util.Base64;

/**
 * Stands in for the JDK's old sun.misc.BASE64Encoder (gone since Java 9): encodeBuffer gives
 * Base64 text in lines of 76 characters, each line ending in a newline.
 */
public class BASE64Encoder {

	public String encodeBuffer(byte[] data) {
		String text = Base64.getEncoder().encodeToString(data);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i += 76) {
			sb.append(text, i, Math.min(text.length(), i + 76)).append('\n');
		}
		return sb.toString();
	}
}
