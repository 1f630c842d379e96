package com.cylalix.ks.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cylalix.ks.R;
import com.cylalix.ks.adapter.EntryAdapter;
import com.cylalix.ks.base.BaseFragment;
import com.cylalix.ks.cons.Appcons;
import com.cylalix.ks.ui.BalanceActivity;
import com.cylalix.ks.ui.CardChargeActivity;
import com.cylalix.ks.ui.EntryActivity;
import com.cylalix.ks.ui.LoginActivity;
import com.cylalix.ks.ui.OnLineBalanceActivity;
import com.cylalix.ks.ui.OrderActivity;
import com.cylalix.ks.ui.PreChangeActivity;
import com.cylalix.ks.util.CommonMethods;
import com.cylalix.ks.view.CommTitleView;

/**
 * 首页：六个功能入口
 */
public class MainFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private EntryActivity entryActivity;
    private GridView main_gv;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        entryActivity = (EntryActivity) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initData() {
        // A number handed in by the citizen card app is the user's number for the presenters.
        String mobileNo = entryActivity.getMobileNo();
        if (!TextUtils.isEmpty(mobileNo)) {
            Appcons.phoneNum = mobileNo;
            CommonMethods.setPreferenceValue(entryActivity, "mobilePhone", mobileNo, 2);
        }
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
        ((CommTitleView) view.findViewById(R.id.main_ctv)).setLayout(false, "首页", false);
        main_gv = (GridView) view.findViewById(R.id.main_gv);
        main_gv.setAdapter(new EntryAdapter(entryActivity));
        main_gv.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                gotoWithUser(PreChangeActivity.class);
                break;
            case 1:
                entryActivity.gotoAtivity(CardChargeActivity.class, null);
                break;
            case 2:
            case 5:
                gotoWithUser(OrderActivity.class);
                break;
            case 3:
                entryActivity.gotoAtivity(BalanceActivity.class, null);
                break;
            case 4:
                entryActivity.gotoAtivity(OnLineBalanceActivity.class, null);
                break;
        }
    }

    /** Screens that act for the user's number open the login first when no number is known. */
    private void gotoWithUser(Class clazz) {
        if (TextUtils.isEmpty(CommonMethods.getPreferenceValue(entryActivity, "mobilePhone", 2))) {
            clazz = LoginActivity.class;
        }
        entryActivity.gotoAtivity(clazz, null);
    }
}
