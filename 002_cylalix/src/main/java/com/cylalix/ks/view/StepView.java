/*
 * Draws a three-step progress bar: three square icons spread across the width, connector lines
 * between them, and step labels from the step layout. Construction inflates and binds the layout,
 * then places each icon and line using the screen width. setStep later marks steps as reached by
 * colouring labels, icons and the second line. Positions come from the whole screen width, not
 * this view's own width, so they line up only when the view spans the screen.
 */
package com.cylalix.ks.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cylalix.ks.R;
import com.cylalix.ks.util.CommonUtils;

public class StepView extends RelativeLayout {

     @Bind(R.id.step_icon_line_2)
     View step_icon_line2;
     @Bind(R.id.step_icon_2)
     TextView step_icon_2;
     @Bind(R.id.step_icon_3)
     TextView step_icon_3;
     @Bind(R.id.step_two)
     TextView step_two;
     @Bind(R.id.step_three)
     TextView step_three;
     @Bind(R.id.step_icon_1)
     TextView step_icon_1;
     @Bind(R.id.step_icon_line_1)
     View step_icon_line1;

     public StepView(Context context, AttributeSet attrs, int defStyle) {
          super(context, attrs, defStyle);
          init();
     }

     public StepView(Context context, AttributeSet attrs) {
          this(context, attrs, 0);
     }

     public StepView(Context context) {
          this(context, null);
     }

     private void init() {
          View view = LayoutInflater.from(getContext()).inflate(R.layout.step, this);
          ButterKnife.bind(view, this);

          DisplayMetrics dm = getResources().getDisplayMetrics();
          int widthPixels = dm.widthPixels;

          // Icons are 30dp on a side; the screen is split into three equal columns whose centres
          // sit at 1/6, 1/2 and 5/6 of the width.
          int width = CommonUtils.dp2px(30);
          RelativeLayout.LayoutParams params1 = new LayoutParams(width, width);
          // Centres icon 1 on the first column: with a 1080px screen and a 90px icon, the margin
          // is 180 - 45 = 135, so the icon spans 135 to 225.
          params1.setMargins(widthPixels / 6 - width / 2, 0, 0, 0);
          step_icon_1.setLayoutParams(params1);

          RelativeLayout.LayoutParams params2 = new LayoutParams(width, width);
          params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
          step_icon_2.setLayoutParams(params2);

          RelativeLayout.LayoutParams params3 = new LayoutParams(width, width);
          params3.setMargins(0, 0, widthPixels / 6 - width / 2, 0);
          params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          step_icon_3.setLayoutParams(params3);


          RelativeLayout.LayoutParams line_params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, CommonUtils.dp2px(2));
          // Runs from icon 1's right edge to icon 2's left edge; in the same example that is 225
          // to 1080 - 585 = 495.
          line_params1.setMargins( widthPixels / 6 + width / 2, 0, widthPixels / 2 + width /2, 0);
          line_params1.addRule(RelativeLayout.CENTER_VERTICAL);
          step_icon_line1.setLayoutParams(line_params1);

          RelativeLayout.LayoutParams line_params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, CommonUtils.dp2px(2));
          // Mirrors the first line, spanning icon 2's right edge to icon 3's left edge, 585 to 855
          // in the same example.
          line_params2.setMargins( widthPixels / 2 + width / 2, 0, widthPixels / 6 + width /2, 0);
          line_params2.addRule(RelativeLayout.CENTER_VERTICAL);
          step_icon_line2.setLayoutParams(line_params2);


     }


     /**
      * Changes only add colour and nothing resets, so a lower step keeps what an earlier call
      * coloured, and values outside 1 to 5 change nothing. Steps 2, 3 and 5 also colour the second
      * line, and 4 also highlights the third step; icon 1 and the first line are never touched
      * here.
      */
     public void setStep(int step) {
          switch (step) {
               case 1:
                    step_two.setText("在线支付");
                    step_two.setTextColor(CommonUtils.getColor(R.color.red_step));
                    step_icon_2.setBackgroundResource(R.drawable.step_bg);
                    break;
               case 2:
               case 3:
                    step_two.setText("在线充值");
                    step_two.setTextColor(CommonUtils.getColor(R.color.red_step));
                    step_icon_2.setBackgroundResource(R.drawable.step_bg);
                    step_icon_line2.setBackgroundColor(Color.parseColor("#f2595e"));
                    break;
               case 4:
                    step_two.setTextColor(CommonUtils.getColor(R.color.red_step));
                    step_three.setTextColor(CommonUtils.getColor(R.color.red_step));
                    step_icon_2.setBackgroundResource(R.drawable.step_bg);
                    step_icon_3.setBackgroundResource(R.drawable.step_bg);
                    step_icon_line2.setBackgroundColor(Color.parseColor("#f2595e"));
                    break;
               case 5:
                    step_two.setTextColor(CommonUtils.getColor(R.color.red_step));
                    step_icon_2.setBackgroundResource(R.drawable.step_bg);
                    step_icon_line2.setBackgroundColor(Color.parseColor("#f2595e"));
                    break;
          }
     }
}
