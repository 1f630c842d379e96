/*
 * Draws a divider line after each visible child of a RecyclerView, using the theme's list divider
 * drawable, for a vertical or horizontal linear list. The constructor reads the drawable once and
 * fixes the orientation. getItemOffsets then reserves room after each item, and onDraw paints the
 * divider into that room. Both branch on the same orientation field, so the reserved gap and the
 * painted band stay on the same side.
 */
package com.valvarel.teltetra.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 添加item分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    //声明系统属性
    private static final int[] ATTRS = {android.R.attr.listDivider};
    //列表的方向
    private int orientation;
    private Drawable divider;
    /**
     * Used only inside the constructor, which recycles it; after that it must not be read again.
     */
    private final TypedArray styledAttrs;

    public DividerItemDecoration(Context context, int orientation) {
        styledAttrs = context.obtainStyledAttributes(ATTRS);
        // Index 0 matches the single attribute listed in ATTRS.
        divider = styledAttrs.getDrawable(0);
        // Alpha 100 out of 255 makes every divider partly transparent, and it is set once for the
        // shared drawable.
        divider.setAlpha(100);
        styledAttrs.recycle();
        setOrientation(orientation);
    }

    /**
     * 设置方向
     */
    private void setOrientation(int orientation) {
        // Only the two LinearLayoutManager constants are accepted; any other value throws during
        // construction.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("错误的方式");
        }
        this.orientation = orientation;
    }

    /**
     * Spans the parent's width inside its left and right padding; each band starts just past the
     * child's bottom margin, e.g. a child ending at y=200 with bottomMargin 8 and a divider 2 high
     * gets a band from 208 to 210.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);

        }
    }

    /**
     * Mirrors drawVertical: spans the padded height, and each band starts just past the child's
     * right edge plus its rightMargin.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Room is added only below (vertical) or to the right (horizontal) of every item, including
     * the last, so the band drawn by onDraw falls inside this gap.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * Runs before the items are drawn, so the dividers sit beneath the item views.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
}
