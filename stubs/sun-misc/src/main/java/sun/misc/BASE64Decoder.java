// Stand-in for sun.misc.BASE64Decoder, which the JDK dropped in Java 9 (used by lanvavik.tools.algorithmic).
package sun.misc;

import java.io.IOException;
import java.util.Base64;

/**
 * Stands in for the JDK's old sun.misc.BASE64Decoder (gone since Java 9): decodeBuffer reads
 * Base64 text, line breaks and other whitespace allowed.
 */
public class BASE64Decoder {

	public byte[] decodeBuffer(String text) throws IOException {
		try {
			return Base64.getDecoder().decode(text.replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
