/*
 * Process-wide mutable static settings: a video recording length of 10 seconds in milliseconds,
 * text position and centre values, and a density scale that defaults to 1.
 */
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {
    public static int vodio_time = 10 * 1000;   //录制视频长度
    public static int textObjectX = 0;
    public static int textObjectY = 0;
    public static double textCenterPoX = 0;
    public static double textCenterPoY = 0;
    public static float density_scalePublic = 1;


    public static void setAudioManage(Context context){
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }
}
