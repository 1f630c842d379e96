/*
 * A GridView that, inside a scrolling parent, takes the full height of all its rows instead of
 * scrolling on its own.
 */
package com.valvarel.teltetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 支持嵌套在ScrollView中显示的GridView
 */
public class JMSDKNestedGridView extends GridView {
    public JMSDKNestedGridView(Context context) {
        super(context);
    }

    public JMSDKNestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JMSDKNestedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since the top two
        // bits hold the mode. AT_MOST with that size makes GridView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
