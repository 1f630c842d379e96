/*
 * Runs the recharge stage of the NFC card flow inside CardChargeActivity. setNFCTag must run
 * first: it builds a ChargeNewPresenter with the tag and the activity's qcInfo. qc then shows a
 * loading dialog and starts readFile while step is -1. The presenter answers through success or
 * fail, which move the activity to step 5 or 6, and through showResultDialog, which records a
 * step.
 */
package com.cylalix.ks.fragment;

import android.app.Dialog;
import android.nfc.Tag;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseFragment;
import com.cylalix.ks.interfv.IQcView;
import com.cylalix.ks.presenter.ChargeNewPresenter;
import com.cylalix.ks.presenter.ChargePresenter;
import com.cylalix.ks.ui.CardChargeActivity;
import com.cylalix.ks.util.DialogUtils;

public class QcFragment extends BaseFragment implements IQcView {

    @Bind(R.id.read_describe_tv)
    TextView read_describe_tv;
    private Dialog niticeDialog;
    private ChargeNewPresenter chargeNewPresenter;
    /**
     * -1 means no result has been recorded. Any other value stops qc from starting another read
     * until setStep puts it back.
     */
    private int step = -1;
    private ChargePresenter chargePresenter;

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

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_read_card;
    }

    @Override
    public void onResume() {
        super.onResume();
        read_describe_tv.setText(R.string.nfc_step2);
    }

    public void qc() {
        showLoadingDialog("正在充值，请不要移动卡片");
        if (step == -1) {
            chargeNewPresenter.readFile();
        }
    }


    public void setNFCTag(Tag tag) {
        chargeNewPresenter = new ChargeNewPresenter(this);
        chargeNewPresenter.setTag(tag);
        chargeNewPresenter.setQcInfo(((CardChargeActivity) getActivity()).qcInfo);
    }

    @Override
    public void success() {
        dismissLoadingDialog();
        ((CardChargeActivity) getActivity()).selectStep(5);
    }

    @Override
    public void fail(int statusCode, String msg) {
        dismissLoadingDialog();
        ((CardChargeActivity) getActivity()).selectStep(6);
    }

    @Override
    public void showResultDialog(String msg, final int step) {
        // The step is stored before the dialog check, so it still updates when a dialog is already
        // open and the new message is dropped.
        this.step = step;
        if (niticeDialog == null) {
            niticeDialog = DialogUtils.getNoticeDialog(getContext(), msg, "确定", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming with step 4 or 5 keeps the screen open for another attempt. Any
                    // other step closes the host activity.
                    if (step == 5 || step == 4) {
                        QcFragment.this.step = step;
                    } else {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    niticeDialog.dismiss();
                    niticeDialog = null;
                }
            }, null);
            niticeDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (niticeDialog != null) {
            niticeDialog.dismiss();
            niticeDialog = null;
        }
    }


    /**
     * These let the host activity read the recorded step, or set it back to -1 so qc can read
     * again.
     */
    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

}
