/*
 * Builds one tappable text row for a pop window from a CitizenPopItemAction. Padding, text size
 * and colors come from resources, and the action's style picks the color and boldness. On a tap
 * the row runs the action's onClick and then dismisses the owning CitizenPopWindow.
 */
package com.valvarel.citizencard.citizenpopwindow;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;

/**
 * 弹出窗的条目
 *
 */
public class CitizenPopItemView extends TextView implements View.OnClickListener {

    /**
     * Supplies the row's text, style and click behavior. It must be non-null, because setText in
     * the constructor and onClick both call it directly.
     */
    private CitizenPopItemAction mCitizenPopItemAction;
    /**
     * The window this row closes after each click. It must be non-null, since onClick calls
     * dismiss on it directly.
     */
    private CitizenPopWindow mCitizenPopWindow;

    /**
     * 初始化
     */
    @SuppressWarnings("deprecation")
    public CitizenPopItemView(Context context,
                              CitizenPopItemAction citizenPopItemAction, CitizenPopWindow windowController) {
        super(context);

        mCitizenPopItemAction = citizenPopItemAction;
        mCitizenPopWindow = windowController;
        // 设置内边距
        int itemPadding = getResources().getDimensionPixelOffset(
                R.dimen.pop_item_padding);
        // The same dimen value pads all four sides.
        setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        // 设置宽高
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The row fills its parent's width and is only as tall as its text plus padding.
        setLayoutParams(layoutParams);
        // 设置文字颜色
        if (citizenPopItemAction != null) {
            // Normal and Cancel use the same normal color, and Cancel differs only by fake bold
            // text. Warning uses the warning color, and any other style keeps the TextView default
            // color.
            if (citizenPopItemAction.getStyle() == CitizenPopItemAction.PopItemStyle.Normal) {
                setTextColor(getResources().getColor(
                        R.color.pop_item_text_normal_color));

            } else if (citizenPopItemAction.getStyle() == CitizenPopItemAction.PopItemStyle.Cancel) {
                setTextColor(getResources().getColor(
                        R.color.pop_item_text_normal_color));
                this.getPaint().setFakeBoldText(true);

            } else if (citizenPopItemAction.getStyle() == CitizenPopItemAction.PopItemStyle.Warning) {
                setTextColor(getResources().getColor(
                        R.color.pop_item_text_warning_color));
            }
        }
        setGravity(Gravity.CENTER);
        setClickable(true);
        setOnClickListener(this);
        // COMPLEX_UNIT_PX avoids a second scaling, because getDimensionPixelOffset already returns
        // pixels.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelOffset(R.dimen.pop_item_text_size));
        setText(citizenPopItemAction.getText());
    }

    @Override
    public void onClick(View v) {
        // 执行点击方法
        mCitizenPopItemAction.onClick();
        // Dismissal comes after the action, so the action runs while the window is still showing.
        mCitizenPopWindow.dismiss();
    }

}
