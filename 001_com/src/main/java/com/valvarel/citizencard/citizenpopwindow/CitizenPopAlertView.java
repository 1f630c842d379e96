package com.valvarel.citizencard.citizenpopwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a CitizenPopWindow: an optional title and message, the caller's content views,
 * then one CitizenPopItemView per item action, with CitizenPopLineView separators when lines are
 * shown. The item views are made again whenever an action or the window is set, so every item
 * closes the window it is shown in.
 */
public class CitizenPopAlertView extends LinearLayout implements CitizenPopViewInterface {

    private CitizenPopWindow mCitizenPopWindow;
    private final TextView mTitleView;
    private final TextView mMessageView;
    private final LinearLayout mContentLayout;
    private final LinearLayout mItemLayout;
    private final List<CitizenPopItemAction> mItemActions = new ArrayList<>();
    private boolean mIsShowLine = true;
    private boolean mIsShowCircleBackground = true;

    public CitizenPopAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelOffset(R.dimen.pop_item_padding);
        mTitleView = text(context, padding);
        mTitleView.getPaint().setFakeBoldText(true);
        mMessageView = text(context, padding);
        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(VERTICAL);
        mItemLayout = new LinearLayout(context);
        mItemLayout.setOrientation(VERTICAL);
        addView(mTitleView);
        addView(mMessageView);
        addView(mContentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mItemLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshBackground();
    }

    @SuppressWarnings("deprecation")
    private TextView text(Context context, int padding) {
        TextView view = new TextView(context);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getResources().getColor(R.color.pop_item_text_normal_color));
        view.setVisibility(GONE);
        return view;
    }

    @Override
    public void setPopWindow(CitizenPopWindow windowController) {
        mCitizenPopWindow = windowController;
        refreshItems();
    }

    @Override
    public void addItemAction(CitizenPopItemAction citizenPopItemAction) {
        mItemActions.add(citizenPopItemAction);
        refreshItems();
    }

    private void refreshItems() {
        mItemLayout.removeAllViews();
        for (CitizenPopItemAction action : mItemActions) {
            if (mIsShowLine && (mItemLayout.getChildCount() > 0 || showsHeader())) {
                mItemLayout.addView(new CitizenPopLineView(getContext()));
            }
            mItemLayout.addView(new CitizenPopItemView(getContext(), action, mCitizenPopWindow));
        }
    }

    private boolean showsHeader() {
        return mTitleView.getVisibility() == VISIBLE || mMessageView.getVisibility() == VISIBLE
                || mContentLayout.getChildCount() > 0;
    }

    @Override
    public boolean showAble() {
        return showsHeader() || !mItemActions.isEmpty();
    }

    @Override
    public void setTitleAndMessage(CharSequence title, CharSequence message) {
        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        mMessageView.setText(message);
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        refreshItems();
    }

    @Override
    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }

    @Override
    public void setMessageColor(int color) {
        mMessageView.setTextColor(color);
    }

    /** In pixels, as the items' pop_item_text_size. */
    @Override
    public void setTitleTextSize(int textSize) {
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void setMessageTextSize(int textSize) {
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void setIsShowLine(boolean isShowLine) {
        mIsShowLine = isShowLine;
        refreshItems();
    }

    @Override
    public void setIsShowCircleBackground(boolean isShowCircleBackground) {
        mIsShowCircleBackground = isShowCircleBackground;
        refreshBackground();
    }

    /** White, with rounded corners while the circle background is shown. */
    @Override
    public void refreshBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(mIsShowCircleBackground
                ? getResources().getDimensionPixelOffset(R.dimen.pop_item_padding) : 0);
        setBackground(background);
    }

    @Override
    public void addContentView(View view) {
        mContentLayout.addView(view);
        refreshItems();
    }
}
