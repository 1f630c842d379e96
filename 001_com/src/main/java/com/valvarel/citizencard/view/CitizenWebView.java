package com.valvarel.citizencard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView for rich text inside a scrolling screen: it takes the full height of its content.
 */
public class CitizenWebView extends WebView {

    public CitizenWebView(Context context) {
        super(context);
    }

    public CitizenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
