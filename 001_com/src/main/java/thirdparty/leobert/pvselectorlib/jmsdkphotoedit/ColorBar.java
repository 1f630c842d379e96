package thirdparty.leobert.pvselectorlib.jmsdkphotoedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The colour bar of the photo-edit screens: a strip of colours from left to right; touching it
 * picks the colour under the finger and tells the listener.
 */
public class ColorBar extends View {

    public interface ColorChangeListener {
        void colorChange(int color);
    }

    static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA};
    private final Paint paint = new Paint();
    private ColorChangeListener listener;

    public ColorBar(Context context) {
        super(context);
    }

    public ColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangerListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    /** The colour at x pixels from the left: the bar is cut into equal parts, one per colour. */
    public int colorAt(float x) {
        int w = Math.max(1, getWidth());
        int i = (int) (Math.max(0, Math.min(x, w - 1)) * COLORS.length / w);
        return COLORS[i];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int part = Math.max(1, getWidth() / COLORS.length);
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            canvas.drawRect(i * part, 0, (i + 1) * part, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            listener.colorChange(colorAt(event.getX()));
        }
        return true;
    }
}
