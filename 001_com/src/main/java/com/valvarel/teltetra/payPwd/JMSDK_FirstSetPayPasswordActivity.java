/*
 * Shows the pay-password settings screen, with a row that opens the password-reset flow and a
 * switch that turns fingerprint payment on or off. onCreate reads whether the device supports
 * fingerprints and the saved "setFingerPw" flag, then draws the switch to match. Tapping the
 * switch starts a FingerprintManager scan. Only a successful scan flips fingerPayEnabled, redraws
 * the switch and saves the new value, which keeps the stored flag and the switch in step. onPause
 * cancels any scan still running.
 */
package com.valvarel.teltetra.payPwd;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valvarel.teltetra.R;
import com.valvarel.teltetra.activity.BaseFragmentActivity;
import com.valvarel.teltetra.utils.CheckFingerPrintUtils;
import com.valvarel.teltetra.utils.JMSDKSharedPrefUtils;
import com.yalantis.ucrop.util.Utils;

import thirdparty.leobert.pvselectorlib.jmsdkvideoeditlib.JMToastUtils;

public class JMSDK_FirstSetPayPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout firstSetPayPasswordLayout;
    private RelativeLayout fingerPayLayout;
    private View fingerPayView;
    private ImageView backImage;
    /**
     * Knob size and side margin in pixels, taken from 28dp and 2dp in initViews. Both switch
     * drawers use them, so initViews must run before either drawer.
     */
    private int switchSize;
    private int switchMargin;

    /**
     * Mirrors the saved "setFingerPw" flag. onCreate loads it before initViews, and each
     * successful scan inverts it.
     */
    private boolean fingerPayEnabled = false;
    private void initViews() {
        switchMargin = Utils.dip2px(this,2);
        switchSize = Utils.dip2px(this,28);
        this.firstSetPayPasswordLayout = (RelativeLayout) findViewById(R.id.first_set_pay_password);
        this.fingerPayLayout = (RelativeLayout) findViewById(R.id.rl_finger_pay);
        this.fingerPayView = findViewById(R.id.finger_pay);
        this.backImage = (ImageView) findViewById(R.id.iv_back);

        // Places the knob to match the saved flag when the screen opens.
        if (fingerPayEnabled) {
            setSwitchOn();
        } else {
            setSwitchOff();
        }
    }

    private void setListeners() {
        backImage.setOnClickListener(this);
        firstSetPayPasswordLayout.setOnClickListener(this);
        fingerPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set in onCreate before this listener exists. When it is false, no system service
                // is touched.
                if (!fingerPrintAvailable) {
                    JMToastUtils.showToast(JMSDK_FirstSetPayPasswordActivity.this, "不支持指纹功能");
                } else {
                    // The services are fetched on each tap just before authenticating, because
                    // authenticateFingerprint calls fingerprintManager directly. A null crypto
                    // object means no key is tied to the scan.
                    initSystemServices();
                    authenticateFingerprint(null);
                    JMToastUtils.showToast(JMSDK_FirstSetPayPasswordActivity.this, "请验证指纹信息");
                }
            }
        });
    }

    private void setSwitchOn() {
        fingerPayLayout.setBackgroundResource(R.drawable.jmsdk_switch_btn_on);
        // The knob is a switchSize square pinned to the right edge and centred vertically, with
        // switchMargin on each side. setSwitchOff builds the same square pinned to the left.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(switchSize, switchSize);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(switchMargin, 0, switchMargin, 0);
        fingerPayView.setLayoutParams(lp);
    }

    private void setSwitchOff() {
        fingerPayLayout.setBackgroundResource(R.drawable.jmsdk_switch_btn_off);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(switchSize, switchSize);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(switchMargin, 0, switchMargin, 0);
        fingerPayView.setLayoutParams(lp);
    }

    FingerprintManager fingerprintManager;
    KeyguardManager keyguardManager;
    boolean fingerPrintAvailable;

    @TargetApi(Build.VERSION_CODES.M)
    public void initSystemServices() {
        fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    }

    private CancellationSignal cancellationSignal;

    @TargetApi(Build.VERSION_CODES.M)
    public void authenticateFingerprint(FingerprintManager.CryptoObject cryptoObject) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PermissionChecker.PERMISSION_GRANTED) {
            JMToastUtils.showToast(this, "没有指纹识别权限");
            return;
        } else {
            // A new signal is made for each attempt. The field keeps only the latest one, which
            // onPause cancels.
            cancellationSignal = new CancellationSignal();

            FingerprintManager.AuthenticationCallback authenticationCallback = new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    // Shows the hint text the system supplies during a scan.
                    Toast.makeText(JMSDK_FirstSetPayPasswordActivity.this, helpString, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    // Toggles relative to the current state. If enabled, the switch goes off and
                    // false is saved. Otherwise it goes on and true is saved. The flag is then
                    // inverted, so the next success toggles back.
                    if (fingerPayEnabled) {
                        setSwitchOff();
                        JMSDKSharedPrefUtils.saveBoolean(JMSDK_FirstSetPayPasswordActivity.this, "setFingerPw",false);
                        JMToastUtils.showToast(JMSDK_FirstSetPayPasswordActivity.this, "已关闭指纹支付");
                    } else {
                        setSwitchOn();
                        JMSDKSharedPrefUtils.saveBoolean(JMSDK_FirstSetPayPasswordActivity.this, "setFingerPw",true);
                        JMToastUtils.showToast(JMSDK_FirstSetPayPasswordActivity.this, "已开启指纹支付");
                    }
                    fingerPayEnabled = !fingerPayEnabled;
                }

                @Override
                public void onAuthenticationFailed() {
                    // An unrecognised finger only shows a message. The switch and the saved flag
                    // stay unchanged.
                    JMToastUtils.showToast(JMSDK_FirstSetPayPasswordActivity.this, "指纹识别失败");
                }
            };

            // Flags 0 with a null handler, so the callbacks arrive on the main looper and can
            // update views directly.
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, authenticationCallback, null);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled. Any result other than RESULT_OK, including a cancel, is
        // shown as failure.
        if(requestCode == 0){
            if (resultCode == RESULT_OK) {
                JMToastUtils.showToast(this, "识别成功");
            } else {
                JMToastUtils.showToast(this, "识别失败");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.first_set_pay_password) {
            // Opens the reset flow and closes this screen, so Back from there does not return
            // here.
            startActivity(new Intent(this, JMSDK_ForgetPayPasswordActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_set_pay_password);

        // Both values are read before initViews and setListeners. initViews draws the switch from
        // fingerPayEnabled, and the tap listener checks fingerPrintAvailable.
        CheckFingerPrintUtils checkFingerUtil = new CheckFingerPrintUtils();
        fingerPrintAvailable = checkFingerUtil.fingerPrintIsavailable(this);
        fingerPayEnabled = JMSDKSharedPrefUtils.getBoolean(this,"setFingerPw",false);
        initViews();
        setListeners();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onPause() {
        super.onPause();

        // Null means no scan was started. The isCanceled check avoids a second cancel, and
        // cancelling here stops the sensor while the screen is hidden.
        if ((cancellationSignal != null) && (!cancellationSignal.isCanceled())) {
            cancellationSignal.cancel(); // 取消指纹识别
        }
    }
}
