/*
 * Shows a card's production progress. onCreate reads a card image URL and a status title from the
 * launching Intent and displays them, and the header back icon closes the screen.
 * searchLogisticsInfo can query an order's logistics record and replace the status text with a
 * label for the returned status code.
 */
package com.valvarel.citizencard.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.LogisticsInfoBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CtToastUtils;
import com.valvarel.citizencard.util.ImageConfig;
import com.valvarel.citizencard.util.LogUtil;
import com.valvarel.citizencard.view.RoundAngleImageView;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class Citizen_Activity_card_making extends AppCompatActivity implements View.OnClickListener {

    TextView title;
    RoundAngleImageView cardImage;
    int id;
    String logisticsType="";
    TextView tvTips,tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ct_card_making);
        initView();
        initListener();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.tv_header_title);
        title.setText("查看进度");
        tvStatus = (TextView) findViewById(R.id.tv_is_making);
        cardImage = (RoundAngleImageView) findViewById(R.id.iv_card_image);
        tvTips = (TextView) findViewById(R.id.tv_tips);

        // The image URL is the cardImg extra with ImageConfig.cardground appended; the grey shape
        // shows while loading and if loading fails. A missing extra becomes the text null followed
        // by the suffix.
        Glide.with(this).load(getIntent().getStringExtra("cardImg")+ ImageConfig.cardground)
                .placeholder(R.drawable.citizen_shape_defalute_gray)
                .error(R.drawable.citizen_shape_defalute_gray)
                .into(cardImage);
        // The same title extra fills both the status label and the tip line, which adds a
        // please-wait phrase after it.
        tvStatus.setText(getIntent().getStringExtra("title"));
        tvTips.setText(getIntent().getStringExtra("title")+",请耐心等待");
    }

    private void initListener() {
        findViewById(R.id.iv_header_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:  //后退按钮
                finish();

                break;
        }
    }
    /**
     * Builds the path order/<source>/logistics/<id> and posts no parameters; for example, source
     * card and id 12 post to order/card/logistics/12.
     */
    private void searchLogisticsInfo(String source,int id) {
        HttpRequest.getInstance().post("order/"+source+"/logistics/"+id, null, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // Results are ignored once the activity is finishing, so views of a closed screen
                // are not touched.
                if(!isFinishing()) {
                    LogUtil.e("zsw", "查询物流:" + object.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        if (jsonObject.getString("retCode").equals("0000")) {
                            // apiResult is read as a string and parsed by Gson into a
                            // LogisticsInfoBean.
                            LogisticsInfoBean logisticsInfoBean = new Gson().fromJson(jsonObject.getString("apiResult"), LogisticsInfoBean.class);
                            logisticsInfoBean.getLogistics();
                            String status = logisticsInfoBean.getStatus();
                            // A null status is skipped because switching on a null String throws
                            // NullPointerException; unknown codes also leave the current text
                            // unchanged.
                            if (status != null) {
                                // Each server status code maps to a fixed display label, running
                                // from not yet accepted, through in production, produced, not
                                // shipped and shipped, to receipt confirmed.
                                switch (status) {
                                    case "NOORDER":
                                        tvStatus.setText("未接单");
                                        break;
                                    case "INMAKE":
                                        tvStatus.setText("正在制作");
                                        break;
                                    case "YESMAKE":
                                        tvStatus.setText("制作完成");
                                        break;
                                    case "NOSHIPMENTS":
                                        tvStatus.setText("未发货");
                                        break;
                                    case "YESSHIPMENTS":
                                        tvStatus.setText("已发货");
                                        break;
                                    case "RECEIVED":
                                        tvStatus.setText("确认收货");
                                        break;

                                }
                            }
                        } else {
                            // A non-success code shows the server's retMsg as a toast and leaves
                            // the status text as it was.
                            CtToastUtils.showToast(Citizen_Activity_card_making.this, jsonObject.getString("retMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network errors and raw responses are ignored here, so the status text stays as set
            // from the Intent.
            @Override
            public void onError(int errorCode, String msg) {
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }
        });
    }
}
