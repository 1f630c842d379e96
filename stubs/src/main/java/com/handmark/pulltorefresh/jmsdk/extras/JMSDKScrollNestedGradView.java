package com.handmark.pulltorefresh.jmsdk.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Replacement for the pull-to-refresh library's grid for use inside its scroll view (not served
 * here), written from its callers: a GridView as tall as all its rows, so the scroll view scrolls.
 */
public class JMSDKScrollNestedGradView extends GridView {

    public JMSDKScrollNestedGradView(Context context) {
        super(context);
    }

    public JMSDKScrollNestedGradView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JMSDKScrollNestedGradView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
