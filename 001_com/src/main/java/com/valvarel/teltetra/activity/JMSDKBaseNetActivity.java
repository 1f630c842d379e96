package com.valvarel.teltetra.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valvarel.teltetra.R;

/**
 * Base of the JMSDK screens that load from the server: their layout goes into a frame that also
 * holds a no-network overlay (layout basecontentview); its retry hides the overlay and calls
 * reHttp.
 */
public abstract class JMSDKBaseNetActivity extends BaseFragmentActivity {

    private FrameLayout neterror;

    @Override
    public void setContentView(int layoutResID) {
        View base = LayoutInflater.from(this).inflate(R.layout.basecontentview, null);
        FrameLayout content = (FrameLayout) base.findViewById(R.id.citizenbasecontentview);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        neterror = (FrameLayout) base.findViewById(R.id.citizenneterror);
        base.findViewById(R.id.errorretry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                neterror.setVisibility(View.GONE);
                reHttp();
            }
        });
        super.setContentView(base);
    }

    public void setErrorNoNetWorkVisiable() {
        neterror.setVisibility(View.VISIBLE);
    }

    public void setErrorNoNetWorkMarginTop(int pix) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = pix;
        neterror.setLayoutParams(layoutParams);
    }

    public abstract void reHttp();
}
