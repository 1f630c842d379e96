package com.valvarel.citizencard.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valvarel.teltetra.view.JMSDKNestedGridView;

/**
 * The grid view that shows at full height inside a scroll view: the JMSDK part's one.
 */
public class ScrollNestedGridView extends JMSDKNestedGridView {

    public ScrollNestedGridView(Context context) {
        super(context);
    }

    public ScrollNestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollNestedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
