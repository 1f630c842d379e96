/*
 * Creates SM2 key pairs on the sm2p256v1 curve, converts keys to and from byte encodings, and
 * signs and verifies messages with SM3. Signing and verifying both hash the message behind a Z
 * value that sm2GetZ builds from ENTLA, IDA, the curve constants and the public key, so both sides
 * must use the same ENTLA and IDA for a signature to check out. Each method rebuilds the curve
 * parameters itself, and no key state is kept between calls. The byte-array sign produces 64 bytes
 * as r then s, and verify reads that same layout back.
 */
package lanvavik.tools.algorithmic.sm;

import java.math.BigInteger;
import java.security.SecureRandom;

import lanvavik.tools.util.StringUtil;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;

public class SM2 {
	
	
	/**
	 * Decoded from hex together with IDA and hashed first into Z, so changing either value changes
	 * every Z and breaks verification of signatures made before the change.
	 */
	private String ENTLA = "0080";//用户ID的长度
	
	private String IDA = "31323334353637383132333435363738";//用户ID
	
	
	/**
	 * 生产公私钥对(可用于密钥协商)
	 * @return
	 */
	public AsymmetricCipherKeyPair generateKeyPair()
	{
		X9ECParameters x9ECParameters = GMNamedCurves.getByOID(GMObjectIdentifiers.sm2p256v1);
		ECDomainParameters ecDomainParameters = new ECDomainParameters(x9ECParameters.getCurve(),
				x9ECParameters.getG(), x9ECParameters.getN(), x9ECParameters.getH(),
				x9ECParameters.getSeed());
		// A new SecureRandom is made on each call, and the generator draws the private scalar from
		// it.
		ECKeyGenerationParameters ecKeyGenerationParameters = new ECKeyGenerationParameters(ecDomainParameters, new SecureRandom());
		ECKeyPairGenerator ecKeyPairGenerator = new ECKeyPairGenerator();
		ecKeyPairGenerator.init(ecKeyGenerationParameters);
		AsymmetricCipherKeyPair pair = ecKeyPairGenerator.generateKeyPair();
	   
		ECPublicKeyParameters ecpub = (ECPublicKeyParameters) pair.getPublic();
		ECPoint publicKey = ecpub.getQ();
		// The check compares the lengths of the coordinates' hexadecimal text. Any coordinate that
		// prints with other than 64 digits makes this method return null instead of the pair, so
		// callers must test the result.
		boolean valid = validPubXY(publicKey); //校验公钥
		if(!valid) {
			pair = null;
		}      
        return pair;
	}
	
	/**
	 * 生产公私钥对
	 * @return
	 */
	public AsymmetricCipherKeyPair generateKeyPair(byte[] privateKey,byte[] publicKey)
	{    
        X9ECParameters x9ECParameters = GMNamedCurves.getByOID(GMObjectIdentifiers.sm2p256v1);
		ECDomainParameters ecDomainParameters = new ECDomainParameters(x9ECParameters.getCurve(),
				x9ECParameters.getG(), x9ECParameters.getN(), x9ECParameters.getH(),
				x9ECParameters.getSeed());
        
        // decodePoint reads both compressed and uncompressed encodings, so the 33-byte output of
        // getPublicKey can be passed straight back in here.
        ECPoint Pa = x9ECParameters.getCurve().decodePoint(publicKey);
        ECPublicKeyParameters ecpub=new ECPublicKeyParameters(Pa,ecDomainParameters);
		// The bytes are read as an unsigned magnitude, so a leading byte of 0x80 or above stays
		// positive; the sign byte kept by getPrivateKey's toByteArray output is also accepted.
		BigInteger d=new BigInteger(1,privateKey);			
		ECPrivateKeyParameters ecpriv=new ECPrivateKeyParameters(d,ecDomainParameters);
		return new AsymmetricCipherKeyPair(ecpub, ecpriv);
	}
	
	/**
	 * 获取私钥(B2进制)
	 * @param keyPair
	 * @return
	 */
	public byte[] getPrivateKey(AsymmetricCipherKeyPair keyPair)
	{
        ECPrivateKeyParameters ecpriv = (ECPrivateKeyParameters) keyPair.getPrivate();
        BigInteger privateKey = ecpriv.getD();
		// toByteArray is two's-complement and minimal, so its length varies: 33 bytes when the top
		// bit of a 32-byte value is set, and fewer when leading bytes are zero.
		return privateKey.toByteArray();
	}
	
