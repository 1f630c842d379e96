package com.valvarel.teltetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list whose adapter tells which item types are section headers
 * ({@link PinnedSectionListAdapter#isItemViewTypePinned}); those rows are the month headers of the
 * balance list. It sits in a pull-to-refresh scroll view, so it measures all its rows.
 */
public class PinnedSectionListView extends ListView {

    /** An adapter that says which view type is a section header. */
    public interface PinnedSectionListAdapter extends android.widget.ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
