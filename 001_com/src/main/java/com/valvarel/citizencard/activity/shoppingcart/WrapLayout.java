package com.valvarel.citizencard.activity.shoppingcart;

import android.content.Context;
import android.util.AttributeSet;

import com.valvarel.citizencard.view.FlowLayoutLine;

/** The tag row of a suggested goods: its tags left to right, wrapping onto new lines. */
public class WrapLayout extends FlowLayoutLine {

    public WrapLayout(Context context) {
        super(context);
    }

    public WrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
