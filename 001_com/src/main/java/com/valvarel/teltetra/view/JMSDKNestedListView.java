/*
 * Applies the same full-height measuring as JMSDKNestedGridView to JMSDKListView, so the list
 * keeps load-more and its touch handling.
 */
package com.valvarel.teltetra.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 支持嵌套在ScrollView中显示的ListView
 */

public class JMSDKNestedListView extends JMSDKListView {
    public JMSDKNestedListView(Context context) {
        super(context);
    }

    public JMSDKNestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JMSDKNestedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest spec size makes ListView add up the heights of all its rows
        // instead of showing just one.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
