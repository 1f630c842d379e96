/*
 * Shows post text with emoji spans, clamped to six lines, with a 全文/收起 toggle below it. setText
 * counts the lines and shows the toggle only when the text is over the limit. If no layout exists
 * yet, it measures the text itself to get the count. Tapping the toggle flips expanded, notifies
 * stateListener and resizes the text. setIsExpand applies a saved state, so it belongs after
 * setText when a recycled item is restored.
 */
package com.valvarel.teltetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvarel.teltetra.R;
import com.zejian.emotionkeyboard.utils.SpanStringUtils;

import org.xutils.common.util.DensityUtil;

/**
 * 全文/收起的逻辑
 */
public class JMSDKMoreTextView extends FrameLayout {

    TextView contentText;
    TextView openText;

    protected boolean expanded = false;
    /**
     * Collapsed height in lines, used by setText and the toggle. setIsExpand compares against the
     * literal 6 instead of this field.
     */
    private int collapsedLines = 6;

    public ExpandListener stateListener;

    /**
     * Line count found by the last setText.
     */
    int lineCount = 0;

    /**
     * Every constructor runs initView so contentText is always set.
     */
    public JMSDKMoreTextView(Context context) {
        super(context);
        initView(context);
    }

    public JMSDKMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JMSDKMoreTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Estimates the line count before the TextView has a layout. It measures the text at up to the
     * screen width minus 60dp, with unlimited height, then divides by the line height. For
     * example, 300px at 50px per line gives 6. Integer division drops any partial line.
     */
    private int getLineNumber() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = View.MeasureSpec
                .makeMeasureSpec(windowManager.getDefaultDisplay().getWidth() - DensityUtil.dip2px(60),
                        View.MeasureSpec.AT_MOST);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentText.measure(width, height);
        int lineHeight = contentText.getLineHeight();
        return contentText.getMeasuredHeight() / lineHeight;
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.jmsdk_item_moretext, this);
        contentText = (TextView) findViewById(R.id.jmsdk_item_content_text);
        openText = (TextView) findViewById(R.id.jmsdk_item_content_open);
        openText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The state flips before notifying, so the listener receives the new value.
                expanded = !expanded;
                if(stateListener != null){
                    stateListener.onStateChanged(expanded);
                }
                if (expanded) {
                    // Expanding sets an exact height equal to the full text's line count.
                    contentText.setLines(contentText.getLineCount());
                    openText.setText("收起");
                } else {
                    contentText.setLines(collapsedLines);
                    openText.setText("全文");
                }
            }
        });

    }

    public TextView getTextView(){
        return contentText;
    }

    public void setIsExpand(boolean expand){
        // getLineCount is 0 until the text has a layout, so before layout this takes the else
        // branch.
        if(contentText.getLineCount() > 6) {
            expanded = expand;
            if (expanded) {
                contentText.setLines(contentText.getLineCount());
                openText.setText("收起");
            } else {
                contentText.setLines(collapsedLines);
                openText.setText("全文");
            }
        }else {
            // Short text is sized to its own line count, and expanded is left as it was.
            contentText.setLines(contentText.getLineCount());
        }
    }

    public void setOnStateChangeListener(ExpandListener listener){
        stateListener = listener;
    }

    public void setText(String text){
        // The text passes through the emoji converter first, so the line count is taken on the
        // spanned result.
        contentText.setText(SpanStringUtils.getEmotionContent(1, getContext(), contentText, text), TextView.BufferType.SPANNABLE);
        int count;
        // A reused view already has a layout and reports real lines; a new one falls back to
        // getLineNumber.
        if(contentText.getLayout() == null){
            count = getLineNumber();
        }else {
            count = contentText.getLineCount();
        }
        // Only clamps to collapsed height; a short text has any line setting from a previous
        // bind cleared.
        if(count > collapsedLines){
            // Long text always starts collapsed here. The expanded flag is not reset, so a later
            // setIsExpand decides the final state.
            contentText.setLines(collapsedLines);
            openText.setVisibility(VISIBLE);
        }else {
            contentText.setMinLines(0);
            contentText.setMaxLines(Integer.MAX_VALUE);
            openText.setVisibility(GONE);
        }
        lineCount = count;
    }

    public interface ExpandListener{
        public void onStateChanged(boolean expand);
    }
}
