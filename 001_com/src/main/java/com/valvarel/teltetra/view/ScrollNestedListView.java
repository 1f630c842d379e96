/*
 * A ListView that measures every row, so it can sit inside a scrolling parent at its full content
 * height instead of scrolling itself.
 */
package com.valvarel.teltetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 适合ScrollView下的ListView
 */
public class ScrollNestedListView extends ListView {

    public ScrollNestedListView(Context context) {
        super(context);
    }

    public ScrollNestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollNestedListView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The value is shifted right by 2 because a MeasureSpec keeps its mode in the top two
        // bits, which leaves this as the largest size it can hold.
        int expandSpec = MeasureSpec.makeMeasureSpec(    //MeasureSpec:用来把View的测量宽高压缩一个int里面，相当于View的宽高，加了一个而模式
                Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);//不限制高度，使ListView完全展开
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
