/*
 * Shows the signed-in user's bus ride QR code with the card balance, keeps both fresh, and handles
 * a recharge done through an external app. onResume, the refresh link and taps on the code all
 * call getBalance and testCeshiJiyiQingMaHttp; the QR result comes back through the okhttp
 * callback set in initView, so initView must run before any request. runnableGetCode repeats that
 * pair every 60 s until onStop or onDestroy removes it. After a successful recharge,
 * onActivityResult starts a 6.2 s CountDownTimer that polls the order detail until it gets a
 * result or the time runs out.
 */
package com.valvarel.citizencard.activity.buscard;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.demojiekou.OkhttpUtil;
import com.example.demojiekou.QRCodeUtil;
import com.githang.statusbar.StatusBarCompat;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseActivity;
import com.valvarel.citizencard.activity.CitizenLoginActivity;
import com.valvarel.citizencard.bean.citizenresbody.CitizenEleCardDetailResBody;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.interfaces.NoMoreClickListener;
import com.valvarel.citizencard.util.CitizenRequestConstant;
import com.valvarel.citizencard.util.SharedPrefUtils;
import com.valvarel.citizencard.util.UtilInsallApk;
import com.valvarel.primarylibrary.util.ToastUtils;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：公交二维码生成页面
 */

public class ShowBusFfanQrCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_request_code;
    private TextView mTvBalance;
    private TextView mTvCardNumber;
    private TextView mTvUserName;
    /**
     * Last formatted balance, handed to the recharge app; it stays "0" until a balance query
     * succeeds.
     */
    private String balanceStr = "0";
    private ImageView mIvBack;
    private LinearLayout mLlOpenBusLineMore;
    private RelativeLayout mRlOpenBusLineNext;
    private ImageView mIvMore;
    private TextView mTvRefreshDesc;
    /**
     * Starts true so the first onResume loads; onPause clears it and onStop sets it again. After a
     * pause without a stop, onResume skips the reload and the existing 60 s cycle keeps running.
     * After a stop, the cycle was removed, so onResume reloads and reschedules it.
     */
    private boolean shouldLoadData =true;//初始化控制变量
    private CountDownTimer countDownTimer;
    /**
     * One shared client whose single callback, set in initView, receives every QR request result.
     */
    OkhttpUtil okhttp = new OkhttpUtil();
    private TextView mTvQrcodeFail;
    /**
     * Created while the activity is built on the main thread, so the runnable and its UI updates
     * run there.
     */
    Handler handlerGetCode = new Handler();
    Runnable runnableGetCode = new Runnable() {
        @Override
        public void run() {
            getBalance();
            testCeshiJiyiQingMaHttp();
            // Reposts itself, so one post gives a loop every 60 s that ends only through
            // removeCallbacks.
            handlerGetCode.postDelayed(this, 60 * 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_bus_ffan_qr_code);
        StatusBarCompat.setStatusBarColor(ShowBusFfanQrCodeActivity.this,getResources().getColor(R.color.qrcode_status_color),false);
        initView();
        initData();
        // 250 gives a window brightness of 250 / 255 ≈ 0.98, near full.
        changeAppBrightness(250);
    }

    /**
     * -1 hands brightness back to the system setting. Any other value at or below 0 is raised to
     * 1, then divided by 255, so 0 gives about 0.004 and 255 gives 1.0. This only affects this
     * window.
     */
    public void changeAppBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            brightness = brightness <= 0 ? 1 : brightness;
            lp.screenBrightness = brightness / 255f;
        }
        window.setAttributes(lp);
    }

    private void initView() {
        img_request_code = (ImageView) findViewById(R.id.img_request_code);
        mIvBack = (ImageView) findViewById(R.id.iv_bus_back);
        mIvBack.setOnClickListener(this);
        mLlOpenBusLineMore = (LinearLayout) findViewById(R.id.ll_open_bus_line_more);
        mLlOpenBusLineMore.setOnClickListener(this);
        mIvMore = (ImageView) findViewById(R.id.iv_more);
        mIvMore.setOnClickListener(this);
        mTvBalance = (TextView) findViewById(R.id.tv_card_balance);
        mTvCardNumber = (TextView) findViewById(R.id.tv_card_number);
        mTvUserName = (TextView) findViewById(R.id.tv_card_userName);
        mTvRefreshDesc = (TextView) findViewById(R.id.tv_refresh_desc);
        mTvQrcodeFail = (TextView) findViewById(R.id.tv_qrcode_fail);
        LinearLayout mLlRecharge = (LinearLayout) findViewById (R.id.ll_to_recharge);
        mLlRecharge.setOnClickListener(this);
        mRlOpenBusLineNext = (RelativeLayout) findViewById(R.id.rl_open_bus_line_next);
        mRlOpenBusLineNext.setOnClickListener(this);
        mTvRefreshDesc.setOnClickListener(this);
        // Tapping the QR image asks for a new balance and a new code, with a progress dialog shown
        // while it waits.
        img_request_code.setOnClickListener(new NoMoreClickListener(100) {
            @Override
            public void OnMoreClick(View view) {
                super.OnMoreClick(view);
                showProgressDialog();
                getBalance();
                testCeshiJiyiQingMaHttp();
            }

            @Override
            public void OnMoreErrorClick() {

            }
        });
        // The callback can run off the main thread, so each branch moves its view changes onto the
        // UI thread with runOnUiThread.
        okhttp.setCallback(new OkhttpUtil.MCallback() {
            @Override
            public void sccsuss(String result) {
                hideProgressDialog();
                try {
                    // Encodes the returned string as a 400×400 QR bitmap. It is kept in
                    // decodedByte so the UI runnable can read it.
                    decodedByte = QRCodeUtil.createQRImage(result, 400, 400);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            img_request_code.setImageBitmap(decodedByte);
                        }
                    });
                    
                } catch (Exception e) {
                }

            }

            @Override
            public void error(String error) {
               hideProgressDialog();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(ShowBusFfanQrCodeActivity.this,""+error);
                        // On failure the image gets the failure drawable as its background, and
                        // the error text is shown in a toast.
                        img_request_code.setBackgroundResource(R.drawable.iv_qrcode_fail);
                    }
                });
            }
        });
    }

    private void initData() {
        String cardNo = SharedPrefUtils.getString(this,"cardNo","");
        String realName = SharedPrefUtils.getString(this,"realName","");
        mTvUserName.setText(realName);
        // Missing preferences show an empty name and "NO." with no number.
        mTvCardNumber.setText("NO."+cardNo);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_bus_back://返回
                finish();
                break;
            case R.id.ll_open_bus_line_more://更多
                // The menu activity slides in with the marquee animation and no exit animation for
                // this screen.
                startActivity(new Intent(this, ShowFfanQrCodeMoreMenuActivity.class));
                //设置启动动画
                overridePendingTransition(R.anim.anim_marquee_in, 0);
                break;
            case R.id.rl_open_bus_line_next://下一步
                startActivity(new Intent(this,CitizenUseBusCardHomeActivity.class));

                break;
            case R.id.ll_to_recharge://充值
                toRecharge();
                break;
            case R.id.tv_refresh_desc://刷新
                // Manual refresh does the same work as one timed cycle but does not reschedule the
                // timer.
                showProgressDialog();
                getBalance();
                testCeshiJiyiQingMaHttp();
                break;
            default:
                break;
        }
    }

    /**
     * 启动第三方接口充值
     */
    private void toRecharge() {
        String mobile = SharedPrefUtils.getString(this,"mobile","");
        String cardNo = SharedPrefUtils.getString(this,"cardNo","");
        //判断是否安装云充值应用
        String cloudPay = "com.cylalix.ks";
        String activityName = "com.cylalix.ks.ui.qrcodeui.PaySdkActivity";
        PackageManager packageManager = getPackageManager();
        try {
            // Throws NameNotFoundException when the recharge package isn't installed, which sends
            // the user to UtilInsallApk.intallApp. When it is installed but its label doesn't
            // match the expected string, nothing happens.
            ApplicationInfo app = packageManager.getApplicationInfo(cloudPay, 0);
            String page_app_name = "" + app.loadLabel(packageManager).toString();
            if ("云充值管理平台".equals(page_app_name)) {
                //获取Activity的包名和路径名
                ComponentName componentName = new ComponentName(cloudPay, activityName);
                Intent intent = new Intent();
                intent.putExtra("phone",mobile);
                intent.putExtra("card_no",cardNo);
                intent.putExtra("balance",balanceStr);
                intent.setComponent(componentName);
                // Explicit launch of the recharge activity with phone, card number and current
                // balance. Request code 1000 is the one onActivityResult checks.
                startActivityForResult(intent, 1000);
            }
        } catch (PackageManager.NameNotFoundException e) {
            UtilInsallApk.intallApp(this);
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldLoadData) {//如果需要加载数据，则加载数据
            showProgressDialog();
            getBalance();
            testCeshiJiyiQingMaHttp();
            //定时刷新余额和二维码
            handlerGetCode.postDelayed(runnableGetCode, 60 * 1000);
        }
    }

    /**
     * 请求授权码并生成二维码
     */
    private void testCeshiJiyiQingMaHttp() {
        String cardNo = SharedPrefUtils.getString(this,"cardNo","");
        String shiminamid = SharedPrefUtils.getString(this,"shiminamid","");
        try {
            // Passes the auth-code URL, the QR code URL, the stored shiminamid and the card
            // number; both default to "" when not stored. No result is returned here; it arrives
            // through the okhttp callback.
            okhttp.dopost1(OkhttpUtil.QR_SERVER + "qrcode/qrcodepay/getAuthCode/V1",
                    OkhttpUtil.QR_SERVER + "qrcode/qrcodepay/getQrcode/V1",shiminamid,cardNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getBalance() {
        HttpRequest.getInstance().post("ecard/balance/query", null, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // Responses that arrive after the activity starts finishing are dropped so they
                // don't touch its views.
                if (!isFinishing()) {
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        String retState = jsonObject.optString("retState");
                        String retCode = jsonObject.optString("retCode");
                        String retMsg = jsonObject.optString("retMsg");
                        if (retState.equals("SUCCESS") && retCode.equals("0000")) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("apiResult");
                            double balance = jsonObject1.optDouble("balance");
                            // Rounds to two decimals, for example 12.5 becomes "12.50". It is also
                            // saved as "balanceStr" in preferences.
                            balanceStr = String.format("%.2f", balance);
                            SharedPrefUtils.saveString(ShowBusFfanQrCodeActivity.this,"balanceStr",balanceStr);
                            mTvBalance.setText(balanceStr);
                        } else if (retCode.equals ("9999")) {
                            startActivity (new Intent (ShowBusFfanQrCodeActivity.this, CitizenLoginActivity.class));
                        } else {
                            ToastUtils.showCToast(ShowBusFfanQrCodeActivity.this, retMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtils.showCToast(ShowBusFfanQrCodeActivity.this, "网络或服务器异常");
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }
        });
    }

    /**
     * Holds the last generated QR bitmap between the network callback and the UI-thread runnable.
     */
    Bitmap decodedByte = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the recharge launched from toRecharge, with code 1000, that returns RESULT_OK is
        // handled. A non-empty trade_no counts as success and starts order polling; an empty one
        // opens the failure page.
        if (requestCode==1000&&resultCode==RESULT_OK){
            String trade_no = data.getStringExtra("trade_no");
            if (!TextUtils.isEmpty(trade_no)){//充值成功
                //查询充值详情
                showProgressDialog("同步中...", false);
                startCountDownTime(trade_no);
            } else {//充值失败
                Intent intent = new Intent (this, CitizenEleRechargeFailActivity.class);
                startActivity (intent);
            }
        }
    }

    /**
     * 充值成功后轮询订单详情
     * @param trade_no order
     */
    private void startCountDownTime(final String trade_no) {
        // Lasts 6200 ms with ticks about every 1000 ms, giving roughly six detail requests. Ticks
        // with more than 1000 ms left poll silently. A tick with 1000 ms or less left is the last
        // attempt, and only that one shows the server's message. onFinish always hides the sync
        // dialog.
        countDownTimer = new CountDownTimer(6200, 1000) {
            @Override
            public void onTick(long l) {
                if (l > 1000 && l <= 6200) {
                    getSuccessDetail(trade_no, false);
                }
                if (l <= 1000) {
                    getSuccessDetail(trade_no, true);
                }
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
            }
        };
        countDownTimer.start();
    }


    private void getSuccessDetail(String orderNo, final boolean isLastTime) {
        // The order number is sent as a query parameter on the path, with a null body.
        String url = "?orderNo=" + orderNo;
        HttpRequest.getInstance().postRequest("ecard/order/detail" + url,
                null, new HttpRequest.ResponseListener() {
                    @Override
                    public void onSuccess(Object object) {
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // A network error stops polling at once: it shows a toast, hides the
                        // dialog and cancels the timer.
                        Toast.makeText(ShowBusFfanQrCodeActivity.this, "网络或服务器异常", Toast.LENGTH_SHORT).show();
                        hideProgressDialog();
                        if (countDownTimer != null) countDownTimer.cancel();
                    }

                    @Override
                    public void onResponse(String requestUrl, String response, Headers headers) {
                        CitizenEleCardDetailResBody resBody = CitizenRequestConstant.parseHttpResponse(ShowBusFfanQrCodeActivity.this,CitizenEleCardDetailResBody.class,response);
                        // The first response with SUCCESS/0000 and a non-null apiResult stops the
                        // timer and opens the success page with that detail. Other answers let
                        // polling continue.
                        if (resBody.getRetState().equals("SUCCESS") && resBody.getRetCode().equals("0000")) {
                            CitizenEleCardDetailResBody.CitizenEleCardDetailBean apiResult = resBody.apiResult;
                            if (apiResult != null) {
                                hideProgressDialog();
                                if (countDownTimer != null) countDownTimer.cancel();
                                Intent intent = new Intent(ShowBusFfanQrCodeActivity.this, CitizenEleRechargeSuccessActivity.class);
                                intent.putExtra("detailInfo", apiResult);
                                startActivity(intent);
                            }
                        } else {
                            if (isLastTime) {
                                Toast.makeText(ShowBusFfanQrCodeActivity.this, resBody.getRetMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }


    @Override
    protected void onPause() {
        super.onPause();
        shouldLoadData = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        shouldLoadData = true;
        // Leaving the screen stops the 60 s refresh; onResume restarts it because shouldLoadData
        // is true again.
        if (handlerGetCode!=null&&runnableGetCode!=null){
            handlerGetCode.removeCallbacks(runnableGetCode);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handlerGetCode!=null&& runnableGetCode!=null){
            handlerGetCode.removeCallbacks(runnableGetCode);
        }
        // Cancels any running order poll so no more detail requests are made after the activity is
        // gone.
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer=null;
        }
    }


}
