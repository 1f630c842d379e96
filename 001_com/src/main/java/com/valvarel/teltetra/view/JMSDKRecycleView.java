/*
 * A vertical list that fires a load-more callback once the user scrolls near the end, then stays
 * quiet until the caller clears the loading flag. setLoadMoreListener installs a
 * LinearLayoutManager and a scroll listener that reads the item count and the last visible
 * position on each scroll. setLoadingMore(false) must be called after new data arrives, or no
 * further callback fires.
 */
package com.valvarel.teltetra.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class JMSDKRecycleView extends RecyclerView {
    /**
     * 是否是加载中状态
     **/
    private boolean loadingMore;
    /**
     * item 最大的个数
     **/
    private int totalItemCount;
    /**
     * 最后可见item位置
     **/
    private int lastVisiblePosition;
    /**
     * 条目距离底部 小于等于该值时 执行加载操作
     **/
    private int prefetchCount = 1;
    /**
     * 加载更多监听器
     **/
    private LoadMoreListener moreListener;
    /**
     * 以单行形式布置的layoutManager **/
    LinearLayoutManager layoutManager = null;
    /**
     * 普通的加载布局
     **/
    View footerView;
    /**
     * 是否设置item间距
     **/
    private boolean itemDecorationEnabled = false;


    public JMSDKRecycleView(Context context) {
        super(context);
    }

    public JMSDKRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor installs LinearLayoutManagerPlus; setLoadMoreListener later
        // replaces it with a plain vertical manager.
        setLayoutManager(new LinearLayoutManagerPlus(context));
    }

    public JMSDKRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置加载更多监听器
     *
     * @param context
     * @param moreListener
     */
    public void setLoadMoreListener(final Context context, final LoadMoreListener moreListener) {
        // This manager is also stored in the field, so getLinearLayoutManager returns null until
        // this method runs.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);
        // Each call adds another scroll listener, and earlier ones stay attached.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                //  未在加载中且已滚动到底部附近时触发加载更多
                if (!isLoadingMore() && totalItemCount <= (lastVisiblePosition + prefetchCount)) {
                    if (moreListener != null) {
                        moreListener.onLoadMore();
                    }
                    // The flag is set after the callback, so repeated onScrolled calls during the
                    // same fling do not fire again.
                    setLoadingMore(true);
                }
            }
        });
    }


    /**
     * 加载更多回调接口类
     */
    public interface LoadMoreListener {
        /**
         * 加载更多
         */
        void onLoadMore();
    }

    /**
     * 是否是加载中状态
     *
     * @return
     */
    public boolean isLoadingMore() {
        return loadingMore;
    }

    public boolean isItemDecorationEnabled() {
        return itemDecorationEnabled;
    }

    public int getFooterViewHieght() {
        // This returns 0 when no footer view is set, and the height is also 0 before layout.
        return footerView != null ? footerView.getHeight() : 0;
    }

    public LinearLayoutManager getLinearLayoutManager() {
        return layoutManager;
    }

    public LoadMoreListener getMoreListener() {
        return moreListener;
    }

    public void setIsaddItemDecoration(boolean isItemDecoration) {
        itemDecorationEnabled = isItemDecoration;
    }

    /**
     * 设置加载状态
     *
     * @param loadingMore true:加载中 false:未加载中
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

}
