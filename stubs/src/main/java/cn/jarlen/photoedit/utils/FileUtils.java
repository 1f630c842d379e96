package cn.jarlen.photoedit.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Replacement for the photo-edit library's file helper (not served here), written from its
 * callers in thirdparty.leobert.pvselectorlib.jmsdkphotoedit: writes a bitmap as JPEG and scales
 * a bitmap to a given size.
 */
public class FileUtils {

    /** Writes bitmap to path as JPEG at the given quality; false when it can't be written. */
    public static boolean writeImage(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The bitmap scaled to width x height. */
    public static Bitmap ResizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
