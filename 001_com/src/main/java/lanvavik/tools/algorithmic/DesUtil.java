/*
 * Encrypts and decrypts with DES or triple DES through the JCE Cipher, taking the key and data as
 * hex strings and returning upper-case hex. desEncrypt and desDecrypt turn the hex into bytes with
 * StringUtil and call encryptMode or decryptMode with an empty mode and padding, so these fall
 * back to ECB and NoPadding. The two private methods share the same defaulting and the same
 * 16-to-24-byte key expansion, so a key used to encrypt also decrypts. Because padding defaults to
 * NoPadding, data must already fill whole 8-byte blocks.
 */
package lanvavik.tools.algorithmic;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import lanvavik.tools.util.StringUtil;

public class DesUtil {
	
	/**
	 * Names meant for the first argument of desEncrypt and desDecrypt; any other name goes
	 * straight into Cipher.getInstance.
	 */
	public static String DESALG_3DES="DESede";//3DES
	public static String DESALG_DES="DES";//DES
	
	/**
	 * DES算法加密
	 * @param desAlgor DES算法
	 * @param desMode DES模式
	 * @param padding 填充
	 * @param keybyte 密钥明文
	 * @param src 明文
	 * @return 密文
	 */
	private static byte[] encryptMode(String desAlgor,String desMode, String padding, byte[] keybyte, byte[] src) {
		
		// Null or empty values fall back to DESede, ECB and NoPadding, so the transformation built
		// below always has all three parts.
		if(null==desAlgor||desAlgor.equals(""))desAlgor="DESede";
		if(null==desMode||desMode.equals(""))desMode="ECB";
		if(null==padding||padding.equals(""))padding="NoPadding";
		
		//16字节双倍长密钥扩展为24字节(K1K2K1)
		byte[] keys=null;
		// With DESede, key bytes k0..k15 become k0..k15 followed by k0..k7. Keys of any other
		// length, and every DES key, pass through unchanged and must already have a length the
		// algorithm accepts.
		if(desAlgor.equals("DESede")){
			if(16 == keybyte.length){
				keys=new byte[24];
				System.arraycopy(keybyte, 0, keys, 0, 16);
				System.arraycopy(keybyte, 0, keys, 16, 8);
			}else{
				keys = keybyte;
			}
		}else{
			keys = keybyte;
		}
		
		// Any failure, such as an unknown algorithm, a bad key length or data that does not fill
		// whole blocks under NoPadding, is printed, and the method then returns null instead of
		// throwing.
		try {
			// 生成密钥
			SecretKey deskey = new SecretKeySpec(keys, desAlgor);
			// 加密
			String cipherAlgor = desAlgor+"/"+desMode+"/"+padding;
			// With all defaults the transformation reads "DESede/ECB/NoPadding".
			Cipher cipher = Cipher.getInstance(cipherAlgor);
			cipher.init(Cipher.ENCRYPT_MODE, deskey);
			// Under NoPadding, input and output have the same length: 16 bytes in gives 16 bytes
			// out.
			return cipher.doFinal(src);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e2) {
			e2.printStackTrace();
		} catch (Exception e3) {
			e3.printStackTrace();
		}
		// Reached only after an exception.
		return null;
	}
	
	/**
	 * 解密
	 * @param desAlgor DES算法
	 * @param desMode DES模式
	 * @param padding 填充
	 * @param keybyte 密钥明文
	 * @param src 密文
	 * @return 明文
	 */
	private static byte[] decryptMode(String desAlgor,String desMode, String padding, byte[] keybyte,byte[] src) {
		
		// Defaulting must stay identical to encryptMode, or ciphertext from one method will not
		// decrypt in the other.
		if(null==desAlgor||desAlgor.equals(""))desAlgor="DESede";
		if(null==desMode||desMode.equals(""))desMode="ECB";
		if(null==padding||padding.equals(""))padding="NoPadding";
		
		//16字节双倍长密钥扩展为24字节(K1K2K1)
		byte[] keys=null;
		if(desAlgor.equals("DESede")){
			if(16 == keybyte.length){
				keys=new byte[24];
				System.arraycopy(keybyte, 0, keys, 0, 16);
				System.arraycopy(keybyte, 0, keys, 16, 8);
			}else{
				keys = keybyte;
			}
		}else{
			keys = keybyte;
		}
		
		try {
			// 生成密钥
			SecretKey deskey = new SecretKeySpec(keys, desAlgor);
			// 解密
			String cipherAlgor = desAlgor+"/"+desMode+"/"+padding;
			Cipher cipher = Cipher.getInstance(cipherAlgor);
			cipher.init(Cipher.DECRYPT_MODE, deskey);
			return cipher.doFinal(src);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e2) {
			e2.printStackTrace();
		} catch (Exception e3) {
			e3.printStackTrace();
		}
		// Reached only after an exception.
		return null;
	}
	
	/**
	 * 密钥加密
	 * @param encryptMode 加密算法(DESede/DES)
	 * @param key 密钥16进制字符格式
	 * @param data 待加密原文16进制字符格式
	 * @return 密文16进制字符格式
	 */
	public static String desEncrypt(String encryptMode,String key,String data){
		
		// Null or empty encryptMode also selects DESede. In main, a 16-hex-digit DES key with 16
		// hex digits of data gives 8 bytes in and 16 hex digits out.
		byte[] result = encryptMode(encryptMode,"","",
				StringUtil.hexStringToBytes(key),
				StringUtil.hexStringToBytes(data));
		
		// The result is upper-cased, so callers comparing hex output should use upper case.
		return StringUtil.bytesToHexString(result).toUpperCase();
	}
	
	
	/**
	 * 密钥解密
	 * @param encryptMode 解密算法(DESede/DES)
	 * @param key 密钥16进制字符格式
	 * @param data 待解密密文16进制字符格式
	 * @return 明文16进制字符格式
	 */
	public static String desDecrypt(String encryptMode,String key,String data){
		
		// Hex produced by desEncrypt with the same key and algorithm comes back as the original
		// hex data.
		byte[] result = decryptMode(encryptMode,"","",
				StringUtil.hexStringToBytes(key),
				StringUtil.hexStringToBytes(data));
		
		return StringUtil.bytesToHexString(result).toUpperCase();
	}
	
	/**
	 * 测试
	 * @param arg
	 */
	public static void main(String[] arg){

		// The data is a 16-character ASCII string turned into bytes and then hex. Its 16 bytes
		// fill exactly two 8-byte blocks, as NoPadding requires.
		System.out.println(DesUtil.desEncrypt("DESede","6C79677964736D6B6B6D73647967796C",
				StringUtil.bytesToHexString("0611111111FFFFFF".getBytes())));
		
		/** 从密文求明文 */
		System.out.println(DesUtil.desDecrypt("DESede","11111111111111112222222222222222",
				"E2EA5AF6E11E5630C45E6D2640A3CD3C3D8ABC91B016180FA52788CA97D95822"));
		
		
		// Single-DES round trip: an 8-byte key and an 8-byte block, each written as 16 hex digits.
		System.out.println(DesUtil.desEncrypt("DES","1111111111111111","2222222222222222"));
		System.out.println(DesUtil.desDecrypt("DES","1111111111111111","950973182317F80B"));

		try {
			// GBK is named explicitly, so the printed bytes do not depend on the platform's
			// default charset.
			System.out.println(StringUtil.bytesToHexString( "示例公司专用密钥".getBytes("GBK")).toUpperCase());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
