package com.valvarel.teltetra;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

/**
 * Home of the JMSDK part, opened from the citizen card login ("from" extra); its content comes
 * with the JMSDK part's own screens.
 */
public class JMSDKHomeActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("便民");
        setContentView(title);
    }
}
