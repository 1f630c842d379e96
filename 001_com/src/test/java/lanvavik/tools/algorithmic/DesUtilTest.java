package lanvavik.tools.algorithmic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DesUtilTest {

	private static final String K1 = "0123456789ABCDEF";
	private static final String K2 = "FEDCBA9876543210";
	private static final String DATA = "0611111111FFFFFF3030303030303030";

	@Test
	public void tripleDesWithDoubleLengthKeyDecryptsBackAndUsesK1K2K1() {
		String enc = DesUtil.desEncrypt(DesUtil.DESALG_3DES, K1 + K2, DATA);
		assertEquals(32, enc.length());
		assertEquals(DATA, DesUtil.desDecrypt(DesUtil.DESALG_3DES, K1 + K2, enc));
		assertEquals(enc, DesUtil.desEncrypt(DesUtil.DESALG_3DES, K1 + K2 + K1, DATA));
		// an empty algorithm means 3DES
		assertEquals(enc, DesUtil.desEncrypt("", K1 + K2, DATA));
	}

	@Test
	public void desEncryptsAndDecrypts() {
		assertEquals("950973182317F80B", DesUtil.desEncrypt(DesUtil.DESALG_DES, "1111111111111111", "2222222222222222"));
		assertEquals("2222222222222222", DesUtil.desDecrypt(DesUtil.DESALG_DES, "1111111111111111", "950973182317F80B"));
		// single DES equals 3DES with K1 = K2
		assertEquals(DesUtil.desEncrypt(DesUtil.DESALG_3DES, K1 + K1, DATA), DesUtil.desEncrypt(DesUtil.DESALG_DES, K1, DATA));
	}

	@Test
	public void wrongKeyLengthOrUnpaddedDataGivesEmptyResult() {
		assertEquals("", DesUtil.desEncrypt(DesUtil.DESALG_3DES, K1 + "0123456789ABCD", DATA));
		assertEquals("", DesUtil.desEncrypt(DesUtil.DESALG_DES, "01234567", DATA));
		assertEquals("", DesUtil.desDecrypt(DesUtil.DESALG_3DES, K1 + K2, "0102030405"));
	}
}
