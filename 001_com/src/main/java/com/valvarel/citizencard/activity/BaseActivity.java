package com.valvarel.citizencard.activity;

/**
 * Base of the citizen card screens: the library's loading dialog and toasts, and whether the
 * screen is paused.
 */
public class BaseActivity extends com.valvarel.primarylibrary.activity.BaseActivity {

    private boolean pause;

    @Override
    protected void onResume() {
        super.onResume();
        pause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause = true;
    }

    public boolean isPause() {
        return pause;
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        super.onDestroy();
    }
}
