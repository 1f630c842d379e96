package com.valvarel.citizencard.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvarel.citizencard.BuildConfig;
import com.valvarel.citizencard.R;

/**
 * 关于我们: the app's name and version.
 */
public class Citizen_Activity_Abouts extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citizen_activity_abouts);
        ((TextView) findViewById(R.id.tv_header_title)).setText("关于我们");
        ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.app_name) + " V" + BuildConfig.VERSION_NAME);
        findViewById(R.id.iv_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
