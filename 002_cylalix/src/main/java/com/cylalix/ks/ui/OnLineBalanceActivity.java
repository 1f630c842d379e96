/*
 * Online card balance query. onClick checks the format of the typed or picked card number,
 * remembers the number in a preference-backed suggestion list, and sends a balance request through
 * Api, with balanceCallback receiving the reply. On success the callback parses the JSON into
 * BalanceOnlineResult, fills in the queried number and opens OnLineBalResultActivity with it; on
 * failure it shows a toast. The cardno field carries the number from the click to the callback.
 * initLayout must set up mapper and setNumber before either of these runs.
 */
package com.cylalix.ks.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.cylalix.lib_http.Api;
import cn.com.cylalix.lib_http.HttpCallBack;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseActivity;
import com.cylalix.ks.bean.BalanceRequest;
import com.cylalix.ks.bean.result.BalanceOnlineResult;
import com.cylalix.ks.util.DialogUtils;
import com.cylalix.ks.view.CommTitleView;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * 在线余额查询
 *
 */
public class OnLineBalanceActivity extends BaseActivity {

    public static final String TAG = "OnLineBalanceActivity";
    /**
     * The last number submitted. balanceCallback copies it into the result, so a second click
     * before the reply arrives changes which number is attached to the result.
     */
    private String cardno;
    @Bind(R.id.change_psw_old_edt)
    AutoCompleteTextView change_psw_old_edt;
    @Bind(R.id.common_head)
    CommTitleView commTitleView;
    @Bind(R.id.online_balance_tv)
    TextView online_balance_tv;

    private String defaultNumberString = "";
    private ArrayAdapter arrayAdapter;

    /**
     * Numbers offered as suggestions. They are loaded from the all_number preference in initLayout
     * and written back when a new number is added.
     */
    private Set<String> setNumber;

    /**
     * Created in initLayout; balanceCallback uses it to turn the response JSON into
     * BalanceOnlineResult.
     */
    private ObjectMapper mapper;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.online_balance_tv:
                cardno = change_psw_old_edt.getText().toString();
                if (TextUtils.isEmpty(cardno)){
                    showNoticDialog("请输入卡号");
                    return;
                }
                // Accepts only two shapes: 16 characters starting with 2153, or 19 characters
                // starting with 31048315. For example, a 16-character number starting with 2153
                // passes, while an 18-character one starting with 31048315 is rejected.
                if (((cardno.length() == 16) && cardno.startsWith("2153")) || ((cardno.length() == 19 && cardno.startsWith("31048315")))) {

                } else {
                    showNoticDialog("卡号必须是2153开头的16位长度\n或者31048315开头的19位长度");
                    return;
                }
                SharedPreferences prefs = getSharedPreferences("serialNum_prefs",MODE_PRIVATE);
                // A number is saved only if it is new and the set holds fewer than ten entries.
                // Once the set holds ten, new numbers are still queried but not remembered. The
                // adapter is then rebuilt so the drop-down includes the added number.
                if (!setNumber.contains(cardno) && setNumber.size() < 10){
                    setNumber.add(cardno);
                    SharedPreferences.Editor edite = prefs.edit();
                    edite.putStringSet("all_number",setNumber);
                    edite.commit();
                    arrayAdapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,setNumber.toArray(new String[0]));
                    change_psw_old_edt.setAdapter(arrayAdapter);
                }

                // The loading dialog stays up until one of the callback methods dismisses it.
                DialogUtils.showLoadingDialog(OnLineBalanceActivity.this,"正在查询...");
                BalanceRequest balanceRequest = new BalanceRequest();
                balanceRequest.cardNumber = cardno;
                String data = Api.obj2data(balanceRequest);
                Api.request(data,false,balanceCallback);
                break;
            default:break;
        }
    }

    protected HttpCallBack balanceCallback = new HttpCallBack() {
        @Override
        public void onSuccess(JSONObject jObject) {
            DialogUtils.disMissLoadingDialog();
            try {
                // If parsing throws, the stack trace is printed and the screen stays as it is,
                // with the loading dialog already closed.
                BalanceOnlineResult  balanceOnlineResult =    mapper.readValue(jObject.toString(),BalanceOnlineResult.class);
                Log.e(TAG,"balanceOnlineResult = "+balanceOnlineResult);
                balanceOnlineResult.cardNumber = cardno;
                Bundle bundle = new Bundle();
                bundle.putSerializable("balance", balanceOnlineResult);
                gotoAtivity(OnLineBalResultActivity.class,bundle);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(int statusCode, String msg) {
            DialogUtils.disMissLoadingDialog();
            // A null or empty message falls back to a generic failure text.
            String toastMsg = TextUtils.isEmpty(msg)?"查询失败":msg;
            Toast.makeText(OnLineBalanceActivity.this,toastMsg,Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void setOnclick() {
        online_balance_tv.setOnClickListener(this);
    }

    @Override
    public void initLayout() {
        commTitleView.setLayout(true,"余额查询",false);
        mapper = new ObjectMapper();
        SharedPreferences prefs = getSharedPreferences("serialNum_prefs",MODE_PRIVATE);
        setNumber =  new HashSet<>();
        // copy, since the set returned by SharedPreferences must not be modified
        setNumber  = new HashSet<>(prefs.getStringSet("all_number",setNumber));
        setNumber.add(defaultNumberString);
        String[] arr =  setNumber.toArray(new String[0]);
        arrayAdapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,arr);
        change_psw_old_edt.setAdapter(arrayAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_online_balance;
    }
}
