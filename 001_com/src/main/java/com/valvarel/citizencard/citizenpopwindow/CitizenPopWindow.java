package com.valvarel.citizencard.citizenpopwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

/**
 * A pop-up window shown below a view (PopDown) with the caller's content; while it is open a
 * control view (such as an arrow) turns with the given open and close animations.
 */
public class CitizenPopWindow {

    public enum PopWindowStyle {
        PopDown
    }

    private final PopupWindow window;

    private CitizenPopWindow(Builder builder) {
        window = new PopupWindow(builder.view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        final Builder b = builder;
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (b.controlView != null) {
                    b.controlView.startAnimation(AnimationUtils.loadAnimation(b.context, b.closeAnim));
                }
            }
        });
    }

    public void dismiss() {
        window.dismiss();
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public static class Builder {
        private final Context context;
        private PopWindowStyle style = PopWindowStyle.PopDown;
        private View view;
        private View controlView;
        private int openAnim;
        private int closeAnim;
        private CitizenPopWindow popWindow;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStyle(PopWindowStyle style) {
            this.style = style;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setControlViewAnim(View controlView, int openAnim, int closeAnim, boolean fillAfter) {
            this.controlView = controlView;
            this.openAnim = openAnim;
            this.closeAnim = closeAnim;
            return this;
        }

        public CitizenPopWindow show(View anchor) {
            popWindow = new CitizenPopWindow(this);
            if (controlView != null) {
                controlView.startAnimation(AnimationUtils.loadAnimation(context, openAnim));
            }
            popWindow.window.showAsDropDown(anchor);
            return popWindow;
        }

        public void dismiss() {
            if (popWindow != null) {
                popWindow.dismiss();
            }
        }
    }
}
