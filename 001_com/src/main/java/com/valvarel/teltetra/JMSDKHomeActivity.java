package com.valvarel.teltetra;

import com.valvarel.teltetra.activity.JmsdkHomeActivity;
import com.valvarel.teltetra.fragment.JMSDKHomeFragment;

/**
 * Home of the JMSDK part, opened from the citizen card login ("from" 邮轮): the tabbed home whose
 * tabs show the feed (JMSDKHomeFragment); a back press first closes the feed's reply panel.
 */
public class JMSDKHomeActivity extends JmsdkHomeActivity implements JMSDKHomeFragment.BackHandlerInterface {

    /** Id of another app that opened this home, if one did; the back arrow finishes either way. */
    public static String appId;

    private JMSDKHomeFragment selectedFragment;

    @Override
    public void registerFragment(JMSDKHomeFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        if (selectedFragment == null || selectedFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
