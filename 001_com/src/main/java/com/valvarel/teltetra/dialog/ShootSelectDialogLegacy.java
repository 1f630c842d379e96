package com.valvarel.teltetra.dialog;

import android.content.Context;

import com.valvarel.teltetra.adapter.BottomImageSelectAdapter;

/** The same add-media choice for the lists of {@link BottomImageSelectAdapter}. */
public class ShootSelectDialogLegacy extends ShootSelectDialog {

    public ShootSelectDialogLegacy(Context context, final BottomImageSelectAdapter.OnActionListener listener, int position, boolean hasEdit) {
        super(context, position, hasEdit, new Choice() {
            @Override
            public void chosen(int position, int code) {
                listener.onAction(0, position, code);
            }
        });
    }
}
