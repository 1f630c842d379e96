package com.valvarel.citizencard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * The news screen's category tabs: the tab row of com.viewpagerindicator with the looks the screen
 * sets (text colours and size, an underline under the chosen tab, dividers between tabs).
 */
public class TabPageIndicator extends com.viewpagerindicator.TabPageIndicator {

    /** How tabs share the row; the news screen uses tabs as wide as their text. */
    public enum IndicatorMode {
        MODE_NOWEIGHT_EXPAND_NOSAME
    }

    private final Paint paint = new Paint();
    private int dividerColor;
    private int dividerPadding;
    private int indicatorColor;
    private int textColor;
    private int textColorSelected;
    private float textSize;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setIndicatorMode(IndicatorMode mode) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tab.setPadding(dividerPadding * 2, 0, dividerPadding * 2, 0);
            tab.setLayoutParams(lp);
        }
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setDividerPadding(int padding) {
        dividerPadding = padding;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
        style();
    }

    public void setTextColor(int color) {
        textColor = color;
        style();
    }

    public void setTextSize(int px) {
        textSize = px;
        style();
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        super.setViewPager(viewPager);
        style();
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        style();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        style();
    }

    private void style() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            if (textColor != 0 || textColorSelected != 0) {
                tab.setTextColor(tab.isSelected() ? textColorSelected : textColor);
            }
            if (textSize > 0) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            if (tab.isSelected()) {
                paint.setColor(indicatorColor);
                canvas.drawRect(tab.getLeft(), getHeight() - 4, tab.getRight(), getHeight(), paint);
            }
            if (i > 0) {
                paint.setColor(dividerColor);
                canvas.drawRect(tab.getLeft(), dividerPadding, tab.getLeft() + 1, getHeight() - dividerPadding, paint);
            }
        }
    }
}
