package com.valvarel.citizencard.util;

/**
 * Image style suffixes the app appends to image URLs (the image server's resize styles).
 */
public class ImageConfig {
    public static final String banner = "?x-oss-process=style/banner";
    public static final String notice = "?x-oss-process=style/notice";
    public static final String service = "?x-oss-process=style/service";
    public static final String module = "?x-oss-process=style/module";
    public static final String cardground = "?x-oss-process=style/cardground";
}
