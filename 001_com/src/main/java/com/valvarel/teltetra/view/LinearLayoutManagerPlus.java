/*
 * Sizes its RecyclerView from its content. onMeasure has measureChild measure the first adapter
 * item into the shared childSize array, then adds that size once per item along the orientation
 * and takes the cross-axis size from the same item. An EXACTLY spec from the parent overrides the
 * computed size on that axis.
 */
package com.valvarel.teltetra.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManagerPlus extends LinearLayoutManager {

    private static final String TAG = LinearLayoutManagerPlus.class.getSimpleName();
    /**
     * A scratch buffer that measureChild fills and onMeasure reads right after: [0] is the width
     * and [1] the height, both including margins.
     */
    private int[] childSize = new int[2];

    public LinearLayoutManagerPlus(Context context) {
        super(context);
    }

    public LinearLayoutManagerPlus(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int
            heightSpec, int[] cacheSize) {
        // Any exception is printed and leaves cacheSize holding its previous values.
        try {
            //始终按第一个条目测量
            View view = recycler.getViewForPosition(0);
            if (view != null) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                // The layout manager's padding is taken off the passed spec before the child's
                // layout params are applied.
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() +
                        getPaddingRight(), lp.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), lp.height);
                view.measure(childWidthSpec, childHeightSpec);
                cacheSize[0] = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                cacheSize[1] = view.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
                // The view goes back to the recycler, so the measurement pass does not keep hold
                // of it.
                recycler.recycleView(view);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = 0;
        int height = 0;
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        // The loop runs once per item; with zero items both sizes stay 0 unless a spec is EXACTLY.
        for (int i = 0; i < getItemCount(); i++) {
            // Both specs carry the loop index as their size, with mode UNSPECIFIED.
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i,
                    View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    childSize);
            // For example, a vertical list of 3 items whose first item measures 300 by 100 px with
            // margins gives a width of 300 and a height of 300.
            if (getOrientation() == HORIZONTAL) {
                width = width + childSize[0];
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                height = height + childSize[1];
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }
        // EXACTLY takes the parent's size; AT_MOST and UNSPECIFIED keep the computed content size,
        // even when it is larger than the limit.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            default:
                break;
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            default:
                break;
        }
        setMeasuredDimension(width, height);
    }
}
