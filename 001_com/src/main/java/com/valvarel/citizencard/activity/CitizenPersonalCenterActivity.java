/*
 * Shows the signed-in citizen's profile screen: a nickname and avatar header, plus entries that
 * open card binding, orders, addresses, password change, an about page and a contacts application
 * page. onCreate wires the views through initView and initListener. Each onResume redraws the
 * header from stored user info, sends a tab broadcast, then calls getUserNewInfo, which posts to
 * "user/detail", saves the returned bean through CitizenUserManager and redraws the header again.
 * Logging out posts "u/logout" and, on success, clears the stored user info, cached mobile and
 * cookie, the contacts login flag and contacts table, then broadcasts a tab action.
 */
package com.valvarel.citizencard.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenLoginInfoBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenConstant;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.citizencard.util.SharedPrefUtils;
import com.valvarel.citizencard.view.CitizenCircleImage;
import com.valvarel.teltetra.activity.JMSDKMainApplicationPage;
import com.valvarel.teltetra.jmdbutils.JMSDKDBContactZSCGUtils;
import com.valvarel.teltetra.utils.JMSDKSharedPrefUtils;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.io.File;
import java.util.HashMap;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * @作用: 个人中心界面
 */
public class CitizenPersonalCenterActivity extends BaseActivity implements View.OnClickListener {

    private Button btnExitLogin;
    private LinearLayout llMySameCity;
    private LinearLayout llCardManage;//绑卡
    private LinearLayout llPayRecord;
    private LinearLayout llReceiveAddress;
    private LinearLayout llModifyPwd;
    private LinearLayout llAboutOurs;
    private CitizenCircleImage userHeadImage;
    private TextView userName;
    /**
     * Set from stored data in onResume and passed to the edit screen as the "nickName" extra;
     * stays null if onResume returned before setting it.
     */
    private String nickName;
    private Context mContext;
    private boolean login;
    private CitizenLoginInfoBean.CitizenLoginInfoData userInfo;

