/*
 * Holds one longitude and one latitude as static strings shared program-wide.
 */
package com.valvarel.citizencard.baidumap;

public class URl_Address {
	public static String l_longitude = "";
	public static String l_latitude = "";
}
