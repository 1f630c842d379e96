/*
 * Holds two tag strings and the codes 1 to 4 for the four corners, numbered clockwise from top
 * left.
 */
package com.kevin.crop.util;

public class OperateConstants {

	/** 标签 */
	public static final String FACE_BY = "by3500";
	public static final String FACE_BYGF = "bygf3500";
	public static final int LEFTTOP=1;
	public static final int RIGHTTOP=2;
	public static final int RIGHTBOTTOM=3;
	public static final int LEFTBOTTOM=4;

}
