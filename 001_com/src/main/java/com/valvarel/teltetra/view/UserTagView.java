/*
 * A compound tag label view that inflates one layout into itself and switches the label's
 * background and text colour when setSelected is called. It also carries a label id string set by
 * the caller, which is null until setLabelId is called. Every text, background and colour method
 * acts on the tagText field. Replacing that field with setTextTag therefore redirects all of them
 * to the given TextView, which need not be inside this view.
 */
package com.valvarel.teltetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvarel.teltetra.R;

/**
 * 用户标签view
 */
public class UserTagView extends RelativeLayout {
    private TextView tagText;
    private boolean selected;
    private String labelId;

    public UserTagView(Context context) {
        this(context, null);
    }

    public UserTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLabel(context);
    }

    private void inflateLabel(Context context) {
        // attachToRoot is true, so the inflated layout becomes a child of this view.
        View view = LayoutInflater.from(context).inflate(R.layout.jmsdk_layout_add_tag_label, this, true);
        tagText = (TextView) view.findViewById(R.id.text_add_tag_label);
    }

    public void updateAppearance() {
        if (selected) {
            setTextBackground(R.drawable.jmsdk_bg_selected_tag_label);
            setTextColor(R.color.white);
        } else {
            setTextBackground(R.drawable.jmsdk_bg_unselected_tag_label);
            setTextColor(R.color.unselected_tag_text_color);
        }
    }

    public String getLabelId() {
        return labelId;
    }

    public String getText() {
        return tagText.getText().toString();
    }

    public TextView getTextTag() {
        return tagText;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    @Override
    public void setSelected(boolean selected) {
        // Stores the flag in this class's own field and repaints immediately; the superclass's
        // selected state is left unchanged.
        this.selected = selected;
        updateAppearance();
    }

    public void setText(String text) {
        tagText.setText(text);
    }

    public void setTextBackground(int drawableId) {
        tagText.setBackgroundResource(drawableId);
    }

    public void setTextColor(int colorId) {
        // Expects a colour resource id, resolved through the resources into a ColorStateList.
        tagText.setTextColor(getResources().getColorStateList(colorId));
    }

    public void setTextTag(TextView tagText) {
        this.tagText = tagText;
    }
}
