/*
 * Shared constants: two string codes, and the numbers 1 to 4 for the corners of an area, clockwise
 * from top left.
 */
package com.cjt2325.cameralibrary;

public class OperateConstantsCA {
    public static final String FACE_BY = "by3500";
    public static final String FACE_BYGF = "bygf3500";

    //区域的四个角
    public static final int LEFTTOP = 1;
    public static final int RIGHTTOP = 2;
    public static final int RIGHTBOTTOM = 3;
    public static final int LEFTBOTTOM = 4;
}
