package com.valvarel.citizencard.citizenpopwindow;

/**
 * One entry of a pop-up window: its text, its style (how CitizenPopItemView colours it) and what
 * a tap on it does.
 */
public class CitizenPopItemAction {

    public enum PopItemStyle {
        Normal, Cancel, Warning
    }

    /** What a tap on the entry does. */
    public interface OnClickListener {
        void onClick();
    }

    private final CharSequence mText;
    private final PopItemStyle mStyle;
    private final OnClickListener mOnClickListener;

    public CitizenPopItemAction(CharSequence text, PopItemStyle style, OnClickListener onClickListener) {
        mText = text;
        mStyle = style;
        mOnClickListener = onClickListener;
    }

    public CharSequence getText() {
        return mText;
    }

    public PopItemStyle getStyle() {
        return mStyle;
    }

    /** Runs the entry's listener, if it has one (a Cancel entry may only close the window). */
    public void onClick() {
        if (mOnClickListener != null) {
            mOnClickListener.onClick();
        }
    }
}
