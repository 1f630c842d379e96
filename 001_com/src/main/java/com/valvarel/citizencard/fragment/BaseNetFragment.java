/*
 * Wraps each subclass's content in a shared layout that holds a content frame and a no-network
 * overlay with a retry control. onCreateView builds that layout once, reuses it, and shows the
 * overlay when the device reports no connection. Subclasses add their own layout to the content
 * frame with getContainer. Tapping retry while connected hides the overlay and calls the
 * subclass's reHttp to reload.
 */
package com.valvarel.citizencard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.ta.utdid2.android.utils.NetworkUtils;

public abstract class BaseNetFragment extends Fragment{

    private View baseView;
    private FrameLayout citizenbasecontentview;
    private FrameLayout citizenneterror;
    private TextView errorretry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflating only while null keeps the same view tree when the fragment's view is
        // recreated.
        if (baseView == null) {
            baseView = LayoutInflater.from(getActivity()).inflate(R.layout.basecontentview, null);
        }

        // A reused view may still sit in its old container, and a view that already has a parent
        // cannot be attached again, so it is detached first.
        ViewGroup parent = (ViewGroup) baseView.getParent();
        if (parent != null) {
            parent.removeView(baseView);
        }

        citizenbasecontentview = (FrameLayout)baseView.findViewById(R.id.citizenbasecontentview);
        citizenneterror = (FrameLayout)baseView.findViewById(R.id.citizenneterror);
        errorretry = (TextView) baseView.findViewById(R.id.errorretry);
        errorretry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the device is still offline the tap does nothing and the overlay stays.
                if (NetworkUtils.isConnected(getActivity())){
                    citizenneterror.setVisibility(View.GONE);
                    reHttp();
                }
            }
        });

        if (!NetworkUtils.isConnected(getActivity())){
            citizenneterror.setVisibility(View.VISIBLE);
        }

        return baseView;
    }

    /**
     * Needs onCreateView to have run, since baseView is null before it; each call adds another
     * child to the content frame.
     */
    public View getContainer(int layout){
        View view = LayoutInflater.from(getActivity()).inflate(layout, null);
        FrameLayout root = (FrameLayout) baseView.findViewById(R.id.citizenbasecontentview);
        root.addView(view);
        return view;
    }

    public void setErrorNoNetWorkVisiable(){
        citizenneterror.setVisibility(View.VISIBLE);
    }

    /**
     * Pushes the overlay down by pix pixels, e.g. 120 leaves the top 120 pixels of the page
     * uncovered.
     */
    public void setErrorNoNetWorkMarginTop(int pix){
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = pix;
        citizenneterror.setLayoutParams(layoutParams);
    }

    public boolean isNetWorkError(){
        return citizenneterror.getVisibility() == View.VISIBLE;
    }

    public abstract void reHttp();
}
