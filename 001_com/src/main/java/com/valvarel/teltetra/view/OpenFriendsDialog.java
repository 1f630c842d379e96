/*
 * Builds a dialog with a custom style from an inflated layout through a nested Builder, which
 * holds the context and a source string until create() is called. create() makes a new dialog on
 * each call and does not show it. It sets the title text from the source string and wires two
 * click targets: the close image finishes the hosting activity as well as dismissing, while the
 * other text only dismisses.
 */
package com.valvarel.teltetra.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvarel.teltetra.R;
import com.valvarel.teltetra.activity.JMSDK_BindPhone_Activity;

public class OpenFriendsDialog extends Dialog{

    public OpenFriendsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private String source;

        public Builder(Context context,String source){
            this.context = context;
            this.source = source;
        }

        public OpenFriendsDialog create(){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final OpenFriendsDialog dialog = new OpenFriendsDialog(context, R.style.custom_dialog);
            View layout = inflater.inflate(R.layout.dialog_view, null);
            dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);

            ImageView image = (ImageView) layout.findViewById(R.id.iv_dis_dialog);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Builder's context must be a JMSDK_BindPhone_Activity, or this cast
                    // throws ClassCastException when the image is tapped.
                    JMSDK_BindPhone_Activity Bind = (JMSDK_BindPhone_Activity) context;
                    Bind.finish();
                    dialog.dismiss();
                }
            });

            TextView formFriends = (TextView) layout.findViewById(R.id.open_friends_circle);
            TextView textTitle = (TextView) layout.findViewById(R.id.txt_openFriends_title);
            // Comparing from the literal side lets a null source reach the final else without a
            // NullPointerException; "项目主页" gets the same title as "话题", and anything unmatched
            // gets the "微友" title.
            if("话题".equals(source)){
                textTitle.setText("开通话题");
            }else if("微友".equals(source)){
                textTitle.setText("开通微友");
            }else if("项目主页".equals(source)){
                textTitle.setText("开通话题");
            }else{
                textTitle.setText("开通微友");
            }
            formFriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes only the dialog and leaves the hosting activity running.
                    dialog.dismiss();
                }
            });

            return dialog;
        }

    }
}
