/*
 * Thin full-width divider for pop windows. Its height comes from the pop_line_height dimen, and it
 * is painted with the pressed-item color.
 */
package com.valvarel.citizencard.citizenpopwindow;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.valvarel.citizencard.R;

/**
 * 弹出窗的间隔线
 *
 */
public class CitizenPopLineView extends View {

    /**
     * 标示使用
     */
    public static final String TAG_LINE_VIEW = "tag_line_view";

    /**
     * 初始化
     */
    @SuppressWarnings("deprecation")
    public CitizenPopLineView(Context context) {
        super(context);

        // 设置宽高
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelOffset(R.dimen.pop_line_height));
        this.setLayoutParams(layoutParams);
        this.setBackgroundResource(R.color.pop_item_bg_pressed);
        // Every divider gets this same tag, so code can tell dividers from item rows by checking
        // the tag.
        setTag(TAG_LINE_VIEW);
    }
}
