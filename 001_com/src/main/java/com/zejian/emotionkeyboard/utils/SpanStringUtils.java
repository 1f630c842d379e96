package com.zejian.emotionkeyboard.utils;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

/**
 * Replacement for the emotion keyboard library's text helper (not served here), written from its
 * callers: the text of a post or reply to show; its emotion codes ("[微笑]") stay as written, as
 * no emotion pictures come with the replacement.
 */
public class SpanStringUtils {

    public static SpannableString getEmotionContent(int emotionMapType, Context context, TextView tv, String source) {
        return new SpannableString(source == null ? "" : source);
    }
}
