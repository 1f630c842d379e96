package lanvavik.tools.algorithmic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.KeyPair;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.BadPaddingException;

import org.junit.Test;

public class RSAUtilTest {

	private static final KeyPair PAIR = generate();

	private static KeyPair generate() {
		try {
			return RSAUtil.generateKey(1024);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static RSAPublicKey pub() {
		return (RSAPublicKey) PAIR.getPublic();
	}

	private static RSAPrivateKey pri() {
		return (RSAPrivateKey) PAIR.getPrivate();
	}

	@Test
	public void generatedKeyPairEncryptsAndDecryptsBothWays() throws Exception {
		byte[] plain = "card 6217 0001".getBytes("UTF-8");
		byte[] c1 = RSAUtil.publicKeyEncrypt("RSA", "ECB", "PKCS1Padding", pub(), plain);
		assertArrayEquals(plain, RSAUtil.privateKeyDecrypt("", "", "", pri(), c1));
		byte[] c2 = RSAUtil.privateKeyEncrypt("", "", "", pri(), plain);
		assertArrayEquals(plain, RSAUtil.publicKeyDecrypt("RSA", "ECB", "PKCS1Padding", pub(), c2));
	}

	@Test
	public void signatureFromRSAUtilVerifiesThroughSignatureUtil() throws Exception {
		String data = "amount=100&card=6217";
		String b64 = RSAUtil.sign(data.getBytes("UTF-8"), pri());
		assertFalse(b64.contains("\n"));
		byte[] sign = RSAUtil.decryptBASE64(b64);
		assertEquals(128, sign.length);
		assertTrue(SignatureUtil.signVerified(data, "UTF-8", sign, pub(), ""));
		assertFalse(SignatureUtil.signVerified(data + "0", "UTF-8", sign, pub(), null));

		byte[] sha256 = SignatureUtil.signature(data, "UTF-8", pri(), "SHA256withRSA");
		assertTrue(SignatureUtil.signVerified(data, "UTF-8", sha256, pub(), "SHA256withRSA"));
		assertFalse(SignatureUtil.signVerified(data, "UTF-8", sha256, pub(), ""));
	}

	@Test
	public void keysLoadedFromHexRoundTripAsciiText() throws Exception {
		String modulus = "CF958C3C946B331B624C915D3D417234834FFA8082A9C5C7F17FA106FAC65B544C24C19A9801D59DCA191D5996BFC5122ED1923A3E7BD68BE5FA2BF69F472359";
		RSAPublicKey publicKey = RSAUtil.loadPublicKey(modulus, "10001", 16);
		RSAPrivateKey privateKey = RSAUtil.loadPrivateKey(modulus, "958B49ECF68B47D5297AB99A2F1FEFD36EE9F630107197FF53B63B5E58D8FF3F2D4A4266530C3F675B5ADBDB09934803CD9B366B0A66DCE3E4D0867E36099E01", 16);
		String enc = RSAASCIIUtil.privateKeyEncrypt("RSA", "ECB", "PKCS1Padding", privateKey, "instid=12345678", "UTF-8");
		assertEquals(128, enc.length());
		assertEquals("instid=12345678", RSAASCIIUtil.publicKeyDecrypt("", "", "", publicKey, enc, "UTF-8"));
	}

	@Test
	public void decryptingWithAnotherKeyFails() throws Exception {
		byte[] c = RSAUtil.publicKeyEncrypt("", "", "", pub(), new byte[] {1, 2, 3});
		try {
			RSAUtil.privateKeyDecrypt("", "", "", (RSAPrivateKey) RSAUtil.generateKey(1024).getPrivate(), c);
			fail();
		} catch (BadPaddingException | javax.crypto.IllegalBlockSizeException expected) { // the latter from Conscrypt, once a Robolectric test made it the provider, when c is beyond the other modulus
		}
	}
}
