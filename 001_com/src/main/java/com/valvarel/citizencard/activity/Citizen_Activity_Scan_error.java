/*
 * Shows a screen whose header title is set to a fixed text, and whose header back icon closes the
 * screen.
 */
package com.valvarel.citizencard.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvarel.citizencard.R;

public class Citizen_Activity_Scan_error extends AppCompatActivity {

    ImageView ivBack;
    TextView tvHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citizen_activity_scan_error);
        initView();
    }

    private void initView() {
        // The layout must contain both header ids; otherwise findViewById returns null and the
        // following setText or setOnClickListener call throws.
        tvHeader = (TextView) findViewById(R.id.tv_header_title);
        tvHeader.setText("进出记录");

        ivBack = (ImageView) findViewById(R.id.iv_header_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//结束当前界面
            }
        });
    }
}
