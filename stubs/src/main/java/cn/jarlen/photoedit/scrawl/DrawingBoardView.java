package cn.jarlen.photoedit.scrawl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Replacement for the photo-edit library's drawing board (not served here), written from its
 * callers: shows the picture being drawn on and hands finger moves to the ScrawlTools set on it.
 */
public class DrawingBoardView extends View {
    private Bitmap bitmap;
    private ScrawlTools tools;

    public DrawingBoardView(Context context) {
        super(context);
    }

    public DrawingBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void attach(ScrawlTools tools, Bitmap bitmap) {
        this.tools = tools;
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tools == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tools.start(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                tools.moveTo(event.getX(), event.getY());
                break;
        }
        invalidate();
        return true;
    }
}
