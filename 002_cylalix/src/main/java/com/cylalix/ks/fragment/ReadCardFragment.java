/*
 * First step of the card flow. It shows the nfc_step1 prompt on every resume and, during initData,
 * offers to open the system NFC settings when CommonUtils.hasNfc reports false. It shares its
 * layout with QcFragment, which puts its own step text into the same view.
 */
package com.cylalix.ks.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseFragment;
import com.cylalix.ks.interf.ICharge;
import com.cylalix.ks.util.CommonUtils;
import com.cylalix.ks.util.DialogUtils;

/**
 * Nfc状态刷开启
 */
public class ReadCardFragment extends BaseFragment implements ICharge {
    @Bind(R.id.read_describe_tv)
    TextView read_describe_tv;
    private Dialog noticeDialog;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setOnclick() {

    }

    @Override
    public void initLayout() {

    }

    @Override
    public void initData() {
        // The check runs once in initData. Coming back from the settings screen does not re-check
        // here.
        boolean hasNfc = CommonUtils.hasNfc(getActivity());
        if (!hasNfc) {
            noticeDialog = DialogUtils.getNoticeDialog(getActivity(), "NFC功能未开启，请前往设置中心开启NFC功能", "立即开启", "暂不开启",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Both buttons cancel the dialog, and only the first also launches
                            // Settings.ACTION_NFC_SETTINGS from the host activity.
                            noticeDialog.cancel();
                            Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                            getActivity().startActivity(intent);
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            noticeDialog.cancel();
                        }
                    });
            noticeDialog.show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_read_card;
    }

    @Override
    public void onResume() {
        super.onResume();
        read_describe_tv.setText(R.string.nfc_step1);
    }

}
