package com.valvarel.citizencard.view.cardsviewpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The school cards' pager: the card in front full size, its neighbours (showing in the side
 * padding) smaller.
 */
public class BezierViewPager extends ViewPager {

    public BezierViewPager(Context context) {
        super(context);
    }

    public BezierViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Cards one page away from the front are shrunk by scale (0.2: to 80%). */
    public void showTransformer(final float scale) {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // With side padding the card in front starts at the padding, not at 0.
                int client = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                float away = client <= 0 ? position : position - (float) getPaddingLeft() / client;
                float s = 1 - scale * Math.min(1f, Math.abs(away));
                page.setScaleX(s);
                page.setScaleY(s);
            }
        });
    }
}
