package cn.jarlen.photoedit.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Replacement for the photo-edit library's mosaic view (not served here), written from its
 * callers: shows a picture; finger moves paint the chosen layer (mosaic, blur, pattern) over it
 * with a brush of the set width, or bring the picture back in eraser mode.
 */
public class DrawMosaicView extends View {
    private Bitmap background;
    private Bitmap layer;
    private Bitmap result;
    private Canvas canvas;
    private int brushWidth = 10;
    private MosaicUtil.MosaicType type = MosaicUtil.MosaicType.MOSAIC;

    public DrawMosaicView(Context context) {
        super(context);
    }

    public DrawMosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The picture at path is what is painted on. */
    public void setMosaicBackgroundResource(String path) {
        background = BitmapFactory.decodeFile(path);
        if (background != null) {
            result = background.copy(Bitmap.Config.ARGB_8888, true);
            canvas = new Canvas(result);
        }
        invalidate();
    }

    /** The layer the brush paints from from now on (and back to mosaic mode). */
    public void setMosaicResource(Bitmap layer) {
        this.layer = layer;
        this.type = MosaicUtil.MosaicType.MOSAIC;
    }

    public void setMosaicBrushWidth(int width) {
        this.brushWidth = width;
    }

    public void setMosaicType(MosaicUtil.MosaicType type) {
        this.type = type;
    }

    /** The picture as painted so far. */
    public Bitmap getMosaicBitmap() {
        return result;
    }

    /** Paints a dab of the brush at (x, y), in the picture's pixels. */
    public void paintAt(float x, float y) {
        if (canvas == null) {
            return;
        }
        Bitmap from = type == MosaicUtil.MosaicType.ERASER ? background : layer;
        if (from == null) {
            return;
        }
        Rect r = new Rect((int) x - brushWidth, (int) y - brushWidth, (int) x + brushWidth, (int) y + brushWidth);
        canvas.drawBitmap(from, r, r, null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas c) {
        if (result != null) {
            c.drawBitmap(result, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        paintAt(event.getX(), event.getY());
        return true;
    }
}
