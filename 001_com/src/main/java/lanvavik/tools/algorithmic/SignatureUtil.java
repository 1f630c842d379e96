/*
 * Signs text with an RSA private key and checks such signatures with the public key. When no
 * signature algorithm is given, it falls back to SHA1WithRSA. Both methods encode the text with
 * the caller's charset before hashing, so signer and verifier must agree on both charset and
 * algorithm. An unknown algorithm or charset throws to the caller. main signs a sample string,
 * prints the signature as Base64 and hex, and verifies it.
 */
package lanvavik.tools.algorithmic;

import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import lanvavik.tools.util.StringUtil;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

/**
 * 对数据签名
 *
 */
public class SignatureUtil {
	
	/**
	 * Used whenever signAlgor is null or empty; unlike RSAUtil.SIGNATURE_ALGORITHM, this field is
	 * final.
	 */
	private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";//SHA256withRSA
	
	/**
	 * 签名
	 * @param data 待签名数据
	 * @param charset 字符集
	 * @param privateKey 私钥
	 * @param signAlgor 签名算法,默认SHA1WithRSA
	 * @return
	 * @throws Exception
	 */
	public static byte[] signature(String data,String charset,RSAPrivateKey privateKey,String signAlgor) throws Exception{
		
		// Non-ASCII text, like the sample in main, encodes to different bytes in UTF-8 and GBK, so
		// the same string can give two different signatures.
		byte[] plainText = data.getBytes(charset);
				
		Signature signature = Signature.getInstance( (null==signAlgor||signAlgor.equals(""))?SIGNATURE_ALGORITHM:signAlgor);
		
		signature.initSign(privateKey);
		
		signature.update(plainText);

		// The signature is as long as the modulus: 128 bytes for the 256-hex-digit modulus in
		// main.
		byte[] signData = signature.sign();
		
		return signData;
	}
	
	
	/**
	 * 验签
	 * @param data 待验签数据
	 * @param charset 字符集
	 * @param signData 签名
	 * @param publicKey 公钥
	 * @param signAlgor 签名算法: 默认SHA1WithRSA
	 * @return
	 * @throws Exception
	 */
	public static boolean signVerified(String data,String charset,byte[] signData,RSAPublicKey publicKey,String signAlgor) throws Exception{
		
		byte[] plainText = data.getBytes(charset);
		
		// Defaulting matches signature(); a different algorithm here than at signing time makes
		// verification fail.
		Signature signature = Signature.getInstance((null==signAlgor||signAlgor.equals(""))?SIGNATURE_ALGORITHM:signAlgor);
				
		signature.initVerify(publicKey);
		
		signature.update(plainText);
		
		// A well-formed but non-matching signature gives false; a malformed one can throw
		// SignatureException instead.
		boolean verify = signature.verify(signData);
		
		return verify;
	}
	
	// 测试
	public static void main(String[] arg) {
		
		String modulus = "A48D3AA7253648A7B056188D8289F1DF50208451FAB4E713EBA6A13D98C8F8F55BF7C2C73380F1293D541FA7856CFE7E6B4065370087E93E42BED4072DB34CA621B01D901D86A6DE6006B3F58DC6C758D6923AE6795D7920B2C0A7727CEE037AE7F3C1301A7045ED2195ECCF031B75EC696EE1BC9F14DEC88656873B0FBC9437";
		String exponent = "112B4331696A8E8E2091FB21D8BAF7E7AAFE998FCC2ECFE57E32F6A3ECAB1B7ECE47BDA4F734BEF4E497406E4437A91E1BA6AE68DCBF5190D37A01B976053D3BF54320F1776180B2DA350C4AD27E27185C2ED5453FBBD3406DCEAC9F5A898B0021567903797696F8405AB6241BDC03B5CF534E244D5C91C1CC436A3916BF79A1";

		try {

			// The public exponent is parsed as hex and shares the private key's modulus.
			RSAPublicKey publicKey = RSAUtil.loadPublicKey(modulus, "10001", 16);
			RSAPrivateKey privateKey = RSAUtil.loadPrivateKey(modulus, exponent,16);
			
			System.out.println(publicKey.toString());
			System.out.println(privateKey.toString());
			
			String data = "BCBZ1CB奔驰CBPPCBZPPCBZPPNKCPHM京AF0236CPLX1CSID1001CSPTLSDKPT0GCSD10GKJIP192.168.1.1HTTPHDDZJCKBH123JCKMC花园入口JWDBZ1JYLXcarinuploadQQSJ2017-10-25 16:39:27SFWC1SJH13000000000SYCWS250TCCCWS500TCCIDWTCCJD125.44TCCMC阳光花园TCCWD445.12TGSJ2017-10-25 16:39:27TPCSCC1TPIDS[\"test.jpg\"]YKBZ1ZCCLS250ZXD990";
			
			// An empty algorithm selects SHA1WithRSA.
			byte[] signData = signature(data, "UTF-8", privateKey,"");
			
			System.out.println("encryptBASE64(signData)"+encryptBASE64(signData));
			
			System.out.println("签名数据=[" + StringUtil.bytesToHexString(signData).toUpperCase() + "]");
			
			boolean signVerify = signVerified(data,"UTF-8", signData, publicKey,"");
			
			System.out.println("验签结果=[" + signVerify + "]");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Base64编码
	 * @param key
	 * @return
	 * @throws Exception
	 */
	private static String encryptBASE64(byte[] key) throws Exception {
		// Removes the line breaks that encodeBuffer inserts, so the Base64 prints as one line.
		return (new BASE64Encoder()).encodeBuffer(key).replaceAll("\r|\n", "");
	}
	
	/**
	 * Base64解码
	 * @param key
	 * @return
	 * @throws Exception
	 */
	private static byte[] decryptBASE64(String key) throws Exception {
		return (new BASE64Decoder()).decodeBuffer(key);
	}
	
}
