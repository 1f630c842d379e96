package com.valvarel.teltetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list whose adapter tells which item types are section headers ({@link b#a}); those rows are
 * the month headers of the balance list.
 */
public class PinnedSectionListView extends ListView {

    /** An adapter that says which view type is a section header. */
    public interface b extends android.widget.ListAdapter {
        boolean a(int viewType);
    }

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
