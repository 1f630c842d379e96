package com.valvarel.citizencard.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list view that shows at full height inside a scroll view: the JMSDK part's one.
 */
public class ScrollNestedListView extends com.valvarel.teltetra.view.ScrollNestedListView {

    public ScrollNestedListView(Context context) {
        super(context);
    }

    public ScrollNestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollNestedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
