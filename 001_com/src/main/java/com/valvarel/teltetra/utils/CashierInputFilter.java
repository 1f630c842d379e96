package com.valvarel.teltetra.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/** A money field: digits with at most the given decimals, not above the largest amount. */
public class CashierInputFilter implements InputFilter {
    private final Context context;
    private final double max;
    private final int decimals;

    public CashierInputFilter(Context context, double max, int decimals) {
        this.context = context;
        this.max = max;
        this.decimals = decimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        if (!result.matches("\\d*(\\.\\d{0," + decimals + "})?") || result.startsWith(".") || result.matches("0\\d.*")) {
            return "";
        }
        if (Double.parseDouble(result) > max) {
            Toast.makeText(context, "金额不能超过" + max, Toast.LENGTH_SHORT).show();
            return "";
        }
        return null;
    }
}
