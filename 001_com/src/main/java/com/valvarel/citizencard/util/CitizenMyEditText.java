package com.valvarel.citizencard.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.nio.charset.Charset;

/**
 * Text field helpers.
 */
public class CitizenMyEditText {

    /**
     * Keeps a field's text within a number of bytes (GBK, a Chinese character counting two),
     * cutting what goes over, and hands every change on to the wrapped watcher.
     */
    public static class ByteLimitWatcher implements TextWatcher {
        private static final Charset GBK = Charset.forName("GBK");
        private final EditText editText;
        private final TextWatcher watcher;
        private final int maxBytes;

        public ByteLimitWatcher(EditText editText, TextWatcher watcher, int maxBytes) {
            this.editText = editText;
            this.watcher = watcher;
            this.maxBytes = maxBytes;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (watcher != null) {
                watcher.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (watcher != null) {
                watcher.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (text.getBytes(GBK).length > maxBytes) {
                int end = text.length();
                while (end > 0 && text.substring(0, end).getBytes(GBK).length > maxBytes) {
                    end--;
                }
                editText.setText(text.substring(0, end));
                editText.setSelection(end);
                return;
            }
            if (watcher != null) {
                watcher.afterTextChanged(s);
            }
        }
    }
}
