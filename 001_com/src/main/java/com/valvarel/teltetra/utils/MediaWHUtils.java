package com.valvarel.teltetra.utils;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

/** A picture's or video's size as a post attachment's ratio, "width*height" ("0*0" when unknown). */
public class MediaWHUtils {

    public static String getImageWH(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return Math.max(0, options.outWidth) + "*" + Math.max(0, options.outHeight);
    }

    public static String getVideoWH(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String r = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if ("90".equals(r) || "270".equals(r)) {
                String t = w;
                w = h;
                h = t;
            }
            return (w == null ? "0" : w) + "*" + (h == null ? "0" : h);
        } catch (RuntimeException e) {
            return "0*0";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
