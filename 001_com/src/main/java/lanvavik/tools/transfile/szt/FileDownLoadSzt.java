/*
 * Downloads at most one file from the szt server. A 2100 query asks whether a file is waiting, and
 * if the 2101 reply offers one, repeated 2102 requests fetch it block by block into a temporary
 * file, which then moves to filePath. Each request carries the current file length as the offset
 * of the next block, so the loop's only state is length and the open RandomAccessFile. Replies are
 * handled as hex strings, so every character offset below is twice the byte offset.
 */
package lanvavik.tools.transfile.szt;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import lanvavik.tools.util.FileUtil;
import lanvavik.tools.util.StringUtil;

public class FileDownLoadSzt {

    /**
     * Downloads the file offered by the server into tmpFilePath and then moves it to filePath.
     */
    public static void DownLoadFile(String ip, int port, String filePath, String tmpFilePath,
                                    String collectid, String collectEngName) throws Exception {
        Socket socket = new Socket();
        InetAddress netAddress = InetAddress.getByName(ip);

        InetSocketAddress netSocketAddress = new InetSocketAddress(netAddress, port);
        OutputStream out = null;
        InputStream in = null;
        RandomAccessFile dos = null;
        String filename = ""; // 下载的文件名
        try {
            FileUtil.getInstant().createDir(tmpFilePath);
            FileUtil.getInstant().createDir(filePath);

            socket.connect(netSocketAddress, 5000);
            socket.setSoTimeout(20000);

            out = socket.getOutputStream();
            in = socket.getInputStream();

            Long begin = System.currentTimeMillis();
            // 2100 查询有新文件
            String d2100 = "21000300" + StringUtil.addLeftZero(collectid, 12) + "00000000";
            byte[] data2100 = CommToolSzt.builtDatagram(d2100 + "46464646");
            out.write(data2100);

            //response
            String retStr2101 = StringUtil.bytesToHexString(CommToolSzt.readDatagram(in));
            System.out.println("retStr2101:" + retStr2101);
            // Characters 34 and 35 hold the result byte, and only "05" means a file is offered.
            String res = retStr2101.substring(34, 36);
            if (res.equals("05")) {
                // The name occupies 35 bytes padded with zero bytes. The padding is stripped
                // before decoding as GBK, while the padded hex goes back unchanged in every 2102
                // request.
                String filenameHex = retStr2101.substring(36, 106); // 文件名
                String filenameHexForRealName = removeLastTwoZero(filenameHex); // 用于真实的文件名获取
                filename = new String(StringUtil.hexStringToBytes(filenameHexForRealName), "GBK");
                // Rejects names that are empty, dot entries or contain directory parts, so the
                // file can only land directly inside tmpFilePath.
                if (filename.isEmpty() || ".".equals(filename) || "..".equals(filename)
                        || !new File(filename).getName().equals(filename)) {
                    throw new Exception("invalid file name:" + filename);
                }
                File file = new File(tmpFilePath, filename);
                // Any earlier temp copy is deleted, so the download always restarts from offset 0
                // rather than resuming.
                if (file.exists()) {
                    file.delete();
                }
                if (!file.exists()) {
                    FileUtil.getInstant().CreateFile(tmpFilePath, filename);
                }
                Long length = file.length(); // 开始文件大小
                // The value is discarded; the call only throws if these ten characters are not a
                // decimal number.
                Integer.parseInt(retStr2101.substring(106, 116)); // 序列号

                String d2102 = "21020300" + StringUtil.addLeftZero(collectid, 12) + "00000000";
                d2102 = d2102 + filenameHex;
                d2102 = d2102 + StringUtil.addLeftZero(length + "", 10);
                byte[] data2102 = CommToolSzt.builtDatagram(d2102 + "46464646");
                RandomAccessFile dos1 = new RandomAccessFile(file, "rw");
                dos = dos1;
                dos1.seek(length);
                do {
                    out.write(data2102);

                    String retStr2103 = StringUtil.bytesToHexString(CommToolSzt
                            .readDatagram(in));
                    System.out.println("retStr2103:" + retStr2103);
                    // Flag 07 means more blocks follow and 00 marks the last one; any other flag
                    // ends the loop without writing.
                    String Lstflag = retStr2103.substring(104, 106); // 00 / 07
                    if (Lstflag.equals("00") || Lstflag.equals("07")) {
                        // The data runs from character 106 up to the last eight characters, which
                        // are the four-byte trailer. E.g. a 300-character reply yields 186 hex
                        // characters, 93 bytes, and advances length by 93.
                        String content = retStr2103.substring(106, retStr2103
                                .length() - 8);
                        System.out.println("content:" + content);
                        dos1.write(StringUtil.hexStringToBytes(content)); // 写文件
                        length = length + content.length() / 2; // 文件大小累加
                        d2102 = "21020300" + StringUtil.addLeftZero(collectid, 12) + "00000000";
                        d2102 = d2102 + filenameHex;
                        d2102 = d2102 + StringUtil.addLeftZero(length + "", 10);
                        data2102 = CommToolSzt.builtDatagram(d2102 + "46464646");
                    } else {
                        break;
                    }
                    if (!"07".equals(Lstflag)) {
                        // only "07" requests the next block
                        break;
                    }
                } while (true);
            }

            if (dos != null) {
                dos.close();
            }
            // 从tmp移动到download目录
            FileUtil.getInstant().createDir(filePath);

            FileUtil.MoveFile(tmpFilePath, filePath, filename);
            Long end = System.currentTimeMillis();
            System.out.println("耗时:" + (end - begin) + "ms");
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(ex.getMessage());
            // Errors are printed and rethrown; the finally block closes the streams, socket and
            // file either way.
            throw ex;
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (socket != null) {
                socket.close();
            }
            if (dos != null) {
                dos.close();
            }
        }

    }

    /**
     * 文件名过滤00字符
     *
     * @param filenameHex
     * @return
     */
    private static String removeLastTwoZero(String filenameHex) {
        // Strips trailing zero bytes two hex characters at a time, e.g. "41424300" becomes
        // "414243".
        while (filenameHex.substring(filenameHex.length() - 2, filenameHex.length()).equals("00")) {
            filenameHex = filenameHex.substring(0, filenameHex.length() - 2);
        }
        return filenameHex;
    }

    public static void main(String[] args) throws Exception {
        try {
            DownLoadFile("203.0.113.20", 61000, "E:\\XXXERROR\\recv", "E:\\XXXERROR\\recvTemp", "320021",
                    "HELLEO");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
