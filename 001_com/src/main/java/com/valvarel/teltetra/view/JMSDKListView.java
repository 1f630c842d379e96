/*
 * A ListView that asks its owner for the next page when the last row scrolls into view.
 * setupLoadMore adds a footer once and installs a scroll listener. The owner must call
 * setLoadingMore(true) when a load starts and setLoadingMore(false) when it ends, because that
 * flag is the listener's only guard. The view also stops its parents from intercepting its touch
 * events.
 */
package com.valvarel.teltetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.valvarel.teltetra.R;

/**
 * 主页列表
 */
public class JMSDKListView extends ListView {

    View footView;
    private boolean loadingMore;
    private LoadMoreListener moreListener;

    public JMSDKListView(Context context) {
        super(context);
    }

    public JMSDKListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JMSDKListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化 加载更多
     *
     * @param listener 加载更多的监听
     */
    public void setupLoadMore(Context context, final LoadMoreListener listener) {
        // The footer-count guard stops repeated setup calls from adding a second footer. footView
        // is only assigned on the first call.
        if (getFooterViewsCount() == 0) {
            footView = View.inflate(context, R.layout.jmsdk_item_footer_view, null);
            addFooterView(footView);
        }

        // Only exposed through getMoreListener; the scroll listener calls the captured parameter
        // instead.
        moreListener = listener;

        // Replaces any scroll listener set earlier on this list.
        setOnScrollListener(new OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 滚动到最后一个item  有加载更多了
                if (getLastVisiblePosition() + 1 == totalItemCount) {
                    if (isLoadingMore())
                        return;

                    listener.onLoadMore();
                }
            }
        });
    }

    /**
     * 是否正在加载更多
     */
    public boolean isLoadingMore() {
        return loadingMore;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 禁止父布局拦截触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取footview 的高度
     */
    public int getFooterViewHieght() {
        // Returns 0 before setupLoadMore; it can also be 0 before the footer is laid out.
        return footView != null ? footView.getHeight() : 0;
    }

    /**
     * 获取footview
     */
    public View getFootview() {
        return footView;
    }

    public LoadMoreListener getMoreListener() {
        return moreListener;
    }

    /**
     * 设置是否正在加载更多
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /**
     * 加载更多的监听
     */
    public interface LoadMoreListener {
        /**
         * 通知调用者 此刻应该加载更多了
         */
        void onLoadMore();
    }
}
