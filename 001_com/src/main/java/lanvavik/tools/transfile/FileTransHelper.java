/*
 * Appends log entries to a shared buffer, separating them with CRLF line breaks.
 */
package lanvavik.tools.transfile;

public class FileTransHelper {
	
	/**	 * 拼装日志	 */
	public static StringBuffer assembleLog(StringBuffer log,String  connectLog){
		if(!log.toString().equals("")){			
			log.append("\r\n");
		}
		log.append(connectLog);
		return log;
	}

}
