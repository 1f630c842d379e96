package cn.jarlen.photoedit.operate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

/**
 * Replacement for the photo-edit library's helper (not served here), written from its callers:
 * scales a picture to fit a layout and makes text items for an OperateView.
 */
public class OperateUtils {
    private final Activity activity;

    public OperateUtils(Activity activity) {
        this.activity = activity;
    }

    /** Decodes the file at path and scales it to fit the layout; null when it can't be decoded. */
    public Bitmap compressionFiller(String path, View layout) {
        return compressionFiller(BitmapFactory.decodeFile(path), layout);
    }

    /**
     * The bitmap scaled, keeping its proportions, to fit inside the layout; a layout not yet
     * measured takes the screen's width and height.
     */
    public Bitmap compressionFiller(Bitmap bitmap, View layout) {
        if (bitmap == null) {
            return null;
        }
        int w = layout.getWidth();
        int h = layout.getHeight();
        if (w <= 0 || h <= 0) {
            w = activity.getResources().getDisplayMetrics().widthPixels;
            h = activity.getResources().getDisplayMetrics().heightPixels;
        }
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        int sw = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int sh = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, sw, sh, true);
    }

    /**
     * A text item for the view, placed at (x, y) from the view's corner given by quadrant (1 top
     * left, 2 top right, 3 bottom right, 4 bottom left; any other value: from the top left).
     */
    public TextObject getTextObject(String text, OperateView view, int quadrant, int x, int y) {
        int w = view.getBitmapWidth();
        int h = view.getBitmapHeight();
        int px = x, py = y;
        if (quadrant == 2 || quadrant == 3) {
            px = w - x;
        }
        if (quadrant == 3 || quadrant == 4) {
            py = h - y;
        }
        return new TextObject(text, px, py);
    }
}
