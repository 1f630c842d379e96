package com.valvarel.teltetra.view.dialog;

import android.content.Context;
import android.widget.TextView;

/**
 * The message line under the loading dialog's spinner.
 */
public class MessageTextView extends TextView {

    public MessageTextView(Context context) {
        super(context);
    }
}
