/*
 * Drives the order-confirmation screen for cart items whose ids arrive as a comma-separated intent
 * extra. onCreate first fetches a priced preview of those items into the list and totals, then
 * resolves a delivery address: the server default, else the only saved address, else an empty
 * address panel. A "haveAddress" flag in the "config" preferences and the addressID field are the
 * shared state that gates submission. The address picker, broadcasts and preference values read in
 * onResume can change both. Submitting posts the address and item ids, opens the payment activity
 * with the returned transaction data, and finishes this screen when the order broadcast arrives.
 */
package com.valvarel.citizencard.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.CitizenCommitOrderAdapter;
import com.valvarel.citizencard.bean.CitizenAddressBean;
import com.valvarel.citizencard.bean.CitizenCommitOrderBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenConstant;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.citizencard.util.CtToastUtils;
import com.valvarel.citizencard.util.SharedPrefUtils;
import com.valvarel.teltetra.activity.JMSDKPayMoneyActivity;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单
 */
public class CitizenCommitOrderActivity extends BaseActivity {

    /**
     * Summary views filled by updateViewData from the preview totals.
     */
    private TextView orderNum, shouldPayMoney, expressMoney, tvGoodsMoney;
    private Button btnCommitOrder;
    private RecyclerView rvOrderList;  //购物车列表
    /**
     * Raw "ids" extra, such as "3,7". The same string goes into the preview URL and is split into
     * numeric ids when the order is submitted.
     */
    private String previewParam;

    private CitizenCommitOrderAdapter adapter;

    /**
     * expressAmount, goodsAmount and totalAmount are copied from the preview response; totalAmount
     * is also the amount passed to the payment page.
     */
    private double expressAmount, goodsAmount, totalAmount, express, goodsPrice;

    private int totalCount, goodItemID;

    private ImageView ivBack;

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Registered only once aliPay runs, so it may still be null when onDestroy checks it.
     */
    private MyBroadcastReceiver mMyBroadcastReceiver;
    /**
     * Replaced in every onResume and unregistered in onDestroy.
     */
    private MyAddressReceiver addressReceiver;   //地址改变的广播接收者

    private RelativeLayout rl_noAddress, rl_haveAddress;
    private TextView tvOrderName, tvOrderPhone, tvOrderAddress;
    /**
     * Filled by parserAddressResult; entries are appended, and one entry alone means that address
     * is picked automatically.
     */
    private List<CitizenAddressBean> addressList = new ArrayList<>();
    /**
     * addressID is the id of the address on screen and is sent as addressId on submit;
     * deleteAddressID is read from preferences in onResume to detect that this address was
     * removed.
     */
    private int deleteAddressID, addressID, mIntExtra;
    private boolean setAddressDefault;
    /**
     * Preferences file "config", which holds the "haveAddress" flag that haveAddress() checks
     * before submitting.
     */
    private SharedPreferences sp;
    private String goodsID;
    /**
     * Submission goes ahead only while this equals "1".
     */
    private String flag = "1";

