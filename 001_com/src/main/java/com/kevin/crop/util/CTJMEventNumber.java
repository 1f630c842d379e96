/*
 * Global mutable statics for touch position, offsets, scale, screen density and an object-present
 * flag, shared by whichever code reads them.
 */
package com.kevin.crop.util;

public class CTJMEventNumber {

	public static double eventX = 0.0;
	public static double eventY = 0.0;
	
	public static boolean is_have_object = false;
	public static double ctjm_newscale = 1.0;
	
	
	public static double diff_x = 0.0;
	public static double diff_y = 0.0;
	public static float density_scale = 1;
	
}
