/*
 * Shows the recharge flow screen inside EntryActivity, with a button to the next page and a toggle
 * stored as a preference. onAttach casts the host to EntryActivity, so attaching to any other
 * activity fails there. setOnclick sends both views to onClick, which tells them apart by view id.
 */
package com.cylalix.ks.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseFragment;
import com.cylalix.ks.ui.EntryActivity;
import com.cylalix.ks.util.CommonMethods;
import com.cylalix.ks.view.CommTitleView;

/**
 * 流程图展示
 */
public class SketchMapFragment extends BaseFragment {

    @Bind(R.id.sketch_map_ctv)
    CommTitleView sketch_map_ctv;
    @Bind(R.id.sketch_map_btn_tv)
    TextView sketch_map_btn_tv;
    @Bind(R.id.none_show_tv)
    TextView none_show_tv;

    private EntryActivity entryActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        entryActivity = (EntryActivity) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sketch_map_btn_tv:
                // The button is disabled before the pager moves to page 1, so repeat taps cannot
                // switch again, and nothing here enables it again.
                sketch_map_btn_tv.setEnabled(false);
                entryActivity.selectPager(1);
                break;
            case R.id.none_show_tv:
                // The toggle's selected state and the "none_show" preference are flipped together,
                // written as the string "true" or "false" with mode argument 3, so the two stay in
                // step.
                if (none_show_tv.isSelected()) {
                    none_show_tv.setSelected(false);
                    CommonMethods.setPreferenceValue(entryActivity, "none_show", "false", 3);
                } else {
                    none_show_tv.setSelected(true);
                    CommonMethods.setPreferenceValue(entryActivity, "none_show", "true", 3);
                }
                break;
        }
    }

    @Override
    public void setOnclick() {
        sketch_map_btn_tv.setOnClickListener(this);
        none_show_tv.setOnClickListener(this);
    }

    @Override
    public void initLayout() {
        sketch_map_ctv.setLayout(true, "充值流程", false);
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sketch_map;
    }
}
