package com.valvarel.teltetra.view;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text view with clickable spans (names in a reply) that consumes a touch only when it lands on
 * a span, so a tap elsewhere reaches the list item behind it.
 */
public class JMSDKFixConsumeTextView extends TextView {

    private boolean linkHit;

    public JMSDKFixConsumeTextView(Context context) {
        super(context);
    }

    public JMSDKFixConsumeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        boolean handled = super.onTouchEvent(event);
        return getMovementMethod() instanceof LinkMovementFactory ? linkHit : handled;
    }

    /** The movement method that finds the span under a touch and notes the hit on the view. */
    public static class LinkMovementFactory extends LinkMovementMethod {

        private static LinkMovementFactory instance;

        public static LinkMovementFactory getInstance() {
            if (instance == null) {
                instance = new LinkMovementFactory();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int offset = widget.getLayout() == null ? -1 : widget.getLayout().getOffsetForHorizontal(
                    widget.getLayout().getLineForVertical(y), x);
            ClickableSpan[] spans = offset < 0 ? new ClickableSpan[0] : buffer.getSpans(offset, offset, ClickableSpan.class);
            if (spans.length == 0) {
                return false;
            }
            if (widget instanceof JMSDKFixConsumeTextView) {
                ((JMSDKFixConsumeTextView) widget).linkHit = true;
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
