/*
 * Screen where the user types a social-security number and an ID number to bind. The bind button
 * is enabled only when both fields are non-empty, and two flags shared by the two text watchers
 * track this. On tap, both trimmed values go back to the caller as the "socialNumber" and
 * "idNumber" extras with RESULT_OK. A progress dialog then shows for one second before the screen
 * closes. The screen also shows the stored mobile number masked and can open the dialer.
 */
package com.valvarel.citizencard.activity.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseNetActivity;
import com.valvarel.citizencard.util.SharedPrefUtils;

public class CitizenAddSocialActivity extends BaseNetActivity {

    private Context mContext;
    private ImageView iv_back;
    private TextView tvBindPhone;
    private Button btnBind;
    private LinearLayout ll_query_phone;
    private EditText etBindSocialNumber;
    private EditText etBindIdNumber;
    /**
     * Each flag is true while its own field is non-empty, and each field's watcher reads the other
     * field's flag to decide whether to enable the button.
     */
    private boolean socialNumberOK;
    private boolean IDNumberOK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_add_social);

        mContext = this;

        initView();
        initListener();
    }

    @Override
    public void reHttp() {

    }

    private void initView(){
        ((TextView) findViewById(R.id.tv_title)).setText("社保绑定");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_query_phone = (LinearLayout) findViewById(R.id.ll_query_phone);
        tvBindPhone = (TextView) findViewById(R.id.tv_bind_phone_number);
        etBindSocialNumber = (EditText) findViewById(R.id.et_bind_social_number);
        etBindIdNumber = (EditText) findViewById(R.id.et_bind_id_number);
        btnBind = (Button) findViewById(R.id.btn_bind_social);


        // Starts disabled because both fields start empty; only the onTextChanged methods of the
        // watchers below turn it back on.
        btnBind.setAlpha(0.5f);
        btnBind.setEnabled(false);

        // The stored mobile is masked as its first three chars, then "****", then the chars from
        // index 7 on. For example "13812345678" shows as "138****5678". A value shorter than 7
        // chars, such as the default "", is shown as it is.
        String mobile = SharedPrefUtils.getString(mContext, "mobile", "");
        String bindPhone = mobile.length() < 7 ? mobile
                : mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
        tvBindPhone.setText(bindPhone);
    }

    private void initListener(){
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etBindSocialNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the button only if the ID field is already filled. Otherwise this sets
                // socialNumberOK false even for non-empty text, but afterTextChanged runs next for
                // the same edit and sets it true. Trace: ID empty, type "5" here: the button stays
                // off and the flag ends true. Then type "1" in the ID field: its watcher sees
                // socialNumberOK true and enables the button.
                if (s.toString().length() > 0) {
                    if (IDNumberOK) {
                        socialNumberOK = true;
                        btnBind.setEnabled(true);
                        btnBind.setAlpha(1.0f);
                    } else {
                        socialNumberOK = false;
                        btnBind.setEnabled(false);
                        btnBind.setAlpha(0.5f);
                    }
                } else {
                    socialNumberOK = false;
                    btnBind.setEnabled(false);
                    btnBind.setAlpha(0.5f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged for the same edit, so this is the final flag value that
                // the ID field's watcher reads.
                if (s.toString().length() > 0) {
                    socialNumberOK = true;
                } else {
                    socialNumberOK = false;
                }
            }
        });

        etBindIdNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the social-number watcher, with the roles of the two flags swapped.
                if (s.toString().length() > 0 ) {
                    if (socialNumberOK) {
                        IDNumberOK = true;
                        btnBind.setEnabled(true);
                        btnBind.setAlpha(1.0f);
                    } else {
                        IDNumberOK = false;
                        btnBind.setEnabled(false);
                        btnBind.setAlpha(0.5f);
                    }
                } else {
                    IDNumberOK = false;
                    btnBind.setEnabled(false);
                    btnBind.setAlpha(0.5f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    IDNumberOK = true;
                } else {
                    IDNumberOK = false;
                }
            }
        });


        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watchers check untrimmed length, so a field holding only spaces counts as
                // filled, but its value is sent here as "" after trim.
                String socialNumber = etBindSocialNumber.getText().toString().trim();
                String IDNumber = etBindIdNumber.getText().toString().trim();
                bindSocial(socialNumber,IDNumber);
            }
        });

        ll_query_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                // If no app handles it, the exception is caught and only logged, so the tap has no
                // visible effect.
                Intent callPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"12333"));
                callPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(callPhone);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * No network call is made here. The result is set before the delay so that when finish() runs,
     * the caller's onActivityResult receives RESULT_OK with both extras.
     */
    private void bindSocial(String socialNumber,String idNumber){
        showProgressDialog("正在加载",false);
        //返回输入的号码，延时一秒后关闭页面
        Intent intent = new Intent();
        intent.putExtra("socialNumber",socialNumber);
        intent.putExtra("idNumber",idNumber);
        CitizenAddSocialActivity.this.setResult(Activity.RESULT_OK,intent);

        // Sleeping on a worker thread keeps the UI thread free during the one-second wait. The
        // message then hands finish() back to the handler.
        new Thread(){
            @Override
            public void run() {
                super.run();
                SystemClock.sleep(1000);
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Created with no Looper argument while the activity is being constructed, so it binds to the
     * main thread's looper. That lets it dismiss the dialog and call finish(). Every message is
     * handled the same way, whatever its what value.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            finish();
        }
    };

}
