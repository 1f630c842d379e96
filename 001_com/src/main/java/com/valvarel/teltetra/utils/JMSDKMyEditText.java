package com.valvarel.teltetra.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.nio.charset.Charset;

/** Text field helpers of the JMSDK screens. */
public class JMSDKMyEditText {

    /**
     * Keeps a field's text within a number of bytes (GBK: a Chinese character counts two), cutting
     * what goes over, and passes each change on to the wrapped watcher.
     */
    public static class ByteLimitWatcher implements TextWatcher {
        private static final Charset GBK = Charset.forName("GBK");
        private final EditText editText;
        private final TextWatcher inner;
        private final int maxBytes;

        public ByteLimitWatcher(EditText editText, TextWatcher inner, int maxBytes) {
            this.editText = editText;
            this.inner = inner;
            this.maxBytes = maxBytes;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (inner != null) inner.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (inner != null) inner.onTextChanged(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (text.getBytes(GBK).length > maxBytes) {
                int end = text.length();
                while (end > 0 && text.substring(0, end).getBytes(GBK).length > maxBytes) {
                    end--;
                }
                s.delete(end, s.length());
                editText.setSelection(s.length());
                return;
            }
            if (inner != null) inner.afterTextChanged(s);
        }
    }
}
