package com.valvarel.citizencard.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvarel.citizencard.CitizenApplication;
import com.valvarel.citizencard.R;

/**
 * My messages: the push messages received so far (CitizenApplication.payloadData).
 */
public class CitizenMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citizen_message_activity);
        ((TextView) findViewById(R.id.tv_title)).setText("我的消息");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String messages = CitizenApplication.payloadData.toString().trim();
        ((TextView) findViewById(R.id.citizen_message_text)).setText(messages.length() == 0 ? "暂无消息" : messages);
    }
}
