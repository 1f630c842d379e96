package com.cylalix.ks.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseFragment;
import com.cylalix.ks.ui.CardChargeActivity;
import com.cylalix.ks.ui.EntryActivity;

/**
 * 充值成功界面
 */
public class CompleteChargeFragment extends BaseFragment {

    private CardChargeActivity.QcInfo qcInfo;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_complete_charge;
    }

    @Override
    public void initData() {
        qcInfo = ((CardChargeActivity) getActivity()).qcInfo;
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
        ((TextView) view.findViewById(R.id.complete_info_tv)).setText(
                "NO." + qcInfo.cardNumber + "\n充值金额:" + qcInfo.tradeMoney + "元");
        view.findViewById(R.id.complete_back_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.complete_back_tv) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("show_main", true);
            ((CardChargeActivity) getActivity()).gotoAtivitySingleTask(EntryActivity.class, bundle);
        }
    }
}
