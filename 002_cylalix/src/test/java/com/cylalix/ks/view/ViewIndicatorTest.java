package com.cylalix.ks.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ViewIndicatorTest {

    private static ViewIndicator indicator(String... titles) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewIndicator indicator = new ViewIndicator(activity);
        indicator.setItem(titles);
        return indicator;
    }

    /** A relayout: one measure and layout pass at 320 by 60px. */
    private static void layOut(ViewIndicator indicator) {
        indicator.requestLayout();
        indicator.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        indicator.layout(0, 0, 320, 60);
    }

    @Test
    public void layoutPassesKeepOneRowOfTabsAndOneUnderline() {
        ViewIndicator indicator = indicator("全部", "未完成", "已完成");
        layOut(indicator);
        layOut(indicator);
        layOut(indicator);
        assertEquals(2, indicator.getChildCount());
    }

    @Test
    public void eachTabShowsItsTitle() {
        ViewIndicator indicator = indicator("全部", "未完成", "已完成");
        layOut(indicator);
        ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
        assertEquals("全部", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("未完成", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("已完成", ((TextView) tabs.getChildAt(2)).getText().toString());
    }

    @Test
    public void setCurrentItemMovesTheUnderlineAndTheColourToThatTab() {
        ViewIndicator indicator = indicator("全部", "未完成", "已完成");
        layOut(indicator);
        indicator.setCurrentItem(1);
        layOut(indicator);
        layOut(indicator);
        ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
        assertEquals(tabs.getChildAt(1).getLeft(), indicator.getChildAt(1).getLeft());
        assertEquals(Color.parseColor("#f2595e"), ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        assertEquals(Color.parseColor("#242736"), ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
    }
}
