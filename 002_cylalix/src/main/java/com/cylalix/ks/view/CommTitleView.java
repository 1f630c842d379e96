/*
 * Builds a reusable page header from the common_head layout with a back icon, a title and a
 * right-hand text button. Construction inflates the layout into this view and binds its widgets,
 * then setLayout picks which parts show. Clicks on the shown parts act on the hosting activity,
 * which onClick casts to BaseActivity.
 */
package com.cylalix.ks.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseActivity;
import com.cylalix.ks.ui.ChangePasswordActivity;

public class CommTitleView extends RelativeLayout implements View.OnClickListener {

    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.title_left_iv)
    ImageView backIv;
    @Bind(R.id.title_right_tv)
    TextView title_right_tv;

    public CommTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CommTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommTitleView(Context context) {
        this(context, null);
    }

    private void init() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_head, this);
        // Binding has to follow inflation, since the fields are looked up among the children just
        // attached to this view.
        ButterKnife.bind(view, this);

    }

    /**
     * Each part either gets this view as its click listener or is set to GONE, and a null title
     * hides the title text; nothing here makes a hidden part visible again.
     */
    public void setLayout(boolean showLeft, String title, boolean showTitleRight) {

        if (showLeft) {
            backIv.setOnClickListener(this);
        } else {
            backIv.setVisibility(GONE);
        }
        if(title != null){
            titleTv.setText(title);
        }else{
            titleTv.setVisibility(GONE);
        }
        if(showTitleRight){
            title_right_tv.setOnClickListener(this);
        }else{
            title_right_tv.setVisibility(GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // The back icon closes the activity, and the right text opens the password change screen
        // with no extras.
        switch (v.getId()) {
            case R.id.title_left_iv:
                ((BaseActivity) getContext()).finish();
                break;
            case R.id.title_right_tv:
                ((BaseActivity) getContext()).gotoAtivity(ChangePasswordActivity.class, null);
                break;
        }
    }
}
