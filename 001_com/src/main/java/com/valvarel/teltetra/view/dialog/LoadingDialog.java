/*
 * Wraps a Dialog built entirely in code: a vertical, centred LinearLayout holds an indeterminate
 * ProgressBar above a message view and is shown with the commentDialog style. Everything is
 * created once in the constructor. The other methods forward to that dialog or message view and do
 * nothing when the target is null. The message view begins without the caller's text, so callers
 * supply it through setMessage, which ignores null.
 */
package com.valvarel.teltetra.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valvarel.teltetra.R;

public class LoadingDialog {
    private ProgressBar progressBar = null;
    private MessageTextView messageView = null;
    private Context context = null;
    private String message = null;
    private Dialog dialog = null;
    public LoadingDialog(Context context){
        this.context = context;
        this.buildLayout();
    }
    private void buildLayout() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //创建根布局
        LinearLayout layout_parent = new LinearLayout(this.context);
        if(layout_parent!=null){
            layout_parent.setLayoutParams(params);
            layout_parent.setGravity(Gravity.CENTER);
            layout_parent.setOrientation(LinearLayout.VERTICAL);
            layout_parent.setBackgroundResource(R.drawable.jmsdk_shape_jmsdk_loading_text);

            //创建Progressbar
            progressBar = new ProgressBar(this.context);
            if(progressBar!=null){
                // Width, height and margin are raw pixels rather than dp, so the spinner's
                // physical size depends on screen density.
                LinearLayout.LayoutParams paramsProgressbar = new LinearLayout.LayoutParams(96, 96);
                paramsProgressbar.bottomMargin = 5;
                progressBar.setPadding(5, 5, 5, 5);
                progressBar.setLayoutParams(paramsProgressbar);
                Resources res=context.getResources();
                // Replaces the ProgressBar's default indeterminate animation with the app's own
                // drawable resource.
                Drawable drawable=res.getDrawable(R.drawable.jmsdk_public_progress_img_style);
                progressBar.setIndeterminateDrawable(drawable);
                layout_parent.addView(progressBar);
            }

            //创建提示TextView
            messageView = new MessageTextView(this.context);
            if(messageView!=null){
                LinearLayout.LayoutParams paramsMessageView = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                messageView.setLayoutParams(params);
                messageView.setGravity(Gravity.CENTER);
                messageView.setTextColor(Color.parseColor("#000000"));
                // setTextSize(float) takes scaled pixels, so the text follows the user's font
                // scale.
                messageView.setTextSize(16);
                messageView.setPadding(5, 5, 5, 5);
                // message is still null at this point, so the view starts without the caller's
                // text.
                messageView.setText(this.message);
                layout_parent.addView(messageView);
            }

            //创建Dialog并设置根视图
            dialog = new Dialog(context, R.style.commentDialog);
            dialog.setContentView(layout_parent);
            WindowManager.LayoutParams params2 = dialog.getWindow().getAttributes();
            params.width = context.getResources().getDimensionPixelSize(R.dimen.progress_dialog_common_width);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params2);
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void setMessage(String msg){
        if(msg!=null && messageView!=null) {
            messageView.setText(msg);
        }
    }

    /**
     * When false, the back key no longer closes the dialog.
     */
    public void setCancelable(boolean show){
        if(dialog!=null) {
            dialog.setCancelable(show);
        }
    }

    public void dismiss(){
        // Both branches call dismiss on the same dialog, and any exception thrown while dismissing
        // is caught and dropped, so callers never see a failure from this method.
        try {
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                dialog.dismiss();
            } else if (dialog != null) {
                dialog.dismiss();
            }
        }catch (Exception e){
        }
    }

    public void setCanceledOnTouchOutside(boolean show){
        if(dialog!=null) {
            dialog.setCanceledOnTouchOutside(show);
        }
    }

    public boolean isShowing(){
        // Reports false when no dialog was built.
        if(dialog!=null) {
            return dialog.isShowing();
        }
        return false;
    }
}
