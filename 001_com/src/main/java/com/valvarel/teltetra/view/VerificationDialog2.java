/*
 * A themed Dialog that sets its content from a single layout resource in onCreate; the stored
 * context is not read by the shown code.
 */
package com.valvarel.teltetra.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.valvarel.teltetra.R;

public class VerificationDialog2 extends Dialog {
    private Context context;

    public VerificationDialog2(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verificationdialog_view);

    }

}
