package com.valvarel.teltetra.view;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The JMSDK home's tab host: a tab bar whose tabs each show a fragment in the content frame.
 */
public class FragmentHomeTabHost extends FragmentTabHost {

    public FragmentHomeTabHost(Context context) {
        super(context);
    }

    public FragmentHomeTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
