package com.valvarel.teltetra.activity;

import com.valvarel.teltetra.JMSDKHomeActivity;

/**
 * The JMSDK part's main page, opened from the citizen's personal centre once logged in: the
 * JMSDK home with its tabs.
 */
public class JMSDKMainApplicationPage extends JMSDKHomeActivity {
}
