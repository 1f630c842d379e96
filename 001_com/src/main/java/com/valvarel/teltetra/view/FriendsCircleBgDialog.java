/*
 * A themed Dialog that sets its content from one layout resource in onCreate and adds no behaviour
 * of its own; the stored context is not read by the shown code.
 */
package com.valvarel.teltetra.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.valvarel.teltetra.R;

public class FriendsCircleBgDialog extends Dialog{
    private Context context;
    public FriendsCircleBgDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_friendscircle_bg);
    }
}
