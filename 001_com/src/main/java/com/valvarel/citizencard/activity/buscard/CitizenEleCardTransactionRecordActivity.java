package com.valvarel.citizencard.activity.buscard;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseActivity;
import com.valvarel.citizencard.adapter.buscard.CitizenEleCardTransactionRecordPagerAdapter;

/**
 * The e-card's records, one page each for all, rides and recharges (R.array.transaction_record),
 * opening on the page EXTRA_WHICH_PAGE_LOCATION names (0 by default).
 */
public class CitizenEleCardTransactionRecordActivity extends BaseActivity {

    public static final String EXTRA_WHICH_PAGE_LOCATION = "which_page_location";

    private ViewPager mPager;
    private LinearLayout mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_ele_transaction_record);
        findViewById(R.id.iv_bus_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPager = (ViewPager) findViewById(R.id.vp_records);
        mTabs = (LinearLayout) findViewById(R.id.ll_record_tabs);
        final CitizenEleCardTransactionRecordPagerAdapter adapter =
                new CitizenEleCardTransactionRecordPagerAdapter(getSupportFragmentManager(), this, null);
        mPager.setAdapter(adapter);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(this);
            tab.setText(adapter.getPageTitle(i));
            tab.setPadding(24, 16, 24, 16);
            final int page = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(page);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        int page = getIntent().getIntExtra(EXTRA_WHICH_PAGE_LOCATION, 0);
        mPager.setCurrentItem(page);
        markTab(page);
    }

    private void markTab(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == position ? 0xFF1E6FD9 : 0xFF777777);
        }
    }
}
