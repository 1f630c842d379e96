package cn.jarlen.photoedit.operate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the photo-edit library's editing view (not served here), written from its
 * callers: shows a picture with text items on it; a tap on an item tells the listener.
 */
public class OperateView extends View {

    public interface MyListener {
        void onClick(TextObject tObject);
    }

    private final Bitmap background;
    private final List<TextObject> items = new ArrayList<>();
    private boolean multiAdd;
    private MyListener listener;

    public OperateView(Context context, Bitmap background) {
        super(context);
        this.background = background;
    }

    /** Whether more than one item may be added; otherwise a new item replaces the last. */
    public void setMultiAdd(boolean multiAdd) {
        this.multiAdd = multiAdd;
    }

    public void addItem(TextObject item) {
        if (!multiAdd) {
            items.clear();
        }
        items.add(item);
        invalidate();
    }

    public List<TextObject> getItems() {
        return items;
    }

    public void setOnListener(MyListener listener) {
        this.listener = listener;
    }

    /** Ends editing: the items are drawn as they stand, with no selection marks. */
    public void save() {
        invalidate();
    }

    int getBitmapWidth() {
        return background == null ? getWidth() : background.getWidth();
    }

    int getBitmapHeight() {
        return background == null ? getHeight() : background.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null) {
            canvas.drawBitmap(background, 0, 0, null);
        }
        for (TextObject item : items) {
            item.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).contains(event.getX(), event.getY())) {
                    listener.onClick(items.get(i));
                    break;
                }
            }
        }
        return true;
    }
}
