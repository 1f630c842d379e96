package lanvavik.tools.algorithmic.sm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class SM2Test {

	private final SM2 sm2 = new SM2();

	private AsymmetricCipherKeyPair pair() {
		AsymmetricCipherKeyPair pair = null;
		// generateKeyPair answers null for a key whose coordinate has a leading zero nibble
		while (pair == null) {
			pair = sm2.generateKeyPair();
		}
		return pair;
	}

	@Test
	public void signatureVerifiesAndFailsOnChangedData() {
		AsymmetricCipherKeyPair pair = pair();
		byte[] pub = sm2.getPublicKey(pair);
		assertEquals(33, pub.length);
		byte[] data = Hex.decode("AABBCC112233");
		byte[] sign = sm2.sign(data, pair);
		assertEquals(64, sign.length);
		assertTrue(sm2.verify(data, sign, pub));
		assertFalse(sm2.verify(Hex.decode("AABBCC112234"), sign, pub));
		assertFalse(sm2.verify(data, new byte[64], pub));
	}

	@Test
	public void keyPairRebuiltFromItsBytesSigns() {
		AsymmetricCipherKeyPair pair = pair();
		byte[] pub = sm2.getPublicKey(pair);
		AsymmetricCipherKeyPair rebuilt = sm2.generateKeyPair(sm2.getPrivateKey(pair), pub);
		byte[] data = "qrcode".getBytes();
		assertTrue(sm2.verify(data, sm2.sign(data, rebuilt), pub));

		ECPublicKeyParameters q = (ECPublicKeyParameters) pair.getPublic();
		assertArrayEquals(pub, sm2.getPublicKey(q.getQ().getAffineXCoord().toBigInteger(), q.getQ().getAffineYCoord().toBigInteger()));
		assertArrayEquals(pub, sm2.getPublicKey(Hex.toHexString(q.getQ().getEncoded(false))));
	}

	@Test
	public void signatureMadeElsewhereVerifies() {
		byte[] pub = Hex.decode("0338F7833552427FCE6B39C0E8E2C68422B9CC56B3666DE863810A091E57F7CCE6");
		byte[] data = Hex.decode("810149240101000002120135585012400000560404002103A711C845CE47F35E33C0423F149FBEF3F10AC491DD84E564AD659DB1F86BDB4C714CF1C6191B0429CC2C3BABDFDDC7FBBEC8E7A743466CC7DC2CA07CD93C0FDEC0B67E120429C11DBD5BBAAC4CF05AB980AAA0ACFC89E5EA227C4B10481BC07F00000000000000000000003090002639000000000030900026390135585001355850000002000338F7833552427FCE6B39C0E8E2C68422B9CC56B3666DE863810A091E57F7CCE65E9C75801C2000158E67E7F8034CA631C09C6FD04DED569A8B21DD82422FD69DCC514A7BD053CE7DB1B2BB3590AD5638C6200D751E9DE4134801D4BD63ACA856360C75C29EB6DF8B5B9B5917");
		byte[] sign = Hex.decode("A3B325A8258D057F21F26B6239E5E0FD61E4B8878191064B96799A6AE3A62BEDA6DD2F09DEF5E175FF4A6F6A12DF88061FA267D90D7DAE042CF776651AAF13CE");
		assertTrue(sm2.verify(data, sign, pub));
	}
}
