/*
 * Gives every RecyclerView item the same spacing on its left, right and bottom, and adds top
 * spacing only to the item at position 0. For example, with spacing 10 the first item gets 10
 * above and 10 below, and the next gets only 10 below, so neighbours are 10 apart rather than 20.
 */
package com.valvarel.teltetra.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给RecycleView item添加边距
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        if (parent.getChildPosition(view) == 0) {
            outRect.top = spacing;
        }
    }
}
