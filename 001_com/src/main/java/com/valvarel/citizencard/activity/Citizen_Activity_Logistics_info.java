package com.valvarel.citizencard.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.LogisticsInfoListAdapter;
import com.valvarel.citizencard.bean.LogisticsInfoBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CtToastUtils;
import com.valvarel.citizencard.util.ImageConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * 物流信息: the delivery of a card-making ("CARD") or shopping ("SHOP") order, its status and
 * the carrier's tracking steps (extras source, id; goodsImg for the picture).
 */
public class Citizen_Activity_Logistics_info extends BaseActivity implements View.OnClickListener {

    /** The status codes and their words, as Citizen_Activity_card_making shows them. */
    private static final List<String> CODES = Arrays.asList("NOORDER", "INMAKE", "YESMAKE", "NOSHIPMENTS", "YESSHIPMENTS", "RECEIVED");
    private static final String[] WORDS = {"未接单", "正在制作", "制作完成", "未发货", "已发货", "确认收货"};

    private TextView tvStatus;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citizen_activity_logistics_info);
        ((TextView) findViewById(R.id.tv_header_title)).setText("物流信息");
        findViewById(R.id.iv_header_back).setOnClickListener(this);
        tvStatus = (TextView) findViewById(R.id.tv_logistics_status);
        listView = (ListView) findViewById(R.id.lv_logistics);
        Glide.with(this).load(getIntent().getStringExtra("goodsImg") + ImageConfig.module)
                .placeholder(R.drawable.citizen_shape_defalute_gray)
                .error(R.drawable.citizen_shape_defalute_gray)
                .into((ImageView) findViewById(R.id.iv_goods_image));
        if (getIntent().getStringExtra("source") != null) {
            searchLogisticsInfo(getIntent().getStringExtra("source"), getIntent().getIntExtra("id", 0));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        }
    }

    private void searchLogisticsInfo(String source, int id) {
        HttpRequest.getInstance().post("order/" + source + "/logistics/" + id, null, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (!jsonObject.getString("retCode").equals("0000")) {
                        CtToastUtils.showToast(Citizen_Activity_Logistics_info.this, jsonObject.getString("retMsg"));
                        return;
                    }
                    LogisticsInfoBean info = new Gson().fromJson(jsonObject.getString("apiResult"), LogisticsInfoBean.class);
                    int word = CODES.indexOf(info.getStatus());
                    tvStatus.setText("物流状态：" + (word < 0 ? "" : WORDS[word]));
                    listView.setAdapter(new LogisticsInfoListAdapter(Citizen_Activity_Logistics_info.this,
                            info.getLogistics() == null || info.getLogistics().getData() == null
                                    ? new ArrayList<LogisticsInfoBean.LogisticsDetail.LogisticsData>()
                                    : info.getLogistics().getData(), R.layout.item_logistics_info));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (!isFinishing()) {
                    CtToastUtils.showToast(Citizen_Activity_Logistics_info.this, getString(R.string.error_tips));
                }
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
            }
        });
    }
}
