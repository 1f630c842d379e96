package uk.co.senab.photoview;

import android.view.View;

/**
 * Stands in for the PhotoView library's attacher (not served here): only the tap listener its
 * callers use.
 */
public class PhotoViewAttacher {

    /** Taps on the shown picture (x, y as fractions of the picture) or beside it. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }
}
