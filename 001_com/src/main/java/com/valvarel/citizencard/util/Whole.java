package com.valvarel.citizencard.util;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * What the bus transfer screens share: the start and end places chosen for a plan, and sizing a
 * list to show all its rows inside a scroll view.
 */
public class Whole {

    /** Start place of the bus transfer plan. */
    public static String startStation = "";
    /** End place of the bus transfer plan. */
    public static String endStation = "";

    /** Sets the list's height to that of all its rows and dividers (nothing when it has no adapter). */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        listView.getLayoutParams().height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.requestLayout();
    }
}
