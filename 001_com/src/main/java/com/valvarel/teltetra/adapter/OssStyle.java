/*
 * Holds query suffixes appended to image URLs so the object storage service returns a named
 * processed style, such as 240_240 thumbnails.
 */
package com.valvarel.teltetra.adapter;

public class OssStyle {
    public static String THUMBNAIL_STYLE="?x-oss-process=style/240_240";

    public static String STYLE_240_240_ALT="?x-oss-process=style/240_240";
    public static String STYLE_720_390_ALT="?x-oss-process=style/720_390";

public static String STYLE_720_390="?x-oss-process=style/720_390";
    public static String STYLE_720_1280="?x-oss-process=style/720_1280";

}
