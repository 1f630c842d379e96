package com.valvarel.teltetra.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/** A count field: whole numbers from min to max. */
public class EditInputFilter implements InputFilter {
    private final Context context;
    private final int max;
    private final int min;

    public EditInputFilter(Context context, int max, int min) {
        this.context = context;
        this.max = max;
        this.min = min;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        if (!result.matches("\\d{1,9}")) {
            return "";
        }
        int value = Integer.parseInt(result);
        if (value > max || (value < min && (long) value * 10 > max)) {
            Toast.makeText(context, "请输入" + min + "-" + max, Toast.LENGTH_SHORT).show();
            return "";
        }
        return null;
    }
}
