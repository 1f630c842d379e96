/*
 * A menu window for the bus QR screen that fills the width and wraps its height. Each option opens
 * its screen and then closes the menu. Tapping the surrounding layout or the cancel button only
 * closes it.
 */
package com.valvarel.citizencard.activity.buscard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;

/**
 * 说明：公交二维码界面的更多菜单
 */

public class ShowFfanQrCodeMoreMenuActivity  extends AppCompatActivity implements View.OnClickListener {
    private TextView mTvOpenBusLine;
    private TextView mTvBusRecorder;
    private TextView mTvBusCard;
    private Button mBtnCancel;
    private RelativeLayout mRlMoreMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_ffan_qr_code_more_menu);

        initView();
    }

    private void initView() {
        /* 获取window对象 */
        Window win = this.getWindow();

        /* 获取原始的LayoutParams */
        WindowManager.LayoutParams lp = win.getAttributes();

        /* 设置宽高 */
        lp.width =  WindowManager.LayoutParams.MATCH_PARENT;
        // The width and height are set on the window after setContentView, so the menu spans the
        // screen but is only as tall as its content.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        /* 设置生效 */
        win.setAttributes(lp);

        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mTvOpenBusLine = (TextView) findViewById(R.id.tv_open_bus_line);
        mTvBusRecorder = (TextView) findViewById(R.id.tv_bus_recorder);
        mTvBusCard = (TextView) findViewById(R.id.tv_ks_bus_card);
        // The root layout is clickable, so a tap outside the options dismisses the menu.
        mRlMoreMenu = (RelativeLayout) findViewById(R.id.rl_more_menu);
        mRlMoreMenu.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mTvOpenBusLine.setOnClickListener(this);
        mTvBusRecorder.setOnClickListener(this);
        mTvBusCard.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_open_bus_line:
                startActivity(new Intent(this, OpenBusLineSearchActivity.class));
                finish();
                break;
            // Background tap and cancel share one branch that just finishes.
            case R.id.rl_more_menu:
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.tv_bus_recorder:
                Intent intent = new Intent(this, CitizenEleCardTransactionRecordActivity.class);
                // Opens the transaction records with page location 1 and then closes the menu, so
                // going back lands on the QR screen.
                intent.putExtra(CitizenEleCardTransactionRecordActivity.EXTRA_WHICH_PAGE_LOCATION, 1);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_ks_bus_card:
                // The same home screen that the QR screen's next row opens.
                startActivity(new Intent(this, CitizenUseBusCardHomeActivity.class));
                finish();
                break;
        }
    }
}
