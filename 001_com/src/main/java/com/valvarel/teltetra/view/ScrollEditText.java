/*
 * An EditText that scrolls its own text inside a scrolling parent and hands the gesture back to
 * the parent when needed. Each touch-down resets the flags. onTouchEvent then blocks parent
 * interception until onScrollChanged sees the text reach its top or bottom. A drag of more than
 * scrollThreshold pixels with no text scroll also releases it.
 */
package com.valvarel.teltetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class ScrollEditText extends EditText {
    /**
     * The largest vertical scroll offset, recomputed on each measure.
     */
    private int maxScroll;
    private final int scrollThreshold = 20;
    private boolean atEdge = false;
    private boolean hasScrolled = false;
    /**
     * A value of 0 means not yet recorded; it is set from the first move event of a gesture.
     */
    private float touchStartY = 0;

    public ScrollEditText(Context context) {
        this(context, null);
    }

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            atEdge = false;
            hasScrolled = false;
            touchStartY = 0;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a layout of 500, paddings totalling 20 and a view height of 200 give 320;
        // the result is negative when the text fits.
        maxScroll = getLayout().getHeight() + getTotalPaddingTop() + getTotalPaddingBottom() - getHeight();
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        hasScrolled = true;
        // Reaching either edge releases the parent for the rest of the gesture, because atEdge
        // stops onTouchEvent from blocking it again.
        if (vert == maxScroll || vert == 0) {
            // 滚动到了EditText的顶部或底部
            getParent().requestDisallowInterceptTouchEvent(false);
            atEdge = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (!atEdge) {
            //在上下边没有触发滚动的情况下才屏蔽父类触摸事件
            //此时就可以上下滚动EditText
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchStartY == 0) touchStartY = event.getRawY();
            // Text that cannot scroll never reaches onScrollChanged, so hasScrolled stays false
            // and the parent takes over once the finger moves more than 20px.
            if (Math.abs(touchStartY - event.getRawY()) > scrollThreshold
                    && !hasScrolled) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return handled;
    }
}