    /**
     * Request code for the edit-profile screen; onActivityResult checks only the result code, not
     * this value.
     */
    private int Edit_Person_Info = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_personal_center);
        mContext =this;
        initView();
        initListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(userName != null){
            // Read again on every resume instead of using the userInfo field, so changes saved by
            // other screens appear here. Without stored login data the refresh is skipped.
            CitizenLoginInfoBean userInfo = CitizenUserManager.getInstance().getUserInfo(this);
            if(userInfo == null || userInfo.getApiResult() == null) return;
            CitizenLoginInfoBean.CitizenLoginInfoData data = userInfo.getApiResult();
            nickName =data.getNickName();
            userName.setText(nickName);
            // Appends a fixed processing-style query to the stored head image URL; if loading
            // fails, the default user logo is shown instead.
            Glide.with(mContext)
                    .load(data.getHeadImg()+"?x-oss-process=style/240_240")
                    .error(R.drawable.citizen_icon_default_userlogo)
                    .centerCrop()
                    .into(userHeadImage);
                // Sent on every resume that finds stored login data, before the network refresh
                // starts.
                Intent intent = new Intent();
                intent.setAction("com.citizen.home.tab3");
                sendBroadcast(intent);
                // 获取用户最新数据
                getUserNewInfo(null);
        }
    }

    private void initView() {
        //初始化界面控件
        userName =  (TextView) findViewById(R.id.tv_user_nick_name);
        userHeadImage = (CitizenCircleImage) findViewById(R.id.iv_user_head_portrait);//头像
        llMySameCity = (LinearLayout) findViewById(R.id.ll_my_same_city);//同城头条
        llCardManage = (LinearLayout) findViewById(R.id.ll_my_card_manage);//绑卡
        llPayRecord = (LinearLayout) findViewById(R.id.ll_my_pay_record);
        llReceiveAddress = (LinearLayout) findViewById(R.id.ll_my_receive_address);
        llModifyPwd = (LinearLayout) findViewById(R.id.ll_my_modify_password);
        llAboutOurs = (LinearLayout) findViewById(R.id.ll_my_about_ours);
        btnExitLogin = (Button) findViewById(R.id.btn_exit_login);
        CitizenLoginInfoBean citizenLoginInfoBean = CitizenUserManager.getInstance().getUserInfo(mContext);
        userInfo = citizenLoginInfoBean.getApiResult();
        // Logout asks for confirmation first; the cancel button has no listener, so it only closes
        // the dialog, and only "确认" calls exitLogin.
        btnExitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确认要退出?");
                builder.setNegativeButton("取消",null);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitLogin();
                    }
                }).show();
            }
        });
    }

    /**
     * Posts an empty parameter map; the response handling below decides whether local login state
     * is cleared.
     */
    private void exitLogin() {
        showProgressDialog("正在退出", true);
        HashMap<String, Object> parms = new HashMap<>();
        String url = "u/logout";
        HttpRequest.getInstance().post(url, parms, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // Returning here while finishing skips hideProgressDialog as well as all further
                // handling.
                if(CitizenPersonalCenterActivity.this.isFinishing()) return;
                hideProgressDialog();
                try {
                    //请求成功的时候调用。
                    JSONObject jsonObject = new JSONObject(object.toString());
                    String retState = jsonObject.getString("retState");
                    String retCode = jsonObject.getString("retCode");
                    String retMsg = jsonObject.getString("retMsg");
                    // Both fields must match; for example retState "SUCCESS" with retCode "0001"
                    // only shows retMsg and keeps every piece of local state.
                    if(retState.equals("SUCCESS") && retCode.equals("0000")){
                        ToastUtils.showToast(mContext, retMsg);
                        // 清除用户信息
                        CitizenUserManager.getInstance().getUserInfo(mContext).setApiResult(null);
                        CitizenUserManager.getInstance().saveUserInfo(getApplicationContext(), null);
                        /**清除缓存的手机号*/
                        SharedPrefUtils.saveString(mContext,"mobile", "");
                        SharedPrefUtils.saveString(mContext,"citizencookie", "");
                        // 清除用通讯录信息
                        JMSDKSharedPrefUtils.saveBoolean(mContext,"login", false);
                        //先创建表，再删除表，防止表没有被创建，操作表失败
                        JMSDKDBContactZSCGUtils.jmsdk_Create_Database(new File("data/data/" + getPackageName()), "db_jmsdk_contacts_list_db");
                        JMSDKDBContactZSCGUtils.jmsdk_Delete_All_Contact();
                        // This screen is not finished here; it stays open after the tab1
                        // broadcast.
                        Intent intent = new Intent();
                        intent.setAction("com.citizen.home.tab1");
                        sendBroadcast(intent);
                    }else {
                        ToastUtils.showToast(mContext, retMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int errorNo, String strMsg) {
                // Unlike onSuccess, this also returns while the screen is paused, in which case no
                // toast is shown and the progress dialog is not hidden.
                if(CitizenPersonalCenterActivity.this.isFinishing() || CitizenPersonalCenterActivity.this.isPause()) return;
                ToastUtils.showToast(mContext, R.string.error_tips);
                hideProgressDialog();
            }

            @Override
            public void onResponse(String url, String headers, Headers requestHeaders) {
            }
        });
    }

    private void initListener() {
        userHeadImage.setOnClickListener(this);
        llMySameCity.setOnClickListener(this);
        llCardManage.setOnClickListener(this);
        llPayRecord.setOnClickListener(this);
        llReceiveAddress.setOnClickListener(this);
        llModifyPwd.setOnClickListener(this);
        llAboutOurs.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Five of the seven entries first check CitizenUserManager for stored login info; without
        // it they open CitizenLoginActivity and finish this screen. Same-city checks a different
        // flag, and about-us needs no login.
        int id = v.getId();
        if (id == R.id.iv_user_head_portrait) {
                CitizenLoginInfoBean userInfo = CitizenUserManager.getInstance().getUserInfo(getApplicationContext());
                //判断本地是否登录状态 未登录账户不能执行修改用户信息
                if(userInfo==null){
                    Intent intent = new Intent(mContext, CitizenLoginActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                Intent intent1 = new Intent(mContext, CitizenEditPersonInfoActivity.class);
                // Started for a result so the edit screen can return ModifyInfo_Result_Save and
                // trigger a refresh in onActivityResult.
                intent1.putExtra("nickName", nickName);
                startActivityForResult(intent1, Edit_Person_Info);
        } else if (id == R.id.ll_my_same_city) {//同城头条
                // Uses the contacts SDK's own "login" boolean rather than CitizenUserManager, and
                // neither branch finishes this screen.
                if(JMSDKSharedPrefUtils.getBoolean(CitizenPersonalCenterActivity.this,"login",false)){
                    Intent intent2 = new Intent(this, JMSDKMainApplicationPage.class);
                    startActivity(intent2);
                }else{
                    Intent intent3 = new Intent(this, CitizenLoginActivity.class);
                    // Only this login entry passes a "from" extra; the other login redirects start
                    // CitizenLoginActivity without extras.
                    intent3.putExtra("from","项目主页");
                    startActivity(intent3);
                }
        } else if (id == R.id.ll_my_card_manage) {//绑卡
                CitizenLoginInfoBean userInfo1 = CitizenUserManager.getInstance().getUserInfo(getApplicationContext());
                //判断本地是否登录状态 未登录账户不能执行修改用户信息
                if(userInfo1==null){
                    Intent intent2 = new Intent(mContext, CitizenLoginActivity.class);
                    startActivity(intent2);
                    finish();
                    return;
                }
                Intent intent2 = new Intent(mContext, CitizenPersonCenterBindingListActivity.class);
                startActivity(intent2);
        } else if (id == R.id.ll_my_pay_record) {//订单

                CitizenLoginInfoBean userInfo10 = CitizenUserManager.getInstance().getUserInfo(getApplicationContext());
                //判断本地是否登录状态 未登录账户不能执行修改用户信息
                if(userInfo10==null){
                    Intent intent3 = new Intent(mContext, CitizenLoginActivity.class);
                    startActivity(intent3);
                    finish();
                    return;
                }
                Intent intent3 = new Intent(mContext, Citizen_Activity_order_manager.class);

                startActivity(intent3);
        } else if (id == R.id.ll_my_receive_address) {
                CitizenLoginInfoBean userInfo2 = CitizenUserManager.getInstance().getUserInfo(getApplicationContext());
                //判断本地是否登录状态 未登录账户不能执行修改用户信息
                if(userInfo2==null){
                    Intent intent4 = new Intent(mContext, CitizenLoginActivity.class);
                    startActivity(intent4);
                    finish();
                    return;
                }
                Intent intent4 = new Intent(mContext, CitizenAddressManageActivity.class);
                startActivity(intent4);
        } else if (id == R.id.ll_my_modify_password) {
                CitizenLoginInfoBean userInfo3 = CitizenUserManager.getInstance().getUserInfo(getApplicationContext());
                //判断本地是否登录状态 未登录账户不能执行修改用户信息
                if(userInfo3==null){
                    Intent intent5 = new Intent(mContext, CitizenLoginActivity.class);
                    startActivity(intent5);
                    finish();
                    return;
                }
                Intent intent5 = new Intent(mContext, CitizenModifyPasswordActivity.class);
                startActivity(intent5);
        } else if (id == R.id.ll_my_about_ours) {
                // No login check: the about page opens in any state.
                Intent intent6 = new Intent(mContext, Citizen_Activity_Abouts.class);
                startActivity(intent6);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child activity that returns ModifyInfo_Result_Save with non-null data triggers a
        // refresh, because requestCode is not compared.
        if(resultCode == CitizenConstant.ModifyInfo_Result_Save){
            if (data != null) {
                System.out.println("onActivityResult 重新获取数据");
                // The returned intent is reused: after a successful refresh it is broadcast with
                // action "com.citizen.home.info", keeping the extras the child put in it.
                getUserNewInfo(data);
            }
        }
    }


    /**
     * 获取用户的最新信息
     */
    private void getUserNewInfo(final Intent intent){
        // Posts an empty parameter map; on success it overwrites stored login data, redraws the
        // header, optionally rebroadcasts the given intent and caches the "amid" value.
        Log.e("citizen_dev","网络请求数据为:----" + "getUserNewInfo");
        HashMap<String, Object> parms = new HashMap<>();
        String url = "user/detail";
        HttpRequest.getInstance().post(url, parms, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // Stops before touching views once the screen is finishing.
                if(CitizenPersonalCenterActivity.this.isFinishing()) return;
                String json = object.toString();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String retState = jsonObject.getString("retState");
                    String retCode = jsonObject.getString("retCode");
                    // Only retCode "0000" with retState "SUCCESS" updates state; "9999" opens
                    // login, and every other code is ignored without feedback.
                    if(retCode.equals("0000") && retState.equals("SUCCESS")){
                        // The whole response is parsed and saved before the views are updated, so
                        // the next onResume reads the fresh data. If apiResult is absent, the next
                        // lines throw, the catch prints the trace, and the saved bean stays.
                        CitizenLoginInfoBean bean = new Gson().fromJson(json, CitizenLoginInfoBean.class);
                        CitizenUserManager.getInstance().saveUserInfo(mContext, bean);
                        CitizenLoginInfoBean.CitizenLoginInfoData userInfo = bean.getApiResult();
                        userName.setText(userInfo.getNickName());
                        // Unlike onResume, no centerCrop is applied here.
                        Glide.with(mContext)
                                .load(userInfo.getHeadImg()+"?x-oss-process=style/240_240")
                                .error(R.drawable.citizen_icon_default_userlogo)
                                .into(userHeadImage);
                        if (intent!=null) {
                            intent.setAction("com.citizen.home.info");
                            sendBroadcast(intent);
                        }
                        // apiResult is parsed again from the raw JSON only to read "amid"; if that
                        // key is missing, getString throws after the header and broadcast are
                        // already done.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.get("apiResult").toString());
                        String amid = jsonObject1.getString("amid") + "";
                        /** 保存个人用户的城市智慧码值  存入本地*/
                        SharedPrefUtils.saveString(CitizenPersonalCenterActivity.this, "shiminamid", amid);

                    }else if(retCode.equals("9999")){
                        // Opens login on top of this screen without finishing it, unlike the click
                        // handlers.
                        startActivity(new Intent(CitizenPersonalCenterActivity.this,CitizenLoginActivity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored: the header keeps its last values and no message is
            // shown.
            @Override
            public void onError(int errorNo, String strMsg) {

            }

            @Override
            public void onResponse(String url, String headers, Headers requestHeaders) {

            }
        });

    }
}
