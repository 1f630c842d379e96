/*
 * Builds RSA keys, either freshly generated or from a modulus and exponent given as text in any
 * radix. It then runs encryption, decryption and signing over byte arrays. The four cipher methods
 * differ only in key type and Cipher mode. Each turns a null or empty algorithm, mode or padding
 * into RSA, ECB or PKCS1Padding before building the transformation, and lets exceptions reach the
 * caller. sign returns Base64 through encryptBASE64, which removes the line breaks that the
 * sun.misc encoder inserts, and decryptBASE64 reverses that encoding. Each call creates its own
 * Cipher, Signature or KeyFactory, so no state is shared between calls.
 */
package lanvavik.tools.algorithmic;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import lanvavik.tools.util.StringUtil;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class RSAUtil {

	/**
	 * Used for both the KeyPairGenerator and the KeyFactory lookups.
	 */
	private static String RSA_KEY_TYPE = "RSA";
	
	/**
	 * 签名算法 详情请参考java.security.Signature 注意:签名算法和验签算法要一致
	 * 
	 */
	public static String SIGNATURE_ALGORITHM = "SHA1WithRSA";// SHA1WithRSA/SHA256withRSA
	
	/**
	 * 构造KeyPairGenerator对象 并为生成的密钥进行长度初始化
	 * @param initLen
	 * @return 密钥对象
	 * @throws Exception
	 */
	public static KeyPair generateKey(int initLen) throws Exception{

		// initLen is the modulus size in bits, for example 1024 or 2048; the generator throws for
		// sizes it does not support.
		KeyPairGenerator keyGen = KeyPairGenerator.getInstance(RSA_KEY_TYPE);
		keyGen.initialize(initLen);

		KeyPair keyPair = keyGen.generateKeyPair();
		
		return keyPair;
	}
	
	/**
	 * 根据模初始公钥
	 * @param modulus 模16进制字符串
	 * @param exponent 公钥指数16进制字符串
	 * @param radix 基数
	 * @return 公钥对象
	 * @throws Exception
	 */
	public static RSAPublicKey loadPublicKey(String modulus, String exponent,int radix)
			throws Exception {
		// radix applies to both strings. With radix 16, "FF" parses as 255.
		BigInteger mod = new BigInteger(modulus,radix);// 模
		BigInteger exp = new BigInteger(exponent,radix);// 公钥指数
		RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(mod, exp);
		KeyFactory keyFac = KeyFactory.getInstance(RSA_KEY_TYPE);
		// The cast holds because an RSA KeyFactory builds an RSAPublicKey from an
		// RSAPublicKeySpec.
		return (RSAPublicKey) keyFac.generatePublic(pubKeySpec);
	}

	/**
	 * 根据模初始私钥
	 * @param modulus 模16进制字符串
	 * @param exponent 私钥指数16进制字符串
	 * @param radix 基数
	 * @return 私钥对象
	 * @throws Exception
	 */
	public static RSAPrivateKey loadPrivateKey(String modulus,
			String exponent,int radix) throws Exception {
		BigInteger mod = new BigInteger(modulus,radix);// 模
		BigInteger exp = new BigInteger(exponent,radix);// 私钥指数
		// The key holds only the modulus and private exponent, with no CRT parameters, and it
		// still decrypts and signs.
		RSAPrivateKeySpec priKeySpec = new RSAPrivateKeySpec(mod, exp);
		KeyFactory keyFac = KeyFactory.getInstance(RSA_KEY_TYPE);
		return (RSAPrivateKey) keyFac.generatePrivate(priKeySpec);
	}
	
	/**
	 * 公钥解密
	 * @param algor 算法
	 * @param mode 模式
	 * @param padding 填充类型
	 * @param rsaPublicKey 公钥
	 * @param cipherText 密文
	 * @return 原文
	 * @throws Exception
	 */
	public static byte[] publicKeyDecrypt(String algor,String mode,String padding,RSAPublicKey rsaPublicKey,byte[] cipherText) throws Exception{
		
		String algorithmName=algor;
		String modeName=mode;
		String paddingName=padding;

		// A null or empty value for any one part falls back independently of the other two.
		if(null==algor||algor.equals("")){
			algorithmName="RSA";
		}
		if(null==mode||mode.equals("")){
			modeName="ECB";
		}
		if(null==padding||padding.equals("")){
			paddingName="PKCS1Padding";
		}
		
		String cipherAlgor = algorithmName + "/" + modeName + "/"
				+ paddingName;

		Cipher cipher = Cipher.getInstance(cipherAlgor);

		// Reverses privateKeyEncrypt. Under PKCS1Padding, a wrong key or corrupted data makes
		// doFinal throw rather than return garbage.
		cipher.init(Cipher.DECRYPT_MODE, rsaPublicKey);
		
		byte[] plainText = cipher.doFinal(cipherText);

		return plainText;
	}
	
	/**
	 * 公钥加密
	 * @param algor 算法
	 * @param mode 模式
	 * @param padding 填充类型
	 * @param rsaPublicKey 公钥
	 * @param plainText 原文
	 * @return 密文
	 * @throws Exception
	 */
	public static byte[] publicKeyEncrypt(String algor,String mode,String padding,RSAPublicKey rsaPublicKey,byte[] plainText) throws Exception{

		String algorithmName=algor;
		String modeName=mode;
		String paddingName=padding;

		if(null==algor||algor.equals("")){
			algorithmName="RSA";
		}
		if(null==mode||mode.equals("")){
			modeName="ECB";
		}
		if(null==padding||padding.equals("")){
			paddingName="PKCS1Padding";
		}
		
		String cipherAlgor = algorithmName + "/" + modeName + "/"
				+ paddingName;
		
		Cipher cipher = Cipher.getInstance(cipherAlgor);
		
		// Public-key encryption with PKCS1Padding adds random padding, so the same input gives
		// different output each time. The output is always as long as the modulus: 128 bytes for
		// the 256-hex-digit modulus in main.
		cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
		
		byte[] cipherText = cipher.doFinal(plainText);

		return cipherText;
	}
	
	/**
	 * 私钥解密
	 * @param algor 算法
	 * @param mode 模式
	 * @param padding 填充类型
	 * @param rsaPrivateKey 私钥
	 * @param cipherText 密文
	 * @return 原文
	 * @throws Exception
	 */
	public static byte[] privateKeyDecrypt(String algor,String mode,String padding,RSAPrivateKey rsaPrivateKey,byte[] cipherText) throws Exception{

		String algorithmName=algor;
		String modeName=mode;
		String paddingName=padding;
		
		if(null==algor||algor.equals("")){
			algorithmName="RSA";
		}
		if(null==mode||mode.equals("")){
			modeName="ECB";
		}
		if(null==padding||padding.equals("")){
			paddingName="PKCS1Padding";
		}
		
		String cipherAlgor = algorithmName + "/" + modeName + "/"
				+ paddingName;
		
		Cipher cipher = Cipher.getInstance(cipherAlgor);
		
		// Reverses publicKeyEncrypt and strips the padding, so the result has the original length;
		// one byte in main comes back as one byte.
		cipher.init(Cipher.DECRYPT_MODE, rsaPrivateKey);
		
		byte[] plainText = cipher.doFinal(cipherText);

		return plainText;
	}
	
	/**
	 * 私钥加密
	 * @param algor 算法
	 * @param mode 模式
	 * @param padding 填充类型
	 * @param rsaPrivateKey 私钥
	 * @param cipherText 原文
	 * @return 密文
	 * @throws Exception
	 */
	public static byte[] privateKeyEncrypt(String algor,String mode,String padding,RSAPrivateKey rsaPrivateKey,byte[] cipherText) throws Exception{
		
		String algorithmName=algor;
		String modeName=mode;
		String paddingName=padding;
		
		if(null==algor||algor.equals("")){
			algorithmName="RSA";
		}
		if(null==mode||mode.equals("")){
			modeName="ECB";
		}
		if(null==padding||padding.equals("")){
			paddingName="PKCS1Padding";
		}
		
		String cipherAlgor = algorithmName + "/" + modeName + "/"
				+ paddingName;
		
		Cipher cipher = Cipher.getInstance(cipherAlgor);
		
		// Here the parameter named cipherText carries the input. The result can be read back only
		// through publicKeyDecrypt with the matching public key.
		cipher.init(Cipher.ENCRYPT_MODE, rsaPrivateKey);
		
		byte[] plainText = cipher.doFinal(cipherText);
		
		return plainText;
	}
	
	/**
	 * 返回签名的base64的字符串
	 * @param data
	 * @param rsaPrivateKey
	 * @return
	 * @throws Exception
	 */
	public static String sign(byte[] data, RSAPrivateKey rsaPrivateKey)
			throws Exception {
		// A new Signature object is created on each call, so concurrent callers share no state.
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initSign(rsaPrivateKey);
		signature.update(data);

		// The raw signature is as long as the modulus. The 128 bytes in main become a
		// 172-character Base64 string (43 groups of 4).
		return encryptBASE64(signature.sign());
	}

	/**
	 * Base64编码
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static String encryptBASE64(byte[] key) throws Exception {
		// encodeBuffer splits its output into lines; removing CR and LF gives one unbroken string,
		// which decryptBASE64 still accepts.
		return (new BASE64Encoder()).encodeBuffer(key).replaceAll("\r|\n", "");
	}
	
	/**
	 * Base64解码
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static byte[] decryptBASE64(String key) throws Exception {
		// Inverse of encryptBASE64, returning the raw bytes.
		return (new BASE64Decoder()).decodeBuffer(key);
	}
	
	// 测试
	public static void main(String[] arg) throws Exception {
		
		String exponentPub = "10001";
		String modulus = "85F5921619E6E131C6A18368F88A00F9D9123C9801233620545B6BEA526B3DDB4AAF33FF07282B31057EB30DEEFBD77DCBB322F7892445A75C47AC4D403F4E064777D0AF381D0574631BDF7EDDAA3429AD70A605AB45F0B8259A4AD655D1BDDD455CFD307463208E18603A21AEEB619179B799E5E913AE17DC7C702CAA34E43F";
		String exponentPri = "7E55C5AB604C34CF4BC3E0F9EB83C33DDE716B81F378B0C036AE6D8CF4A3BD17864CCB9DD5B31560CB0CDD72E392D17D0AD1EBC545AA56A26ACE117A5D80166549DDDE31471622E45721D22DBA70A424C0BDF54EDF6E3C93405C228E278DED9A2C3043FBC3759F9F16B207226FE38F491887421BA40834E83DC2723313EDD491";
		int radix = 16;
		try {
			
			RSAPublicKey rsaPublicKey = RSAUtil.loadPublicKey(modulus, exponentPub,radix);
			RSAPrivateKey rsaPrivateKey = RSAUtil.loadPrivateKey(modulus, exponentPri,radix);
			
			// getEncoded gives X.509 form for the public key and PKCS#8 form for the private key,
			// and both are printed as Base64.
			byte[] publicKeyData = rsaPublicKey.getEncoded();
			byte[] privateKeyData = rsaPrivateKey.getEncoded();
			
			System.out.println("encryptBASE64(publicKeyData):"+encryptBASE64(publicKeyData));
			
			System.out.println("encryptBASE64(privateKeyData):"+encryptBASE64(privateKeyData));
			
			// A single byte of input, far below the PKCS1Padding limit for this modulus.
			byte[] plainText = StringUtil.hexStringToBytes("11");
			
			long time1 = System.currentTimeMillis();
			
			System.out.println("原始数据:"+StringUtil.bytesToHexString(plainText).toUpperCase());
			
			// Timing uses currentTimeMillis, so a fast operation may show 0 ms.
			byte[] cipherText = RSAUtil.publicKeyEncrypt("RSA", "ECB", "PKCS1Padding", rsaPublicKey, plainText);
		
			System.out.println("公钥加密后密文:"+StringUtil.bytesToHexString(cipherText).toUpperCase());
			
			long time2 = System.currentTimeMillis();
			
			System.out.println("公钥加密加密耗时:"+(time2 - time1)+"ms");
			
			plainText = RSAUtil.privateKeyDecrypt("RSA", "ECB", "PKCS1Padding", rsaPrivateKey, cipherText);
			
			long time3 = System.currentTimeMillis();
			
			System.out.println("私钥解密耗时:"+(time3 - time2)+"ms");
			
			System.out.println("私钥解密后明文:"+StringUtil.bytesToHexString(plainText));
			
			// Any exception here jumps to the catch block and skips every later step in main.
			plainText = RSAUtil.privateKeyDecrypt("RSA", "ECB", "PKCS1Padding", rsaPrivateKey, StringUtil.hexStringToBytes("929ea02886c4e2a219785545ae4d7fdfc6d093544908df182154d3b579b3422bc210573082bfa7eeba5513c99bb55559e525aaa8e07de75999189ae0a40d4dab"));
			
			System.out.println("私钥解密后明文1111111111111:"+StringUtil.bytesToHexString(plainText));
			
			String xxx64=encryptBASE64(cipherText);
			
			System.out.println("公钥加密后密文Base64:"+xxx64);
			
			// The Base64 round trip must return the same bytes for the decryption below to
			// succeed.
			byte[] yyy = decryptBASE64(xxx64);
			
			plainText = RSAUtil.privateKeyDecrypt("RSA", "ECB", "PKCS1Padding", rsaPrivateKey, yyy);
			
			System.out.println("64之后私钥解密后明文:"+StringUtil.bytesToHexString(plainText));
			
			System.out.println("原始数据:"+StringUtil.bytesToHexString(plainText));
			
			// The private-key-encrypt and public-key-decrypt pair used for the second round trip.
			cipherText = RSAUtil.privateKeyEncrypt("RSA", "ECB", "PKCS1Padding", rsaPrivateKey, plainText);
			
			xxx64=encryptBASE64(cipherText);
			
			System.out.println("私钥加密后密文Base64:"+xxx64);
			
			System.out.println("私钥加密后密文:"+StringUtil.bytesToHexString(cipherText));
			
			plainText = RSAUtil.publicKeyDecrypt("RSA", "ECB", "PKCS1Padding", rsaPublicKey, cipherText);
			
			System.out.println("公钥解密后明文:"+StringUtil.bytesToHexString(plainText));
			
			System.out.println("==========================================");
			
			System.out.println(sign(StringUtil.hexStringToBytes("1111111111111111111111111111113333333333333333333333333333"), rsaPrivateKey));
			
			String yyy11= "ue9DR5udoQbDE9cV7Ct4tGyLiXcSufUczY2vPDp13tQ4Fe/ZDKx+6uTvdkOeXNBnsLNThsHETSYARLOnRpJJ7g==";
			// The decoded bytes go through hex and back before decryption; the detour yields the
			// same bytes.
			String yyy22 = StringUtil.bytesToHexString(decryptBASE64(yyy11));
			
			System.out.println("yyy22:"+yyy22);
			
			byte[] yyy33 = RSAUtil.publicKeyDecrypt("RSA", "ECB", "PKCS1Padding", rsaPublicKey, StringUtil.hexStringToBytes(yyy22));
			
			System.out.println("公钥解密后明文:"+StringUtil.bytesToHexString(yyy33));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
