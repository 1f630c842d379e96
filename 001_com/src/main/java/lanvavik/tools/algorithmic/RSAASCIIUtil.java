/*
 * Encrypts a text string with an RSA private key into hex and turns that hex back into text with
 * the public key. A caller-chosen charset converts between text and bytes on each side.
 * privateKeyEncrypt goes text → bytes → cipher → hex, and publicKeyDecrypt goes hex → bytes →
 * cipher → text, so both sides must use the same charset. A null or empty algorithm, mode or
 * padding becomes RSA, ECB or PKCS1Padding, and every exception reaches the caller.
 */
package lanvavik.tools.algorithmic;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import lanvavik.tools.util.StringUtil;

public class RSAASCIIUtil {
	
	/**
	 * 私钥加密
	 * @param algor 算法
	 * @param mode 模式
	 * @param padding 填充类型
	 * @param rsaPrivateKey 私钥
	 * @param data 原文ASCII字符串
	 * @param charset 字符集
	 * @return 密文16进制字符串
	 * @throws Exception
	 */
	public static String privateKeyEncrypt(String algor,String mode,String padding,RSAPrivateKey rsaPrivateKey,String data,String charset) throws Exception{
		
		// This array holds the input text encoded with charset, and it is what gets encrypted. In
		// UTF-8, "instid=12345678" is 15 bytes.
		byte[] cipherText = data.getBytes(charset);
		
		String algorithmName=algor;
		String modeName=mode;
		String paddingName=padding;

		// Each default is applied separately, so a caller can override only the padding and keep
		// RSA and ECB.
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

		cipher.init(Cipher.ENCRYPT_MODE, rsaPrivateKey);
		
		// Under PKCS1Padding the input may be at most the modulus length minus 11 bytes. The
		// 128-hex-digit (64-byte) modulus in main allows 53 bytes.
		byte[] plainText = cipher.doFinal(cipherText);

		// The hex is not upper-cased here; main upper-cases it only for printing.
		String result = StringUtil.bytesToHexString(plainText);
		
		return result;
	}

	/**
	 * 公钥解密
	 * @param algor 算法
	 * @param mode 模式
	 * @param padding 填充类型
	 * @param rsaPublicKey 公钥
	 * @param data 密文16进制字符串
	 * @param charset 字符集
	 * @return 原文ASCII字符串
	 * @throws Exception
	 */
	public static String publicKeyDecrypt(String algor,String mode,String padding,RSAPublicKey rsaPublicKey,String data,String charset) throws Exception{
		byte[] cipherText = StringUtil.hexStringToBytes(data);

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

		cipher.init(Cipher.DECRYPT_MODE, rsaPublicKey);
		
		byte[] plainText = cipher.doFinal(cipherText);
		
		// 按字符集转换为字符串
		String result = new String(plainText,charset);

		return result;
	}
	
	// 测试
	public static void main(String[] arg) {
		
		String exponentPub = "10001";
		String modulus = "CF958C3C946B331B624C915D3D417234834FFA8082A9C5C7F17FA106FAC65B544C24C19A9801D59DCA191D5996BFC5122ED1923A3E7BD68BE5FA2BF69F472359";
		String exponentPri = "958B49ECF68B47D5297AB99A2F1FEFD36EE9F630107197FF53B63B5E58D8FF3F2D4A4266530C3F675B5ADBDB09934803CD9B366B0A66DCE3E4D0867E36099E01";
		
		try {
			
			// Both keys share one modulus, and radix 16 parses every string as hex.
			RSAPublicKey rsaPublicKey = RSAUtil.loadPublicKey(modulus, exponentPub,16);
			RSAPrivateKey rsaPrivateKey = RSAUtil.loadPrivateKey(modulus, exponentPri,16);
			
			String encData = RSAASCIIUtil.privateKeyEncrypt("RSA", "ECB", "PKCS1Padding", rsaPrivateKey, "instid=12345678","UTF-8");
			System.out.println("私钥加密后密文:" + encData.toUpperCase());
			// encData is passed exactly as returned, not in the upper-cased form that was printed.
			String decData = RSAASCIIUtil.publicKeyDecrypt("RSA", "ECB", "PKCS1Padding", rsaPublicKey, encData,"UTF-8");
			System.out.println("公钥解密后明文:" + decData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
