package com.valvarel.teltetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvarel.teltetra.R;

/**
 * A tag of the pick-your-tags screen, like {@link SelectorTagView}: a label that shows whether it
 * is chosen.
 */
public class ChooseTagView extends RelativeLayout {
    private TextView tagText;
    private boolean selected;

    public ChooseTagView(Context context) {
        this(context, null);
    }

    public ChooseTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tagText = (TextView) LayoutInflater.from(context).inflate(R.layout.jmsdk_layout_add_tag_label, this, true)
                .findViewById(R.id.text_add_tag_label);
    }

    public String getText() {
        return tagText.getText().toString();
    }

    public void setText(String text) {
        tagText.setText(text);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        tagText.setBackgroundResource(selected ? R.drawable.jmsdk_bg_selected_tag_label : R.drawable.jmsdk_bg_unselected_tag_label);
        tagText.setTextColor(getResources().getColor(selected ? R.color.white : R.color.unselected_tag_text_color));
    }
}
