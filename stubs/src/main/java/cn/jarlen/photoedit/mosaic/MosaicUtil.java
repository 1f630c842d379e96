package cn.jarlen.photoedit.mosaic;

import android.graphics.Bitmap;

/**
 * Replacement for the photo-edit library's mosaic helper (not served here), written from its
 * callers: makes the layers a DrawMosaicView paints from (a pixelated or blurred copy of the
 * picture).
 */
public class MosaicUtil {

    public enum MosaicType {
        MOSAIC, ERASER
    }

    /** The picture in square blocks of one colour each (a block is 1/40 of the longer side). */
    public static Bitmap getMosaic(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int block = Math.max(2, Math.max(w, h) / 40);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (int by = 0; by < h; by += block) {
            for (int bx = 0; bx < w; bx += block) {
                int c = px[Math.min(h - 1, by + block / 2) * w + Math.min(w - 1, bx + block / 2)];
                for (int y = by; y < Math.min(h, by + block); y++) {
                    for (int x = bx; x < Math.min(w, bx + block); x++) {
                        px[y * w + x] = c;
                    }
                }
            }
        }
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** The picture blurred: scaled down and back up. */
    public static Bitmap getBlur(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, w / 16), Math.max(1, h / 16), true);
        return Bitmap.createScaledBitmap(small, w, h, true);
    }
}
