package com.valvarel.teltetra;

import com.valvarel.teltetra.activity.BaseFragmentActivity;

/**
 * Base of the JMSDK part's feed screens: a fragment host with the loading dialog and the
 * request-error toasts of {@link BaseFragmentActivity}.
 */
public class BaseActivity2 extends BaseFragmentActivity {
}