	/**
	 * 获取公钥(压缩格式)
	 * @param keyPair
	 * @return
	 */
	public byte[] getPublicKey(AsymmetricCipherKeyPair keyPair)
	{
        ECPublicKeyParameters ecpub = (ECPublicKeyParameters) keyPair.getPublic();
        // A compressed encoding is 33 bytes: a 02 or 03 prefix for Y's parity, then 32 bytes of X.
        return ecpub.getQ().getEncoded(true);//默认采用压缩格式
	}
	
	/**
	 * 公钥校验
	 * @param publicKey
	 * @return
	 */
	public boolean validPubXY(ECPoint publicKey) {
		String x = publicKey.getXCoord().toString().toUpperCase();
		String y = publicKey.getYCoord().toString().toUpperCase();
		// These prints run on every validation, including each call to generateKeyPair().
		System.out.println("x:"+x);
		System.out.println("y:"+y);
		if(x.length() != 64 || y.length() != 64)
			return false;			
		return true;
	}

	
	/**
	 * 生产数字签名
	 * @param keypair 密钥对
	 * @param src 需要签名的数据
	 * @return
	 */
	public BigInteger[] sign(AsymmetricCipherKeyPair keypair,byte[] src) {
		SM3Digest sm3 = new SM3Digest();
		
		ECPublicKeyParameters ecpub = (ECPublicKeyParameters) keypair.getPublic();
		// Z is built from the pair's own public key, so the public and private halves must match,
		// or verify will reject the signature.
		byte[] z = sm2GetZ(ecpub);
		
		byte[] hashData = new byte[32];
		sm3.update(z, 0, z.length);
		sm3.update(src, 0, src.length);
		sm3.doFinal(hashData, 0);
	
		// Reading with sign 1 makes e the unsigned value of the 32-byte digest.
		BigInteger e = new BigInteger(1,hashData);
		SecureRandom random = new SecureRandom();
		while(true)
		{
			ECPrivateKeyParameters ecpriv=(ECPrivateKeyParameters) keypair.getPrivate();
			BigInteger ecc_n =ecpriv.getParameters().getN();
			// 随机数k取值范围[1, n-1]
			BigInteger k=new BigInteger(ecc_n.bitLength(), random);
			if(k.signum()==0||k.compareTo(ecc_n)>=0)
			        continue;
			ECPoint kp= ecpriv.getParameters().getG().multiply(k);
			BigInteger userD=ecpriv.getD();
	     
			// r = (e + x1) mod n, where x1 is the affine X of k*G. normalize() converts the point
			// to affine form before X is read.
			BigInteger r=e.add(kp.normalize().getXCoord().toBigInteger()).mod(ecc_n);
			// A zero r, or an r where r + k equals n, starts the loop over with a fresh k.
			if(r.equals(BigInteger.ZERO)||r.add(k).equals(ecc_n))
			        continue;

			// Together with the steps below, this computes s = (1 + d)^-1 * (k - r*d) mod n.
			// BigInteger.mod never returns a negative number, so a negative k - r*d still ends up
			// in [0, n-1].
			BigInteger da_1=userD.add(BigInteger.ONE);;
			da_1=da_1.modInverse(ecc_n);
			BigInteger s=r.multiply(userD);
			s=k.subtract(s).mod(ecc_n);
			s=da_1.multiply(s).mod(ecc_n);
			if(!s.equals(BigInteger.ZERO))
			        return new BigInteger[]{r,s};
		}
		
	}
	
	/**
	 * 生成签名(r、s各32字节拼接, 不满32字节时前补0)
	 * @param src 源数据
	 * @param keypair 密钥对
	 * @return
	 */
	
	public byte[] sign(byte[] src,AsymmetricCipherKeyPair keypair) {

		BigInteger[] rs = sign(keypair,src);
		BigInteger r = rs[0];
		BigInteger s = rs[1];
		byte[] signBytes = new byte[64];
		byte[] rBytes = r.toByteArray();
		byte[] sBytes = s.toByteArray();
		// A 33-byte array means the value needed a leading zero sign byte, and dropping it leaves
		// the 32 magnitude bytes. Shorter arrays are right-aligned by the copy offsets below. For
		// example, a 31-byte r lands at offset 1, with byte 0 left as zero.
		if(33 == rBytes.length){
			byte[] tmp = new byte[rBytes.length - 1];
			System.arraycopy(rBytes, 1, tmp, 0, tmp.length);
			rBytes = tmp;
		}
		if(33 == sBytes.length){
			byte[] tmp = new byte[sBytes.length - 1];
			System.arraycopy(sBytes, 1, tmp, 0, tmp.length);
			sBytes = tmp;
		}
		System.arraycopy(rBytes,0,signBytes,32-rBytes.length,rBytes.length);
		System.arraycopy(sBytes,0,signBytes,64-sBytes.length,sBytes.length);

		return signBytes;
	}
	
