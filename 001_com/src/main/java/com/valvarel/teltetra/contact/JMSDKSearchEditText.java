package com.valvarel.teltetra.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search field of the follow and friend-request lists; the lists filter on its text through
 * the text watchers they add.
 */
public class JMSDKSearchEditText extends EditText {

    public JMSDKSearchEditText(Context context) {
        super(context);
    }

    public JMSDKSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JMSDKSearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
