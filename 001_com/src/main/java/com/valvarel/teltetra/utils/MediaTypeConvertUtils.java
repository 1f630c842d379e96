package com.valvarel.teltetra.utils;

/** A picked media's type (LocalMedia: 1 picture, 2 video, 3 sound) as a post attachment's type (0 picture, 2 video, 1 sound). */
public class MediaTypeConvertUtils {

    public static int convertType(int mediaType) {
        switch (mediaType) {
            case 2:
                return 2;
            case 3:
                return 1;
            default:
                return 0;
        }
    }
}
