package com.valvarel.citizencard.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pages behind a row of tabs (orders, social security): only the tabs change the page
 * (setCurrentItem), so a swipe doesn't move it away from the tab shown.
 */
public class OrderViewPage extends ViewPager {

    public OrderViewPage(Context context) {
        super(context);
    }

    public OrderViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
