/*
 * Holds the request timeout passed to OkHttpFinal and a download-info key format.
 */
package com.valvarel.citizencard.http;

public class Constants {

    // 请求超时时长
    public static final int REQ_TIMEOUT = 35000;
    /***
     * 游戏下载相关
     **/
    public static final String GAME_DOWNLOAD_INFO = "download_info_%1$s";


}
