package com.valvarel.primarylibrary.dialog;

import android.content.Context;

/** The library's loading dialog under its other package name (the one in view). */
public class ProgressDialogCommon extends com.valvarel.primarylibrary.view.ProgressDialogCommon {

    public ProgressDialogCommon(Context context) {
        super(context);
    }
}
