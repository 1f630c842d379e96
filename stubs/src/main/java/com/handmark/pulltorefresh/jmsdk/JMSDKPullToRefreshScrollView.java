package com.handmark.pulltorefresh.jmsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** Replacement for the pull-to-refresh library's JMSDK scroll view (not served here): see JMSDKPullToRefreshBase. */
public class JMSDKPullToRefreshScrollView extends JMSDKPullToRefreshBase<ScrollView> {

    public JMSDKPullToRefreshScrollView(Context context) {
        super(context);
    }

    public JMSDKPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView view = new ScrollView(context);
        view.setFillViewport(true);
        return view;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View child = getRefreshableView().getChildAt(0);
        return child != null && getRefreshableView().getScrollY() >= child.getHeight() - getRefreshableView().getHeight();
    }
}
