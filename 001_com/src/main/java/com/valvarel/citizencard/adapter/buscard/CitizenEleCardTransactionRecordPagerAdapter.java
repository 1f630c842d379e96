/*
 * Builds the transaction-record pager tabs: one record fragment per entry of the
 * transaction_record string array, each given its index as its record type. refreshFragment
 * reloads one tab with a new end time.
 */
package com.valvarel.citizencard.adapter.buscard;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.fragment.CitizenEleCardTransactionRecordFragment;

import java.util.ArrayList;

/**
 * 交易记录页面ViewPagerAdapter
 */

public class CitizenEleCardTransactionRecordPagerAdapter extends FragmentPagerAdapter {
    
    private Context mContext;
    private String[] mTitleArray;
    private ArrayList<CitizenEleCardTransactionRecordFragment> mFragments = new ArrayList<>();

    public CitizenEleCardTransactionRecordPagerAdapter(FragmentManager fm, Context context, String[] titleArray) {
        super(fm);
        mContext = context;
        
        mTitleArray = titleArray;
        // The titleArray argument is replaced here, so tab count and titles always come from the
        // resource array.
        mTitleArray = mContext.getResources().getStringArray(R.array.transaction_record);
        initFragments();
    }

    private void initFragments() {
        for (int i = 0; i < mTitleArray.length; i++) {
            CitizenEleCardTransactionRecordFragment fragment = new CitizenEleCardTransactionRecordFragment();
            // The record type equals the tab index: 0 for the first title, 1 for the second, and
            // so on.
            fragment.setRecordType(i);
            mFragments.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mTitleArray.length;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitleArray[position];
    }

    public void refreshFragment(int i,String endtime) {
        // i must be between 0 and the title count minus 1; endtime is passed with both flags true.
        mFragments.get(i).getRecordList(true, endtime, true);
    }
}
