package com.cylalix.ks.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.ks.R;

/**
 * Pull-down refresh (SwipeRefreshLayout) with load-more: when a scroll of its list stops at the
 * last row and nothing is loading, it shows a footer and asks its OnLoadListener for more; setLoading(false)
 * ends that.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private ListView listView;
    private TextView footer;
    private OnLoadListener onLoadListener;
    private boolean loading;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView list) {
        listView = list;
        footer = new TextView(getContext());
        footer.setText(R.string.loading_more);
        footer.setPadding(0, 24, 0, 24);
        footer.setGravity(android.view.Gravity.CENTER);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && !loading && !isRefreshing() && onLoadListener != null) {
                    setLoading(true);
                    onLoadListener.onLoad();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setLoading(boolean isLoading) {
        loading = isLoading;
        if (listView == null) {
            return;
        }
        if (isLoading) {
            listView.addFooterView(footer);
        } else {
            listView.removeFooterView(footer);
        }
    }
}
