package com.valvarel.teltetra.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 万能的ViewHolder
 */
public class ViewHolderUtils {


    /**
     * Try to find a view that meets the id requirements in the cache,
     * if not, you will call findViewById
     */
    public static <T extends View> T findViewCached(View parent, int viewId) {
        // Uses the parent's tag as the cache, so the parent's tag must not be used for anything
        // else, or this cast fails.
        SparseArray<View> viewHolder = (SparseArray<View>) parent.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            parent.setTag(viewHolder);
        }
        View childView = viewHolder.get(viewId);
        if (childView == null) {
            childView = parent.findViewById(viewId);
            // A missing id is cached as null, so it is looked up again each call.
            viewHolder.put(viewId, childView);
        }
        return (T) childView;
    }

}