	/**
	 * Expects sign to hold at least 64 bytes, r in the first 32 and s in the next 32, and pubKey
	 * to be a compressed or uncompressed point encoding.
	 */
	public boolean verify(byte[] src,byte[] sign,byte[] pubKey)
	{
		SM3Digest sm3 = new SM3Digest();
		X9ECParameters x9ECParameters = GMNamedCurves.getByOID(GMObjectIdentifiers.sm2p256v1);
		ECDomainParameters ecDomainParameters = new ECDomainParameters(x9ECParameters.getCurve(),
				x9ECParameters.getG(), x9ECParameters.getN());
		ECPoint Pa = x9ECParameters.getCurve().decodePoint(pubKey);
		ECPublicKeyParameters ecpub=new ECPublicKeyParameters(Pa,ecDomainParameters);
		
		byte[] z = sm2GetZ(ecpub);
		
		byte[] hashData = new byte[32];
		sm3.update(z, 0, z.length);
		sm3.update(src, 0, src.length);
		sm3.doFinal(hashData, 0);
		
		BigInteger e = new BigInteger(1,hashData);  //hash之后的M^
		
		ECPoint G=ecpub.getParameters().getG();
		BigInteger ecc_n=ecpub.getParameters().getN();		
		
		// A zero byte is placed in front so that BigInteger(byte[]) reads the value as positive.
		// Without it, a first byte such as 0xA3 would give a negative r.
		byte[] rBytes = new byte[33];
		byte[] sBytes = new byte[33];
		System.arraycopy(sign, 0, rBytes, 1, 32);
		System.arraycopy(sign, 32, sBytes, 1, 32);
		BigInteger r = new BigInteger(rBytes);
		BigInteger s = new BigInteger(sBytes);
		
		// Values of r or s outside [1, n-1] are refused before any point arithmetic is done.
		if( r.compareTo(BigInteger.ONE) < 0 || r.compareTo(ecc_n) >= 0){
					return false;
		}
		
		if( s.compareTo(BigInteger.ONE) < 0 || s.compareTo(ecc_n) >= 0){
			  return false;
		}
		
		// t = (r + s) mod n. A zero t is refused, because s*G + t*Pa would then carry no
		// dependence on the public key.
		BigInteger t = r.add(s).mod(ecc_n);
		if(t.equals(BigInteger.ZERO))
         return false;
		// This rebuilds the point s*G + t*Pa. Its affine X, added to e mod n, equals r only when s
		// was made with the private key that matches Pa.
		ECPoint k = G.multiply(s);
    		k=k.add(Pa.multiply(t));  //s*g+Pa*t
			BigInteger R=e.add(k.normalize().getXCoord().toBigInteger()).mod(ecc_n);//(m+x)mod n	   
			return R.equals(r);
        
	}
	
	/**
	 * 获取公钥编码(压缩格式)</br>
	 * X、Y各32字节
	 * @param pubKeyX
	 * @param pubKeyY
	 * @return
	 */
	public byte[] getPublicKey(BigInteger pubKeyX,BigInteger pubKeyY)
	{
		ECCurve curve = GMNamedCurves.getByOID(GMObjectIdentifiers.sm2p256v1).getCurve();
		// createPoint takes the affine X and Y as given, and the result is the 33-byte compressed
		// form.
		return curve.createPoint(pubKeyX, pubKeyY).getEncoded(true);//默认采用压缩格式
	}

