package cn.sharesdk.alipay.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK's Alipay handler activity (cn.sharesdk.alipay.utils), part of a share and
 * sign-in service that can't be had here. In ShareSDK the Alipay app opens it with its answer to
 * a share, for ShareSDK's Alipay platform; no Alipay app answers here, so it only closes, leaving
 * the answer unhandled (nothing is reported as shared).
 */
public class AlipayHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
