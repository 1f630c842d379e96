/*
 * Frames and reads length-prefixed GBK datagrams for the upload client. Each outgoing frame is a
 * fixed header, "00" and the body, preceded by a four-digit decimal count of the bytes after it.
 * readDatagram strips that prefix, and checkDatagram4008 accepts a returned body only if its
 * two-character code at offset 20 is "00".
 */
package lanvavik.tools.transfile.productV1;

import java.io.InputStream;

import lanvavik.tools.util.ByteUtil;
import lanvavik.tools.util.StringUtil;

public class CommToolProductV1 {
	
	public static boolean checkDatagram4008(byte[] datagram) throws Exception
	{
		if(datagram==null)
			throw new Exception("response error");
		// Offset 20 counts from the start of the body returned by readDatagram, after the prefix
		// is gone; a body shorter than 22 bytes makes this constructor throw.
		String RespCode=new String(datagram,20,2,"GBK");
		if(!RespCode.equals("00"))
			throw new Exception("response code error:"+RespCode);
		return true;
	
	}
	
	public static byte[] builtDatagram(byte[] datagram_body) throws Exception{
		byte[] datagram = ByteUtil.connectBytes(StringUtil.
						addLeftZero("", 12).concat("00").getBytes("GBK"), datagram_body);
		// The prefix counts header and body but not itself, so 321 bytes after it give "0321".
		datagram=ByteUtil.connectBytes(StringUtil.
		                    addLeftZero(datagram.length+"", 4).getBytes("GBK"), datagram);
		return datagram;
	}
	
	public static byte[] builtDatagram(String head, byte[] b) throws Exception{
		String datagram_head=StringUtil.addLeftZero("", 12).concat("00");
		// The body is decoded from GBK and encoded again, so the prefix counts the re-encoded
		// bytes.
		String datagram=datagram_head.concat(head).concat(new String(b,"GBK"));
		byte[] datagramB=datagram.getBytes("GBK");
		datagram=StringUtil.addLeftZero(datagramB.length+"", 4).concat(datagram);
		
		datagramB=datagram.getBytes("GBK");
		
		return datagramB;
	}
	
	public static byte[] readDatagram(InputStream in) throws Exception{
		byte[] bodylength=new byte[4];
		int i=in.read(bodylength,0 , 4);
		if(i==4){
		    // The prefix is parsed as decimal text, so "0150" asks for a 150-byte body, and "0000"
		    // returns an empty array.
		    int length = Integer.parseInt(new String(bodylength).toString());
		    if (length < 0) {
		    	System.out.println("length:"+length);
		    	return null;
		    }
	        byte[] body = new byte[length];
		    i=in.read(body,0 , length);
		    // Reads until the body is whole; a stream that ends first yields null.
		    while (i != length) {
		    	int j=in.read(body, i, length - i);
		        if (j == -1) {
		            break;
		        }
		        i += j;
		    }
		    if (i != length){
		    	System.out.println("2");
		       body=null;
		    }
		    return body;
		}
		else{
			System.out.println("i:"+i);
		}
		return null;
	}
	
}
