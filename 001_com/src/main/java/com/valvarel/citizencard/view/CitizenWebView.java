package com.valvarel.citizencard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view for news and goods details. The X5 engine it was built on is native code
 * that can't run here, so it is Android's own WebView.
 */
public class CitizenWebView extends WebView {

    public CitizenWebView(Context context) {
        super(context);
    }

    public CitizenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
