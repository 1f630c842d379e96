package com.valvarel.citizencard.view;

import android.content.Context;

import com.valvarel.teltetra.view.VerificationDialog2;

/**
 * The picture-code dialog (et_verification_code_input, iv_verification_image, tv_confirm,
 * tv_cacel): the JMSDK part's one.
 */
public class VerificationDialog extends VerificationDialog2 {

    public VerificationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
