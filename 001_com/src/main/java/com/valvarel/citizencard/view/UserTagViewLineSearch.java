package com.valvarel.citizencard.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/** A line's tag in the e-card line search: its name, filled blue while selected. */
public class UserTagViewLineSearch extends TextView {

    public UserTagViewLineSearch(Context context) {
        super(context);
    }

    public UserTagViewLineSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBackgroundColor(selected ? 0xFF1E6FD9 : 0xFFE0E0E0);
        setTextColor(selected ? Color.WHITE : 0xFF222222);
    }
}
