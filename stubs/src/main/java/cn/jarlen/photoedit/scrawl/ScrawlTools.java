package cn.jarlen.photoedit.scrawl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

/**
 * Replacement for the photo-edit library's drawing tools (not served here), written from its
 * callers: draws on a copy of the picture with a pen (the brush bitmap tinted with the colour),
 * stamps, or an eraser that brings the original picture back.
 */
public class ScrawlTools {
    private final Context context;
    private final DrawingBoardView view;
    private final Bitmap original;
    private final Bitmap bitmap;
    private final Canvas canvas;
    private DrawAttribute.DrawStatus status = DrawAttribute.DrawStatus.PEN_WATER;
    private Bitmap brush;
    private int[] stamps;
    private int stampIndex;
    private int color;
    private float lastX, lastY;

    public ScrawlTools(Context context, DrawingBoardView view, Bitmap picture) {
        this.context = context;
        this.view = view;
        this.original = picture;
        this.bitmap = picture.copy(Bitmap.Config.ARGB_8888, true);
        this.canvas = new Canvas(bitmap);
        view.attach(this, bitmap);
    }

    /** A pen or eraser drawing with the brush bitmap in the colour. */
    public void creatDrawPainter(DrawAttribute.DrawStatus status, Bitmap brush, int color) {
        this.status = status;
        this.brush = brush;
        this.color = color;
    }

    /** A stamp pen: each touch leaves the next of the stamp drawables, in the colour. */
    public void creatStampPainter(DrawAttribute.DrawStatus status, int[] stamps, int color) {
        this.status = status;
        this.stamps = stamps;
        this.color = color;
    }

    /** The picture as drawn so far. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    void start(float x, float y) {
        lastX = x;
        lastY = y;
        if (status == DrawAttribute.DrawStatus.PEN_STAMP && stamps != null && stamps.length > 0) {
            Resources res = context.getResources();
            Bitmap stamp = BitmapFactory.decodeResource(res, stamps[stampIndex++ % stamps.length]);
            if (stamp != null) {
                canvas.drawBitmap(stamp, x - stamp.getWidth() / 2f, y - stamp.getHeight() / 2f, tint());
            }
        } else {
            dab(x, y);
        }
    }

    void moveTo(float x, float y) {
        if (status == DrawAttribute.DrawStatus.PEN_STAMP) {
            return;
        }
        float dx = x - lastX, dy = y - lastY;
        int steps = Math.max(1, (int) (Math.hypot(dx, dy) / 2));
        for (int i = 1; i <= steps; i++) {
            dab(lastX + dx * i / steps, lastY + dy * i / steps);
        }
        lastX = x;
        lastY = y;
    }

    private void dab(float x, float y) {
        int r = brush == null ? 8 : Math.max(1, Math.min(brush.getWidth(), brush.getHeight()) / 2);
        Rect dst = new Rect((int) x - r, (int) y - r, (int) x + r, (int) y + r);
        if (status == DrawAttribute.DrawStatus.PEN_ERASER) {
            canvas.drawBitmap(original, dst, dst, null);
        } else if (brush != null) {
            canvas.drawBitmap(brush, null, dst, tint());
        } else {
            Paint p = new Paint();
            p.setColor(color);
            canvas.drawCircle(x, y, r, p);
        }
    }

    private Paint tint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        return p;
    }
}