	/**
	 * 获取公钥编码(压缩格式)
	 * @param pubHex
	 * @return
	 */
	public byte[] getPublicKey(String pubHex)
	{
		ECCurve curve = GMNamedCurves.getByOID(GMObjectIdentifiers.sm2p256v1).getCurve();
		// Turns a hex point in either encoding into the compressed 33-byte form.
		return curve.decodePoint(Hex.decode(pubHex)).getEncoded(true);//默认采用压缩格式
	}

	
	/**
	GET Z: SM3 3 Hash  (za=ENTLA+IDA+a+b+Gx+Gy+Pax+Pay)</br>
	GET Z: SM3 3 杂凑 (za=ENTLA+IDA+a+b+Gx+Gy+Pax+Pay)
	*/
	public byte[] sm2GetZ(ECPublicKeyParameters ecpub) {
		// The order of the updates below fixes the value of Z, so both signer and verifier must
		// feed the same fields in the same order.
		SM3Digest sm3 = new SM3Digest();
		byte[] p = StringUtil.hexStringToBytes(ENTLA+IDA); //ENTLA+IDA
		sm3.update(p, 0, p.length);  
		//a
		p =StringUtil.hexStringToBytes(ecpub.getParameters().getCurve().getA().toBigInteger().toString(16));
		sm3.update(p, 0, p.length);
	 	       	  
		//b		 
		p = StringUtil.hexStringToBytes(ecpub.getParameters().getCurve().getB().toBigInteger().toString(16));
		sm3.update(p, 0, p.length);
	       	  
		//gx 	 
		p = StringUtil.hexStringToBytes(ecpub.getParameters().getG().getDetachedPoint().getRawXCoord().toString());
		sm3.update(p, 0, p.length);
	       	  
		//gy
		p = StringUtil.hexStringToBytes(ecpub.getParameters().getG().getDetachedPoint().getRawYCoord().toString());
		sm3.update(p, 0, p.length);
	       	  		       	 
		//pax
		p = ecpub.getQ().normalize().getXCoord().getEncoded();
		sm3.update(p, 0, p.length);
	       	  
	       	  //pay
		p = ecpub.getQ().normalize().getYCoord().getEncoded();
		sm3.update(p, 0, p.length);
	       		       	 		 
		byte[] md = new byte[sm3.getDigestSize()];
		sm3.doFinal(md, 0);
		return md;
	}
	
	
	/**
	 * Runs a demo: it makes a pair, prints both keys in hex, signs a short message, and verifies
	 * it with the compressed public key. It then checks a fixed message and signature against a
	 * fixed key.
	 */
	public static void main(String[] args) throws Exception
	{		
		 /**
		  * 生产公私钥对(此加密平台使用)
		  */
		 SM2 sm2 = new SM2();
		 AsymmetricCipherKeyPair keyPair = sm2.generateKeyPair();
		 byte[] publicKeys = sm2.getPublicKey(keyPair);
		 byte[] privateKeys = sm2.getPrivateKey(keyPair);
		 String publickeystr = StringUtil.bytesToHexString(publicKeys).toUpperCase();
		 String privatekeystr = StringUtil.bytesToHexString(privateKeys).toUpperCase();
		 System.out.println(publickeystr);
		 System.out.println(privatekeystr);
		 
	    
		 byte[] data=StringUtil.hexStringToBytes("AABBCC112233");        
		 
	
		 byte[] sign = sm2.sign(data, keyPair);
		 System.out.println(StringUtil.bytesToHexString(sign));  
		 boolean check = sm2.verify(StringUtil.hexStringToBytes("AABBCC112233"), sign,publicKeys);
		 System.out.println(check);


		 // This is a compressed 33-byte key. The check below uses the 64-byte r-then-s layout that
		 // verify expects.
		 byte[] publicKeys1 = StringUtil.hexStringToBytes("0338F7833552427FCE6B39C0E8E2C68422B9CC56B3666DE863810A091E57F7CCE6");
		 boolean check1 = sm2.verify(StringUtil.hexStringToBytes("810149240101000002120135585012400000560404002103A711C845CE47F35E33C0423F149FBEF3F10AC491DD84E564AD659DB1F86BDB4C714CF1C6191B0429CC2C3BABDFDDC7FBBEC8E7A743466CC7DC2CA07CD93C0FDEC0B67E120429C11DBD5BBAAC4CF05AB980AAA0ACFC89E5EA227C4B10481BC07F00000000000000000000003090002639000000000030900026390135585001355850000002000338F7833552427FCE6B39C0E8E2C68422B9CC56B3666DE863810A091E57F7CCE65E9C75801C2000158E67E7F8034CA631C09C6FD04DED569A8B21DD82422FD69DCC514A7BD053CE7DB1B2BB3590AD5638C6200D751E9DE4134801D4BD63ACA856360C75C29EB6DF8B5B9B5917"), StringUtil.hexStringToBytes("A3B325A8258D057F21F26B6239E5E0FD61E4B8878191064B96799A6AE3A62BEDA6DD2F09DEF5E175FF4A6F6A12DF88061FA267D90D7DAE042CF776651AAF13CE"), publicKeys1);
		System.out.println(check1);

		 
	}
}
