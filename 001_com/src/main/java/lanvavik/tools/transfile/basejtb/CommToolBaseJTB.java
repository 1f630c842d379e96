/*
 * Frames and reads the length-prefixed datagrams that the upload and download classes exchange.
 * Outgoing bodies get a 14-character zero header and a 4-digit byte count. Incoming datagrams come
 * back without that count, and a reply passes only when its response code is "00".
 */
package lanvavik.tools.transfile.basejtb;

import java.io.InputStream;

import lanvavik.tools.util.ByteUtil;
import lanvavik.tools.util.StringUtil;

/**
 * 
*
* @description 通信公共类
* 
*/
public class CommToolBaseJTB {
	
	// 检查并确认4008报文，若交易失败，抛出指定的异常信息
	public static boolean checkDatagram4008(byte[] datagram) throws Exception{
		if( datagram==null ) throw new Exception("response error");
		// Offset 20 is the first field after the 4-character message code, which sits at offsets
		// 16–19 of a body returned by readDatagram.
		String RespCode = new  String(datagram,20,2,"GBK");
		if( !RespCode.equals("00") ) throw new Exception("response code error:"+RespCode);
		return true;
	}

	/**
	 * @see 组成发送报文
	 * @param datagram_body 未经组包的交易报文
	 * @return byte[] 组包后的交易报文
	 * */
	public static byte[] builtDatagram(byte[] datagram_body) throws Exception{
		// The count covers header plus body but not the 4 prefix digits: a 20-byte body gives 34
		// and the prefix "0034".
		byte[] datagram = ByteUtil.connectBytes((StringUtil.addLeftZero("", 12)+"00").getBytes("GBK"),datagram_body);
		return ByteUtil.connectBytes(StringUtil.addLeftZero(datagram.length+"", 4).getBytes("GBK"),datagram);
	}

	public static byte[] builtDatagram(String head,byte[] b) throws Exception{
		String datagram_head = StringUtil.addLeftZero("", 12)+"00";
		// The raw bytes pass through a GBK string, and the length is taken from the re-encoded
		// bytes.
		String datagram = datagram_head +head+ new String(b,"GBK");
		byte[] datagramB = datagram.getBytes("GBK");
		return ( StringUtil.addLeftZero(datagramB.length+"", 4) + datagram ).getBytes("GBK");
	}
	
	// 读取4字节长度头及其后的报文体，读不全时返回null
	public static byte[] readDatagram(InputStream in) throws Exception{
		byte bodylength[] = new byte[4]; 
		byte[] body;
		int i = in.read(bodylength, 0, 4);
		if( i == 4 ){
			
			// The prefix is parsed as a decimal number, so non-digit bytes throw
			// NumberFormatException.
			int l = Integer.parseInt(new String(bodylength).toString());
			body = new byte[l];
			i = in.read(body, 0, l);
			while( i != l ){
				// Reading continues until the body is complete. If the stream ended before any
				// body byte arrived, the body is dropped.
				if(i < 0) { 
					System.out.println("2");
					body = null; 
					break;
				}
				int llast=l-i;
				int i_tt = in.read(body, i, llast);
				if( i_tt == -1) {System.out.println("2");body = null;break;}
				i = i + i_tt;
			}
		}
		else{
			System.out.println("i:"+i);
			body = null;
		}
		return body;
	}
}
