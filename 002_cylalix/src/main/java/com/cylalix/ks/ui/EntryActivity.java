/*
 * Host screen that shows one of two fragments in the entry container. It also keeps the card and
 * mobile numbers from the launching intent and exposes them through getters. initData reads the
 * intent and gets the fragment manager, then initLayout uses both to choose the first page, so
 * initData must run first.
 */
package com.cylalix.ks.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseActivity;
import com.cylalix.ks.fragment.MainFragment;
import com.cylalix.ks.fragment.SketchMapFragment;
import com.cylalix.ks.util.CommonMethods;

public class EntryActivity extends BaseActivity {

    private FragmentManager fm;
    private MainFragment mainFragment;
    private SketchMapFragment sketchMapFragment;
    private String cardNo;
    private String mobileNo;
    private boolean showMain = false;

    @Override
    public void onClick(View view) {

    }

    @Override
    public void setOnclick() {

    }

    @Override
    public void initLayout() {
        // A stored value of exactly "true" forces the main fragment. Otherwise the show_main flag
        // decides: for example, with none_show unset and show_main true, page 1 is shown, and with
        // both absent, page 0 is shown.
        String none_show = CommonMethods.getPreferenceValue(this, "none_show", 3);
        if (TextUtils.equals("true", none_show)){
            selectPager(1);
        } else {
            if (showMain) {
                selectPager(1);
            } else {
                selectPager(0);
            }
        }
    }

    /**
     * Index 0 shows SketchMapFragment and index 1 shows MainFragment. Each fragment is created
     * once and kept in its field, so switching back reuses the same instance. Any other index
     * commits an empty transaction.
     */
    public void selectPager(int index) {
        FragmentTransaction ft = fm.beginTransaction();
        switch (index) {
            case 0:
                if (sketchMapFragment == null){
                    sketchMapFragment = new SketchMapFragment();
                }
                ft.replace(R.id.entry_contianer, sketchMapFragment);
                break;
            case 1:
                if (mainFragment == null){
                    mainFragment = new MainFragment();
                }
                ft.replace(R.id.entry_contianer, mainFragment);
                break;
        }
        // Commits even if the activity's state was already saved, accepting that this change may
        // be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void initData() {
        fm = getSupportFragmentManager();
        String cardNumber = getIntent().getStringExtra("cardNumber");
        String mobileNumber = getIntent().getStringExtra("mobileNumber");
        setInitData(cardNumber, mobileNumber);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            // show_main stays false when the intent carries no bundle.
            showMain = bundle.getBoolean("show_main");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_entry;
    }

    private void setInitData(String cardNo, String mobileNo) {
        this.cardNo = cardNo;
        this.mobileNo = mobileNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getMobileNo() {
        return mobileNo;
    }
}
