/*
 * Shows a row of equal-width text tabs with a thin underline beneath the current one. The labels
 * come from setItem and the screen width is read once at construction. The children are built in
 * onLayout only while the view has none, and setCurrentItem clears them so the next layout
 * rebuilds them for the new position. setItem must supply a non-empty array before the first
 * layout pass, since its length divides the width.
 */
package com.cylalix.ks.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.ks.util.CommonUtils;

public class ViewIndicator extends RelativeLayout {

     private String[] strs;
     private int position;
     private int width;

     public ViewIndicator(Context context, AttributeSet attrs, int defStyle) {
          super(context, attrs, defStyle);
          init(context);
     }

     public ViewIndicator(Context context, AttributeSet attrs) {
          this(context, attrs, 0);
     }

     public ViewIndicator(Context context) {
          this(context, null);
     }

     private void init(Context context) {
          WindowManager wm = (WindowManager) context
                  .getSystemService(Context.WINDOW_SERVICE);
          Display display = wm.getDefaultDisplay();
          Point outSize = new Point();
          display.getSize(outSize);
          // Kept as the full screen width, so tab sizes assume the indicator spans the screen.
          width = outSize.x;

     }

     /**
      * Only stores the array; the tabs change only once the children are cleared, as
      * setCurrentItem does.
      */
     public void setItem(String[] strs) {
          this.strs = strs;
     }

     public void setCurrentItem(int position) {
          this.position = position;
          // Drops the tabs so that the layout pass this asks for makes them anew for the position.
          removeAllViews();
          invalidate();
     }

     @Override
     protected void onLayout(boolean changed, int l, int t, int r, int b) {
          super.onLayout(changed, l, t, r, b);
          // Stops a rebuild on every layout pass; the children stay until setCurrentItem removes
          // them.
          if (getChildCount() > 0) {
               return;
          }

          LinearLayout ll = new LinearLayout(getContext());
          RelativeLayout.LayoutParams lp = new LayoutParams(
                  LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
          ll.setLayoutParams(lp);
          addView(ll);

          View view = new View(getContext());
          // One tab wide and 1dp tall; with a 1080px screen and three tabs it is 360px wide and,
          // for position 2, sits 720px in.
          RelativeLayout.LayoutParams params = new LayoutParams(width / strs.length,  CommonUtils.dp2px(1));
          params.addRule(ALIGN_PARENT_BOTTOM);
          // Under the current tab: one tab width in per position.
          params.leftMargin = width / strs.length * position;
          view.setLayoutParams(params);
          view.setBackgroundColor(Color.parseColor("#f2595e"));
          addView(view);

          for (int i = 0; i < strs.length; i++) {
               TextView tv = new TextView(getContext());
                 // Each tab is half as tall as it is wide, 180px for 360px-wide tabs, and the
                 // LinearLayout lays them side by side.
                 RelativeLayout.LayoutParams params1 = new LayoutParams(width / strs.length, width / (strs.length * 2));
                 tv.setLayoutParams(params1);
                 tv.setText(strs[i]);
                 tv.setGravity(Gravity.CENTER);
                 tv.setTextSize(CommonUtils.px2sp(36.0F));
               // setCurrentItem drops the tabs, so the next layout pass colours them anew.
               if (i == position) {
                    tv.setTextColor(Color.parseColor("#f2595e"));
               } else {
                    tv.setTextColor(Color.parseColor("#242736"));
               }
               ll.addView(tv);
          }
     }


     @Override
     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
     }

     @Override
     protected void onDraw(Canvas canvas) {
          super.onDraw(canvas);

     }

}
