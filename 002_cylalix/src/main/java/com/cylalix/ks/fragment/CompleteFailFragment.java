package com.cylalix.ks.fragment;

import android.os.Bundle;
import android.view.View;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseFragment;
import com.cylalix.ks.ui.CardChargeActivity;
import com.cylalix.ks.ui.EntryActivity;

/**
 * 写卡失败界面
 */
public class CompleteFailFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_complete_fail;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initLayout() {
    }

    @Override
    public void setOnclick() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.complete_fail_back_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.complete_fail_back_tv) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("show_main", true);
            ((CardChargeActivity) getActivity()).gotoAtivitySingleTask(EntryActivity.class, bundle);
        }
    }
}