    /**
     * The same list instance is handed to the adapter, so previewCart refills it in place and only
     * has to notify the adapter.
     */
    private List<CitizenCommitOrderBean> beanList = new ArrayList<>();
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView looks up views, and sp and previewParam must be
        // set before the requests whose callbacks use them.
        setContentView(R.layout.activity_citizen_commit_order);
        sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        mContext = this;
        previewParam = getIntent().getStringExtra("ids");
        // initView runs before the two requests so the adapter and address views exist when their
        // callbacks fill them.
        initView();
        previewCart();
        getDefaultAddress();
        initListener();
    }

    private void initView() {

        TextView tvSaveOrConfirm = (TextView) findViewById(R.id.tv_save_or_confirm);
        // The shared title bar's save/confirm action has no use on this screen.
        tvSaveOrConfirm.setVisibility(View.GONE);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("提交订单");
        orderNum =(TextView) findViewById(R.id.tv_order_num);
        shouldPayMoney = (TextView) findViewById(R.id.tv_should_pay_money);
        expressMoney = (TextView) findViewById(R.id.tv_express_money);
        tvGoodsMoney = (TextView) findViewById(R.id.tv_goods_money);
        btnCommitOrder = (Button) findViewById(R.id.btn_commit_order);

        ivBack = (ImageView) findViewById(R.id.iv_back);

        rl_noAddress = (RelativeLayout) findViewById(R.id.rl_no_address);
        rl_haveAddress = (RelativeLayout) findViewById(R.id.rl_have_address);
        tvOrderName = (TextView) findViewById(R.id.tv_order_name);
        tvOrderPhone = (TextView) findViewById(R.id.tv_order_phone_number);
        tvOrderAddress = (TextView) findViewById(R.id.tv_order_address);

        // 列表
        rvOrderList = (RecyclerView) findViewById(R.id.rv_order_list);
        rvOrderList.setLayoutManager(new LinearLayoutManager(this));
        rvOrderList.setHasFixedSize(true);
        // The adapter is built on the empty beanList and filled later by the preview response.
        adapter = new CitizenCommitOrderAdapter(mContext, beanList);
        rvOrderList.setAdapter(adapter);
    }

    private void updateViewData() {

        // Amounts are shown with two decimals, e.g. a goodsAmount of 30 becomes "￥30.00".
        tvGoodsMoney.setText(String.format(Locale.getDefault(), "￥%.2f", goodsAmount));
        expressMoney.setText(String.format(Locale.getDefault(), "￥%.2f", expressAmount));
        // Concatenation with an empty string turns the int into text, so setText does not treat it
        // as a resource id.
        orderNum.setText("" + totalCount);
        shouldPayMoney.setText(String.format(Locale.getDefault(), "￥%.2f", totalAmount));
    }

    /**
     * 请求预览购物车
     */
    private void previewCart(){

        // The ids go in the query string and the body is null; this request's result is handled in
        // onResponse while onSuccess stays empty.
        showProgressDialog();
        HttpRequest.getInstance().postRequest("cart/preview?ids="
                + previewParam, null, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onError(int errorCode, String msg) {
                // A failed preview leaves nothing to order, so the message is shown and the screen
                // closes.
                hideProgressDialog();
                ToastUtils.showToast(mContext, msg);
                finish();
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
                // Returns before any view is touched if the screen is already closing.
                if (isFinishing()) {
                    return;
                }

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String retState = jsonObject.optString("retState");
                    String retMsg = jsonObject.optString("retMsg");
                    String retCode = jsonObject.optString("retCode");
                    // Only retState "SUCCESS" together with retCode "0000" counts as a valid
                    // preview; anything else shows retMsg and finishes.
                    if (retState.equals("SUCCESS") && retCode.equals("0000")) {//查询商品信息————预览订单信息
                        JSONObject apiResult = jsonObject.getJSONObject("apiResult");

                        // An empty apiResult object is handled like a failure: toast the message
                        // and close.
                        if(apiResult.length() != 0) {

                            expressAmount = apiResult.optDouble("expressAmount");
                            goodsAmount = apiResult.optDouble("goodsAmount");
                            totalAmount = apiResult.optDouble("totalAmount");
                            // Totals are stored in fields before the views refresh, because
                            // totalAmount is needed again later to build the payment amount.
                            totalCount = apiResult.optInt("totalCount");

                            // 刷新数据
                            updateViewData();

                            // getJSONArray throws if "goodsPreview" is missing, which lands in the
                            // catch below and closes the screen.
                            JSONArray goodsPreview = apiResult.getJSONArray("goodsPreview");

                            // An empty array leaves the current list and adapter untouched.
                            if(goodsPreview.length() != 0) {
                                // Cleared first so that a repeated preview replaces the rows
                                // instead of adding to them.
                                beanList.clear();
                                for(int i = 0; i < goodsPreview.length(); i++){

                                    JSONObject obj = goodsPreview.getJSONObject(i);

                                    CitizenCommitOrderBean bean = new CitizenCommitOrderBean();
                                    bean.setId(obj.optLong("id"));
                                    bean.setGoodsId(obj.optString("goodsId"));
                                    bean.setGoodsCount(obj.optInt("goodsCount"));
                                    bean.setGoodsImg(obj.optString("goodsImg"));
                                    bean.setGoodsName(obj.optString("goodsName"));
                                    bean.setGoodsPrice(obj.optDouble("goodsPrice"));
                                    bean.setGoodsSpecs(obj.optString("goodsSpecs"));
                                    beanList.add(bean);
                                }

                                // A single full refresh after the loop, since every row may have
                                // changed.
                                adapter.notifyDataSetChanged();
                            }
                        }else {
                            ToastUtils.showToast(mContext, retMsg);
                            finish();
                        }
                    } else {
                        ToastUtils.showToast(mContext, retMsg);
                        finish();
                    }
                } catch (JSONException e) {
                    // Malformed JSON closes the screen as well.
                    e.printStackTrace();
                    finish();
                }

                // Reached on success and after finish() calls alike, so the dialog is dismissed on
                // both paths.
                hideProgressDialog();
            }
        });
    }


    /*
    1、默认地址查询；取默认也地址，没有设置默认地址时候，进入地址列表进行操作；
     */
    private void getDefaultAddress(){

        // The empty map sends no parameters; the server picks the default address for the current
        // session.
        HashMap<String, Object> hashMap = new HashMap<>();
        HttpRequest.getInstance().postRequest("address/default", hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (isFinishing()) {
                    return;
                }
                // Errors that arrive while the screen is paused are ignored and show no toast.
                if (isPause()) {
                    return;
                }

                ToastUtils.showToast(mContext, R.string.error_tips);
                // Clearing the flag blocks submission until an address is chosen.
                sp.edit().putBoolean("haveAddress", false).commit();
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
                if (isFinishing()) {
                    return;
                }

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String retState = jsonObject.optString("retState");
                    String retCode = jsonObject.optString("retCode");
                    String retMsg = jsonObject.optString("retMsg");
                    String apiResult = jsonObject.optString("apiResult");
                    // A null apiResult means no default is set, so this falls to the else branch
                    // and the address list is queried instead.
                    if (retState.equals("SUCCESS") && retCode.equals("0000") && !jsonObject.isNull("apiResult")) {//查询默认地址
                        // apiResult was read as a string and is parsed again here as an object.
                        JSONObject jsonObject2 = new JSONObject(apiResult);
                        rl_haveAddress.setVisibility(View.VISIBLE);
                        rl_noAddress.setVisibility(View.GONE);

                        String name = jsonObject2.optString("name");
                        String mobile = jsonObject2.optString("mobile");
                        String address = jsonObject2.optString("address");
                        int defaultSign = jsonObject2.optInt("defaultSign");
                        int id = jsonObject2.optInt("id");

                        CitizenAddressBean addressBean = new CitizenAddressBean(id, name, mobile, address, defaultSign);
                        String addressName;
                        // The Java literal "\\\\" is two backslash characters; each such pair is
                        // shown as one, e.g. text stored as a\\b is displayed as a\b.
                        if (addressBean.name.contains("\\\\")) {
                            addressName = (addressBean.name).replace("\\\\", "\\");
                        } else {
                            addressName = addressBean.name;
                        }
                        String addressAddress;
                        if (addressBean.address.contains("\\\\")) {
                            addressAddress = (addressBean.address).replace("\\\\", "\\");
                        } else {
                            addressAddress = addressBean.address;
                        }
                        tvOrderName.setText(addressName);
                        tvOrderPhone.setText(addressBean.mobile);
                        tvOrderAddress.setText(addressAddress);
                        // Remembered so that submit, onResume and the edit broadcast can all refer
                        // to the displayed address.
                        addressID = addressBean.id;
                        // Marks an address as chosen; the submit button reads this flag instead of
                        // the views.
                        sp.edit().putBoolean("haveAddress", true).commit();
                    } else {//需要选择地址，地址列表查询
                        // Runs both when there is no default and when the default request reports
                        // anything but success.
                        getAddressList();//地址列表查询
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
    地址列表查询
     */
    private void getAddressList(){

        HashMap<String, Object> hashMap = new HashMap<>();
        // Unlike the default-address request, this one is handled in onSuccess and leaves
        // onResponse empty.
        HttpRequest.getInstance().post("address/list", hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if (isFinishing()) {
                    return;
                }

                // Parsing fills addressList, and may itself switch to the empty panel or open
                // login.
                parserAddressResult(object.toString());

                // Exactly one saved address is used without asking; zero or several leave the user
                // to pick one.
                if (addressList.size() == 1) {   //地址列表中只有一条,直接选用
                    rl_haveAddress.setVisibility(View.VISIBLE);
                    rl_noAddress.setVisibility(View.GONE);

                    CitizenAddressBean addressBean = addressList.get(0);
                    String addressName;

                    if (addressBean.name.contains("\\\\")) {
                        addressName = (addressBean.name).replace("\\\\", "\\");
                    } else {
                        addressName = addressBean.name;
                    }
                    String addressAddress;
                    if (addressBean.address.contains("\\\\")) {
                        addressAddress = (addressBean.address).replace("\\\\", "\\");
                    } else {
                        addressAddress = addressBean.address;
                    }

                    tvOrderName.setText(addressName);
                    tvOrderPhone.setText(addressBean.mobile);
                    tvOrderAddress.setText(addressAddress);
                    addressID = addressBean.id;
                    sp.edit().putBoolean("haveAddress", true).commit();
                } else {//进入地址列表操作

                    // With several addresses this shows the empty panel, whose click opens the
                    // picker.
                    rl_haveAddress.setVisibility(View.GONE);
                    rl_noAddress.setVisibility(View.VISIBLE);
                    sp.edit().putBoolean("haveAddress", false).commit();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (isFinishing()) {
                    return;
                }
                if (isPause()) {
                    return;
                }

                ToastUtils.showToast(mContext, R.string.error_tips);

                // Clearing the flag keeps submission blocked after a failed lookup.
                sp.edit().putBoolean("haveAddress", false).commit();
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
            }
        });
    }


    /**
     * 地址:状态处理
     */
    private void parserAddressResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String retState = jsonObject.optString("retState");
            String retMsg = jsonObject.optString("retMsg");
            String retCode = jsonObject.optString("retCode");

            if (retState.equals("SUCCESS") && retCode.equals("0000")) {//查询地址列表
                // getJSONArray throws when apiResult is missing or not an array; the catch only
                // logs it, leaving addressList unchanged.
                JSONArray apiResult = jsonObject.getJSONArray("apiResult");

                // An empty array shows the no-address panel; the caller then sees a size other
                // than one and shows the same panel again.
                if(apiResult.length() != 0){

                    for(int i = 0; i < apiResult.length(); i++){

                        JSONObject object = apiResult.getJSONObject(i);

                        int id = object.optInt("id");
                        String name = object.optString("name");
                        String mobile = object.optString("mobile");
                        String address = object.optString("address");
                        int defaultSign = object.optInt("defaultSign");
                        CitizenAddressBean addressBean = new CitizenAddressBean(id, name, mobile, address, defaultSign);
                        // Appended without clearing, so repeated calls add to what is already
                        // stored.
                        addressList.add(addressBean);
                    }
                }else {
                    rl_haveAddress.setVisibility(View.GONE);
                    rl_noAddress.setVisibility(View.VISIBLE);
                    sp.edit().putBoolean("haveAddress", false).commit();
                }
            } else if (retCode.equals("9999")) {//身份验证失败
                // retCode "9999" shows the message and opens the login screen; other failure codes
                // are silently ignored.
                ToastUtils.showToast(mContext,retMsg);
                startActivity(new Intent(mContext, CitizenLoginActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initListener() {

        // Both address panels act the same way: a user with no stored info goes to login,
        // otherwise the picker opens and its result arrives in onActivityResult with request code
        // 400.
        rl_haveAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CitizenUserManager.getInstance();
                if (CitizenUserManager.getUserInfo(getApplicationContext()) == null) {
                    Intent intent = new Intent(mContext, CitizenLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, CitizenSelectAddressListActivity.class);
                    intent.putExtra("fromSelectAddressActivity", true);
                    // The request code must match the 400 checked in onActivityResult, or the
                    // choice is lost.
                    startActivityForResult(intent, 400);             // 地址列表
                }
            }
        });

        rl_noAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CitizenUserManager.getInstance();
                if (CitizenUserManager.getUserInfo(getApplicationContext()) == null) {
                    Intent intent = new Intent(mContext, CitizenLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, CitizenSelectAddressListActivity.class);
                    intent.putExtra("fromSelectAddressActivity", true);
                    startActivityForResult(intent, 400);             // 地址列表
                }
            }
        });
        // Back only closes this screen; nothing here cancels a request already in flight.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //提交订单
        btnCommitOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CitizenUserManager.getInstance();
                // Missing user info sends the user to login and closes this screen.
                if(CitizenUserManager.getUserInfo(getApplicationContext()) == null){
                    Intent intent = new Intent(mContext, CitizenLoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                // The stored flag, not the visible panel, decides whether an address exists.
                if(!haveAddress()){
                    Toast.makeText(mContext, "请先选择地址", Toast.LENGTH_SHORT).show();
                }
                else {
                    if (flag.equals("1")) {
                        //接口调取
                        commitGoodsOrder();
                        // Written right after the request is started, so it is stored whatever the
                        // outcome of the order call.
                        SharedPrefUtils.saveString(mContext, "paytype", "33");

                    }
                }
            }
        });
    }

    /*
     提交订单
     */
    private void commitGoodsOrder(){

        // The second argument is passed as true to the dialog helper.
        showProgressDialog("正在提交", true);
        HashMap<String, Object> hashMap = new HashMap<>();
        // The id is sent as a string; it is 0 if no address has been assigned yet.
        hashMap.put("addressId", ""+ addressID);
        // "3,7" splits into ["3","7"] and becomes [3, 7] as Long values; a piece that is not a
        // number makes Long.parseLong throw NumberFormatException before any request is sent.
        String[] arr = previewParam.split(",");
        List<Long> param = new ArrayList<>();

        for(int i = 0; i< arr.length; i++){
            param.add(Long.parseLong(arr[i]));
        }
        hashMap.put("ids", param);
        // The order request goes through post(), so its result arrives in onSuccess.
        HttpRequest.getInstance().post("cart/order", hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if (isFinishing()) {
                    return;
                }

                // The dialog is hidden before parsing, so a toast or the payment page opens after
                // it has closed.
                hideProgressDialog();
                parserResult(object.toString());
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (isFinishing()) {
                    return;
                }
                if (isPause()) {
                    return;
                }

                // When the error comes while the screen is paused, the early return above leaves
                // the progress dialog showing.
                ToastUtils.showToast(mContext, R.string.error_tips);
                hideProgressDialog();
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
            }
        });
    }

    /**
     * 处理结果
     */
    private void parserResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String retState = jsonObject.optString("retState");
            String retCode = jsonObject.optString("retCode");
            String retMsg = jsonObject.optString("retMsg");
            // Success carries apiResult as a JSON string holding transId and license for the
            // payment page.
            if (retState.equals("SUCCESS") && retCode.equals("0000")) {
                String apiResult = jsonObject.optString("apiResult");
                JSONObject jsonObject2 = new JSONObject(apiResult);
                String transId = jsonObject2.optString("transId");
                String license = jsonObject2.optString("license");
                // The payment amount is the preview total rather than a value from this response,
                // e.g. a totalAmount of 12.5 is sent as "12.50".
                String payMoney = String.format(Locale.getDefault(), "%.2f", totalAmount);
                aliPay(transId,license,payMoney);
            } else if (retCode.equals("9999")) {
                CtToastUtils.showToast(mContext, retMsg);
                CitizenUserManager.getInstance();
                // retCode "9999" clears the stored user info before opening login; getUserInfo
                // must return a non-null object here or the chained call throws, and the catch
                // below swallows it.
                CitizenUserManager.getUserInfo(mContext).setApiResult(null);

                CitizenUserManager.getInstance();
                CitizenUserManager.saveUserInfo(mContext, null);
                startActivity(new Intent(mContext, CitizenLoginActivity.class));
            } else {
                // Any other code shows the server message with a fixed prefix and the user stays
                // on this screen.
                ToastUtils.showToast(mContext, "订单信息有误:" + retMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开支付页面，并注册支付结束的广播
     *
     * @param transId
     * @param license
     * @param payMoney
     */
    private void aliPay(String transId, String license, String payMoney) {

        // Uses the application context to start the payment screen and passes the transaction id,
        // license and formatted amount as extras.
        Intent payIntent = new Intent(getApplicationContext(), JMSDKPayMoneyActivity.class)
                .putExtra("transId", transId)
                .putExtra("license", license)
                .putExtra("payMoney", payMoney);
        startActivity(payIntent);

        // A new receiver is created and registered on every call; the field keeps only the latest
        // one, which onDestroy unregisters.
        mMyBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.citizen.order");
        // When the "com.citizen.order" broadcast arrives, MyBroadcastReceiver closes this screen.
        registerReceiver(mMyBroadcastReceiver, intentFilter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 避免重复注册导致旧的接收者泄漏
        if (addressReceiver != null) {
            // Dropping the earlier receiver first keeps only one registered across repeated
            // resumes.
            unregisterReceiver(addressReceiver);
        }
        addressReceiver = new MyAddressReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.update.address");
        registerReceiver(addressReceiver, intentFilter);

        // Other screens signal changes through these preference values; onPause resets them to -1
        // and false so each signal is acted on only once.
        deleteAddressID = SharedPrefUtils.getInt(mContext, "deleteAddress", -1);
        setAddressDefault = SharedPrefUtils.getBoolean(mContext, "setAddressDefault", false);

        // If the id stored as deleted equals the shown address, e.g. both are 12, the panel goes
        // empty and the flag blocks submission. The default -1 matches only if addressID were -1.
        if (deleteAddressID == addressID) {//删除的是当前地址

            rl_haveAddress.setVisibility(View.GONE);
            rl_noAddress.setVisibility(View.VISIBLE);
            sp.edit().putBoolean("haveAddress", false).commit();
        }
        // A change to the default address makes the screen query it again and show the new
        // default.
        if (setAddressDefault) {//重新设置新的默认地址
            getDefaultAddress();
        }
    }

    /*
    地址管理页面返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that carries data for request code 400 is taken as the chosen address;
        // resultCode is not looked at.
        if (data != null && requestCode == 400) {

            rl_haveAddress.setVisibility(View.VISIBLE);
            rl_noAddress.setVisibility(View.GONE);
            sp.edit().putBoolean("haveAddress", true).commit();
            // The address comes back as a Serializable extra under
            // CitizenConstant.Create_New_Address_Key; a missing extra gives null and the field
            // access below throws.
            CitizenAddressBean address = (CitizenAddressBean) data.getSerializableExtra(CitizenConstant.Create_New_Address_Key);

            String addressName;
            // Doubled backslashes are collapsed to one, as in the other display paths.
            if (address.name.contains("\\\\")) {
                addressName = (address.name).replace("\\\\", "\\");
            } else {
                addressName = address.name;
            }

            String addressAddress;
            if (address.address.contains("\\\\")) {
                addressAddress = (address.address).replace("\\\\", "\\");
            } else {
                addressAddress = address.address;
            }

            tvOrderName.setText(addressName);
            tvOrderPhone.setText(address.mobile);
            tvOrderAddress.setText(addressAddress);
            // The picked id replaces the old one and is the addressId sent on the next submit.
            addressID = address.id;
        }
    }

    private boolean haveAddress() {
        // Defaults to false when the key has never been written.
        return sp.getBoolean("haveAddress", false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each check skips a receiver that was never registered.
        if (mMyBroadcastReceiver != null) {
            unregisterReceiver(mMyBroadcastReceiver);
        }
        if (addressReceiver != null) {
            unregisterReceiver(addressReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting here means the values set by other screens are only seen by the next onResume.
        SharedPrefUtils.saveInt(mContext, "deleteAddress", -1);
        SharedPrefUtils.saveInt(mContext, "editAddress", -1);
        SharedPrefUtils.saveBoolean(mContext, "setAddressDefault", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 自定义广播接收者
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the registered order action simply closes the order screen.
            finish();
        }
    }

    /*
    编辑地址页面返回
     */
    public class MyAddressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter lists only this action.
            if (intent.getAction().equals("com.update.address")) {

                CitizenAddressBean addressBean = (CitizenAddressBean) intent.getSerializableExtra("addressBean");
                // Only an edit of the address now on screen is applied; edits to other addresses
                // are ignored.
                if (addressID == addressBean.id) {

                    rl_haveAddress.setVisibility(View.VISIBLE);
                    rl_noAddress.setVisibility(View.GONE);
                    sp.edit().putBoolean("haveAddress", true).commit();
                    tvOrderName.setText(addressBean.name);
                    tvOrderPhone.setText(addressBean.mobile);
                    tvOrderAddress.setText(addressBean.address);
                    addressID = addressBean.id;
                }
            }
        }
    }
}
