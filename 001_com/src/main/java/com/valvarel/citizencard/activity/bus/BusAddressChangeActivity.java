/*
 * Lets the user set a start and end stop for a route search, swap them, and launch the search. The
 * chosen stops are held only in the static fields Whole.startStation and Whole.endStation, which
 * this screen shares with the chooser and plan screens. Tapping the start or end field opens
 * ChooseStartEndStationActivity with posType 0 or 1. onResume rewrites both text fields from
 * Whole, so any change made there while another screen was in front shows on return. The search
 * button opens BusLinePlanActivity with no extras.
 */
package com.valvarel.citizencard.activity.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.util.Whole;

public class BusAddressChangeActivity extends Activity implements View.OnClickListener {

    ImageView changeStation;
    Context mContext;
    TextView busAddressStart, busAddressEnd;
    Button busAddressChangeSearch;
    ImageView busSaveBack;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_address_change);
        mContext = this;
        initView();
        // No setText is needed here because onResume runs after onCreate and fills both fields
        // from Whole; a missing "endAddress" extra leaves endStation null.
        Whole.endStation = getIntent().getStringExtra("endAddress");
        Whole.startStation = "";
    }

    private void initView() {
        title = (TextView) findViewById(R.id.tv_end_station);
        changeStation = (ImageView) findViewById(R.id.iv_change_station);
        busAddressChangeSearch = (Button) findViewById(R.id.busAddressChangeSearch);
        busSaveBack = (ImageView) findViewById(R.id.busSaveBack);
        busAddressStart = (TextView) findViewById(R.id.tv_start_address);
        busAddressEnd = (TextView) findViewById(R.id.tv_end_address);

        // onClick picks its branch by tag, not id. Every view given this listener gets a tag here,
        // so getTag() there is never null; a new clickable view needs both a tag and a matching
        // branch.
        busAddressStart.setTag("busAddressChangeStart");
        busAddressEnd.setTag("busAddressChangeEnd");
        busSaveBack.setTag("busSaveBack");
        busAddressChangeSearch.setTag("busAddressChangeSearch");
        changeStation.setTag("changeStation");


        busSaveBack.setOnClickListener(this);
        busAddressStart.setOnClickListener(this);
        busAddressEnd.setOnClickListener(this);
        busAddressChangeSearch.setOnClickListener(this);

        changeStation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag().equals("busSaveBack")) {
            finish();
        } else if (v.getTag().equals("busAddressChangeStart")) {
            Intent intent = new Intent();
            // posType 0 is sent from the start field and 1 from the end field below, so the
            // chooser can tell which field was tapped.
            intent.putExtra("posType", 0);
            intent.setClass(mContext, ChooseStartEndStationActivity.class);
            startActivity(intent);
        } else if (v.getTag().equals("busAddressChangeEnd")) {
            Intent intent = new Intent();
            intent.putExtra("posType", 1);
            intent.setClass(mContext, ChooseStartEndStationActivity.class);
            startActivity(intent);
        } else if (v.getTag().equals("busAddressChangeSearch")) {
            Intent intent = new Intent();
            intent.setClass(mContext, BusLinePlanActivity.class);
            startActivity(intent);
        } else if (v.getTag().equals("changeStation")) {
            // Swaps through a temporary, e.g. start "A", end "B" becomes start "B", end "A"; the
            // views are set directly because onResume does not run for an in-place click.
            String mid = Whole.startStation;
            Whole.startStation = Whole.endStation;
            Whole.endStation = mid;
            busAddressStart.setText(Whole.startStation);
            busAddressEnd.setText(Whole.endStation);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the front, so stations changed in Whole by another
        // activity replace the text shown.
        busAddressStart.setText(Whole.startStation);
        busAddressEnd.setText(Whole.endStation);
    }
}
