/*
 * Shows an order-confirmation screen for either a goods order (flag "1") or a custom card order
 * (flag "2"), taking price, express fee, count and card data from the launching intent. It then
 * looks up a shipping address: the default first, otherwise the list, which is used only when it
 * holds exactly one entry. The user can change the count between 1 and a maximum, and the total is
 * recomputed each time. On submit it posts the order, opens the payment screen with the returned
 * transId and license, and registers a receiver that closes this screen on the "com.citizen.order"
 * broadcast. The "haveAddress" boolean in the "config" preferences and the addressID field are
 * shared by every address path and decide whether submission may go ahead.
 */
package com.valvarel.citizencard.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenAddressBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenConstant;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.citizencard.util.CtToastUtils;
import com.valvarel.citizencard.util.SharedPrefUtils;
import com.valvarel.teltetra.activity.JMSDKPayMoneyActivity;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交订单信息（定制卡片）
 */

public class CitizenCommitCustomCardActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private LinearLayout ll_prompt;
    private LinearLayout llDisNum, llAddNum;
    private TextView orderNum;
    private TextView addOrder;
    private View disOrder;
    private RelativeLayout rl_noAddress;
    private RelativeLayout rl_haveAddress;
    private RelativeLayout rl_send_time;
    private Button btnCommitOrder;
    /**
     * Equals unit price times count plus express fee. It is set in initView, changed on every
     * count change, and formatted to two decimals only when the order response arrives, so the
     * payment screen gets the total for the count shown at that moment.
     */
    private double mPayPayMoney;//支付金额
    private int backCardID;//定制卡片ID
    private String frontImgUrl;//定制卡片路径
    private TextView mShouldPayMoney;
    private TextView mTv_order_name;
    private TextView mTv_order_phone;
    private TextView mTv_order_address;
    /**
     * Filled only by parserAddressResult. getAddressList clears it before each parse so results
     * from earlier calls do not pile up.
     */
    private List<CitizenAddressBean> addressList = new ArrayList<>();
    private Context mContext;
    /**
     * Sent as addressId or addrId when an order is submitted. It keeps its default of 0 until an
     * address is shown, and it is compared with the id from an address broadcast and with the
     * stored "deleteAddress" id.
     */
    private int addressID;//地址ID
    private MyBroadcastReceiver mMyBroadcastReceiver;//广播接收者，付款成功之后执行相应的操作。
    private TextView mTvGoodsMoney;//商品金额
    private static final int SDK_PAY_FLAG = 1;
    private TextView mTv_express_money;//快递费用
    /**
     * Upper bound for the count. It defaults to 1000 when the intent carries no "max_buy_count".
     */
    private int mIntExtra;//最大购买数量
    private double mExpress1;//快递费用
    private double mGoodsPrice;//商品单价
    /**
     * Must be "1" or "2". initView and the submit button branch only on these two values.
     */
    private String flag;//判断为商品订单还是定制卡片
    /**
     * The "config" preferences, whose "haveAddress" flag gates submission and is written by every
     * address path.
     */
    private SharedPreferences sp;
    private int mGoodItemID;//商品id规格
    private String mGoodsID;//商品id
    /**
     * Recreated and re-registered on each onResume.
     */
    private MyAddressReceiver mAddressReceiver;
    private int mDeleteAddressID;
    private int mEditAddressID;
    /**
     * These three hold the values read in onResume; onPause resets the stored copies.
     */
    private boolean setAddressDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_commit_custom_card);
        // Assigned before any request starts, because the address callbacks write "haveAddress"
        // through sp.
        sp = getSharedPreferences("config", MODE_PRIVATE);
        mContext = this;
        // Must run before getDefaultAddress: its callbacks fill the views that initView looks up.
        initView();
        /**
         * 1.获取默认地址。
         * 2.支付成功之后广播接收者接收信息然后finish()此页面。
         */
        getDefaultAddress();
        initListener();
    }

    //初始化控件
    private void initView() {
        TextView titleBarSave = (TextView) findViewById(R.id.tv_save_or_confirm);
        titleBarSave.setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.tv_title);
        llDisNum = (LinearLayout) findViewById(R.id.ll_dis_order_num);
        orderNum = (TextView) findViewById(R.id.tv_order_num);
        llAddNum = (LinearLayout) findViewById(R.id.ll_add_order_num);
        mShouldPayMoney = (TextView) findViewById(R.id.tv_should_pay_money);
        mTv_express_money = (TextView) findViewById(R.id.tv_express_money);
        mTvGoodsMoney = (TextView) findViewById(R.id.tv_goods_money);
        btnCommitOrder = (Button) findViewById(R.id.btn_commit_order);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rl_noAddress = (RelativeLayout) findViewById(R.id.rl_no_address);
        rl_haveAddress = (RelativeLayout) findViewById(R.id.rl_have_address);//地址展示
        rl_send_time = (RelativeLayout) findViewById(R.id.rl_send_time);
        ll_prompt = (LinearLayout) findViewById(R.id.ll_prompt);
        addOrder = (TextView) findViewById(R.id.tv_order_add);
        disOrder = findViewById(R.id.view_order_dis);
        mTv_order_name = (TextView) findViewById(R.id.tv_order_name);
        mTv_order_phone = (TextView) findViewById(R.id.tv_order_phone_number);
        mTv_order_address = (TextView) findViewById(R.id.tv_order_address);


        // The intent extras are read here, so the first price display and the count controls
        // depend on them.
        flag = getIntent().getStringExtra(CitizenConstant.FLAG);
        // Falls back to card id 1 when the intent has no "cardID"; the id is sent as backImgId.
        backCardID = getIntent().getIntExtra("cardID", 1);
        frontImgUrl = getIntent().getStringExtra("frontImgUrl");
        String countNumber = "";
        mGoodsID = getIntent().getStringExtra(CitizenConstant.GOODS_ID);
        // Falls back to 0 when absent; it is sent unchanged as itemId in the goods order.
        mGoodItemID = getIntent().getIntExtra(CitizenConstant.ITEM_ID, 0);
        if (flag.equals("1")) {
            title.setText("提交订单");
            rl_send_time.setVisibility(View.GONE);
            ll_prompt.setVisibility(View.GONE);
            // The goods flow gets the count as an int and turns it into a String, so both branches
            // can share countNumber and the later parseInt.
            countNumber = getIntent().getIntExtra(CitizenConstant.BUY_COUNT, 1) + "";
            mExpress1 = get2Double(getIntent().getDoubleExtra("express_money", 0.0));
            mGoodsPrice = get2Double(getIntent().getDoubleExtra(CitizenConstant.ITEM_PRICE, 0.0));
        } else if (flag.equals("2")) {
            title.setText("定制卡片");
            rl_send_time.setVisibility(View.VISIBLE);
            ll_prompt.setVisibility(View.VISIBLE);
            countNumber =
                    getIntent().getStringExtra("orderNum");
            mExpress1 = get2Double(getIntent().getDoubleExtra("express_money", 0.0));
            mGoodsPrice = get2Double(getIntent().getDoubleExtra(CitizenConstant.ITEM_PRICE, 0.0));
        }
        //数量转为int
        int i = Integer.parseInt(countNumber);
        mIntExtra = getIntent().getIntExtra("max_buy_count", 1000);//最大购买数量
        // Example: price 12.50, count 3, express 6.00 gives 12.50 × 3 + 6.00 = 43.50, shown as
        // "43.50".
        mPayPayMoney = mGoodsPrice * i + mExpress1;
        mTvGoodsMoney.setText(String.format("%.2f", mGoodsPrice * i));//商品金额，和小计金额一样(item加减数量的时候改变)。
        mShouldPayMoney.setText(String.format("%.2f", mPayPayMoney));
        orderNum.setText(countNumber);
        mTv_express_money.setText(String.format("%.2f", mExpress1));
        // Uses the same colours as a decrement above 1 in onClick, because the starting count may
        // already be more than one.
        if (!orderNum.getText().toString().equals("1")) {
            disOrder.setBackgroundColor(Color.parseColor("#999999"));
            llDisNum.setBackgroundColor(Color.parseColor("#FFEFF0F1"));
        }
        // When the count starts at the maximum, the plus control gets the same colours onClick
        // uses at the limit.
        if (i == mIntExtra) {
            llAddNum.setBackgroundColor(Color.parseColor("#FBFBFB"));
            addOrder.setBackgroundColor(Color.parseColor("#FBFBFB"));
            addOrder.setTextColor(Color.parseColor("#dedede"));
        }
    }

    /**
     * Rounds half-up to two decimals. new BigDecimal(double) starts from the exact binary value,
     * so an input like 1.005, which is stored just under that, becomes 1.0 and not 1.01.
     */
    private double get2Double(double doublenum) {
        BigDecimal bigDecimal = new BigDecimal(doublenum);
        BigDecimal setScale = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);//保留两位小数，四舍五入的方式setScale()
        double aDouble = setScale.doubleValue();
        return aDouble;
    }

    /*
* 获取默认地址
* */
    private void getDefaultAddress() {
        // The request sends no parameters.
        HashMap<String, Object> params = new HashMap<>();
        // With postRequest this listener does its work in onResponse, which gets the raw body;
        // onSuccess is left empty.
        HttpRequest.getInstance().postRequest("address/default", params, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The toast and the cleared flag are skipped while the screen is finishing or
                // paused.
                if (!isFinishing() && !isPause()) {
                    ToastUtils.showToast(mContext, R.string.error_tips);
                    sp.edit().putBoolean("haveAddress", false).commit();
                }
            }

            @Override
            public void onResponse(String url, String value, Headers headers) {
                if (!isFinishing()) {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        String retState = jsonObject.optString("retState");
                        String retCode = jsonObject.optString("retCode");
                        String retMsg = jsonObject.optString("retMsg");
                        String apiResult = jsonObject.optString("apiResult");//对象里面还有对象。
                        // Shows an address only when the state, the code and a non-null apiResult
                        // all match. Any other reply falls through to getAddressList.
                        if (retState.equals("SUCCESS") && retCode.equals("0000") && !jsonObject.isNull("apiResult")) {
                            JSONObject arrayObjs = new JSONObject(apiResult);
                            rl_haveAddress.setVisibility(View.VISIBLE);
                            rl_noAddress.setVisibility(View.GONE);
                            String name = arrayObjs.optString("name");
                            String mobile = arrayObjs.optString("mobile");
                            String address = arrayObjs.optString("address");
                            int defaultSign = arrayObjs.optInt("defaultSign");
                            int id = arrayObjs.optInt("id");
                            CitizenAddressBean addressBean = new CitizenAddressBean(id, name, mobile, address, defaultSign);
                            // The Java literal "\\\\" is two backslash characters, so a doubled
                            // backslash in the stored text is shown as one, e.g. "a\\b" becomes
                            // "a\b".
                            if (addressBean.name.contains("\\\\")) {
                                name = addressBean.name.replace("\\\\", "\\");
                            } else {
                                name = addressBean.name;
                            }
                            if (addressBean.address.contains("\\\\")) {
                                address = addressBean.address.replace("\\\\", "\\");
                            } else {
                                address = addressBean.address;
                            }
                            mTv_order_name.setText(name);
                            mTv_order_phone.setText(addressBean.mobile);
                            mTv_order_address.setText(address);
                            // Records the id so submission, the address broadcast and onResume all
                            // refer to the address now on screen.
                            addressID = addressBean.id;
                            // Once the default address is shown, this flag lets submission go
                            // ahead.
                            sp.edit().putBoolean("haveAddress", true).commit();
                        } else {
                            //如果没有默认则去取地址列表。
                            getAddressList();
                        }
                    } catch (Exception e) {
                        // A parse failure is only logged, so the address panels keep whatever
                        // state they had.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void getAddressList() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Unlike postRequest, post delivers the body through onSuccess, so onResponse is left
        // empty here.
        HttpRequest.getInstance().post("address/list", params, new HttpRequest.ResponseListener() {
            @Override
            public void onResponse(String url, String value, Headers headers) {

            }

            @Override
            public void onSuccess(Object obj) {
                if (!isFinishing()) {
                    addressList.clear();
                    parserAddressResult(obj.toString());
                    // Only a single saved address is picked automatically. Zero or several show
                    // the no-address panel, and the user has to choose one.
                    if (addressList.size() == 1) {
                        rl_haveAddress.setVisibility(View.VISIBLE);
                        rl_noAddress.setVisibility(View.GONE);
                        CitizenAddressBean citizenAddressBean = addressList.get(0);
                        String name = citizenAddressBean.name;
                        String address = citizenAddressBean.address;
                        // Undoubles backslashes the same way as in getDefaultAddress.
                        if (name.contains("\\\\")) {
                            name = name.replace("\\\\", "\\");
                        } else {
                            name = citizenAddressBean.name;
                        }
                        if (address.contains("\\\\")) {
                            address = address.replace("\\\\", "\\");
                        } else {
                            address = citizenAddressBean.address;
                        }
                        mTv_order_name.setText(name);
                        mTv_order_phone.setText(citizenAddressBean.mobile);
                        mTv_order_address.setText(address);
                        addressID = citizenAddressBean.id;
                        sp.edit().putBoolean("haveAddress", true).commit();
                    } else {
                        rl_haveAddress.setVisibility(View.GONE);
                        rl_noAddress.setVisibility(View.VISIBLE);
                        // The flag is cleared so submission is blocked until the user picks an
                        // address.
                        sp.edit().putBoolean("haveAddress", false).commit();

                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (!isFinishing() && !isPause()) {
                    ToastUtils.showToast(mContext, R.string.error_tips);
                    //表示异常
                    sp.edit().putBoolean("haveAddress", false).commit();
                }
            }
        });
    }

    /**
     * Adds one CitizenAddressBean per array element. getJSONArray throws when apiResult is missing
     * or not an array, and the catch then leaves the list empty.
     */
    private void parserAddressResult(String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            String retState = jsonObject.optString("retState");
            String retMsg = jsonObject.optString("retMsg");
            String retCode = jsonObject.optString("retCode");
            if (retState.equals("SUCCESS") && retCode.equals("0000")) {
                JSONArray arrayObjs = jsonObject.getJSONArray("apiResult");
                // An empty array switches to the no-address panel here, and the caller does the
                // same again because the list size is 0.
                if (!(arrayObjs.length() == 0)) {
                    for (int i = 0; i < arrayObjs.length(); i++) {
                        JSONObject objectItem = arrayObjs.getJSONObject(i);
                        int id = objectItem.optInt("id");
                        String name = objectItem.optString("name");
                        String mobile = objectItem.optString("mobile");
                        String address = objectItem.optString("address");
                        int defaultSign = objectItem.optInt("defaultSign");
                        CitizenAddressBean addressBean = new CitizenAddressBean(id, name, mobile, address, defaultSign);
                        addressList.add(addressBean);
                    }
                } else {
                    rl_haveAddress.setVisibility(View.GONE);
                    rl_noAddress.setVisibility(View.VISIBLE);
                    sp.edit().putBoolean("haveAddress", false).commit();
                }
            } else if (retCode.equals("9999")) {
                ToastUtils.showToast(mContext, retMsg);
                startActivity(new Intent(mContext, CitizenLoginActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 接下来进行事件处理
     */
    private void initListener() {
        //有地址
        rl_haveAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both address panels check the user first, because without a logged-in user the
                // address screens have nothing to show.
                CitizenUserManager.getInstance();
                if (CitizenUserManager.getUserInfo(getApplicationContext()) == null) {
                    startActivity(new Intent(mContext, CitizenLoginActivity.class));
                } else {
                    //跳转到地址列表选择地址
                    Intent intent = new Intent(mContext, CitizenSelectAddressListActivity.class);
                    //用来在选择地址页面进行判断
                    intent.putExtra("fromSelectAddressActivity", true);
                    // Request code 400 is the case onActivityResult handles to show the chosen
                    // address.
                    startActivityForResult(intent, 400);//选择地址后返回结果
                }
            }
        });
        // Same as the panel above, so tapping either panel leads to the same address selection.
        rl_noAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CitizenUserManager.getInstance();
                if (CitizenUserManager.getUserInfo(getApplicationContext()) == null) {
                    startActivity(new Intent(mContext, CitizenLoginActivity.class));
                } else {
                    //无地址（有地址一样的处理）。
                    Intent intent = new Intent(mContext, CitizenSelectAddressListActivity.class);
                    //用来在选择地址页面进行判断
                    intent.putExtra("fromSelectAddressActivity", true);
                    startActivityForResult(intent, 400);//选择地址后返回结果
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both count controls share this activity's onClick, which tells them apart by view id.
        llDisNum.setOnClickListener(this);
        llAddNum.setOnClickListener(this);


        // The submit handler checks the user, then the stored address flag, then sends the order
        // for the current flag.
        btnCommitOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断用户，肯定要有用户，要不然，地址是查询不到的。
                CitizenUserManager.getInstance();
                if (CitizenUserManager.getUserInfo(getApplicationContext()) == null) {
                    startActivity(new Intent(mContext, CitizenLoginActivity.class));
                    finish();
                }
                //判断地址
                if (!haveAddress()) {
                    Toast.makeText(mContext, "请先选择地址", Toast.LENGTH_SHORT).show();
                } else {
                    //提交订单
                    String numCount = orderNum.getText().toString();//商品数量
                    if (flag.equals("1")) {
                        // The request is asynchronous, so the "paytype" value below is stored
                        // right after it is queued, before any response.
                        commitGoodsOrder(numCount);
                        //提交订单成功跳转到付款页面
                        SharedPrefUtils.saveString(mContext, "paytype", "33");
                    } else if (flag.equals("2")) {
                        //定制卡片
                        commitCardOrder(numCount);
                        SharedPrefUtils.saveString(mContext, "paytype", "22");
                    }
                }
            }
        });
    }

    /*
        * 提交订单
        * */
    private void commitGoodsOrder(String countNumber) {
        // The dialog is hidden in onSuccess, and in onError when the screen is not paused.
        showProgressDialog("正在提交", true);
        HashMap<String, Object> params = new HashMap<>();
        //1.地址ID，2.数量，3.商品ID，4.商品规格ID
        params.put("addressId", addressID + "");
        params.put("count", countNumber + "");
        params.put("goodsId", mGoodsID + "");
        params.put("itemId", mGoodItemID);
        // Sent with post, so the reply is handled in onSuccess.
        HttpRequest.getInstance().post("goods/preferential/order", params, new HttpRequest.ResponseListener() {
            @Override
            public void onResponse(String url, String value, Headers headers) {

            }

            @Override
            public void onSuccess(Object obj) {
                if (!isFinishing()) {
                    hideProgressDialog();
                    parserResult(obj.toString());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (!isFinishing() && !isPause()) {
                    ToastUtils.showToast(mContext, R.string.error_tips);
                    hideProgressDialog();
                }
            }
        });
    }

    /*
    * 提交订单
    * */
    private void commitCardOrder(String countNumber) {
        // The card order sends addrId, backImgId, frontImgUrl and num; the ids stay ints and the
        // count stays a String.
        showProgressDialog("正在提交", true);
        HashMap<String, Object> params = new HashMap<>();
        //1.地址ID，2.卡片ID，3.自定义卡片的url，4.数量
        params.put("addrId", addressID);
        params.put("backImgId", backCardID);
        params.put("frontImgUrl", frontImgUrl);
        params.put("num", countNumber);
        // Sent with postRequest, so the reply is handled in onResponse with the raw body, not in
        // onSuccess.
        HttpRequest.getInstance().postRequest("citizen/card/custom", params, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (!isFinishing() && !isPause()) {
                    ToastUtils.showToast(mContext, R.string.error_tips);
                    hideProgressDialog();
                }
            }

            @Override
            public void onResponse(String url, String value, Headers headers) {
                if (!isFinishing()) {
                    hideProgressDialog();
                    parserResult(value);
                }
            }
        });
    }


    /**
     * Both order flows use this parser. Success leads to payment, "9999" clears the stored login,
     * and any other code shows the server message.
     */
    private void parserResult(String value) {
        //返回transId之后，执行支付
        try {
            JSONObject jsonObject = new JSONObject(value);
            String retState = jsonObject.optString("retState");
            String retCode = jsonObject.optString("retCode");
            String retMsg = jsonObject.optString("retMsg");
            if (retState.equals("SUCCESS") && retCode.equals("0000")) {
                String apiResult = jsonObject.optString("apiResult");
                // apiResult holds a nested JSON object, which is parsed a second time to get
                // transId and license.
                JSONObject object = new JSONObject(apiResult);
                String transId = object.optString("transId");
                String license = object.optString("license");
                // Formats the total at the moment the response arrives, e.g. 43.5 becomes "43.50".
                String payMoney = String.format("%.2f", mPayPayMoney);
                //传给支付页面
                aliPay(transId, license, payMoney);
            } else if (retCode.equals("9999")) {
                CtToastUtils.showToast(mContext, retMsg);
                //登录失效，所以清空
                CitizenUserManager.getInstance();
                // The stored user's apiResult is cleared first, then null is saved as the user, so
                // later getUserInfo checks send the user to login.
                CitizenUserManager.getUserInfo(mContext).setApiResult(null);//清掉apiResult
                CitizenUserManager.getInstance();
                CitizenUserManager.saveUserInfo(mContext, null);//保存到本地
                //跳转到登录页面。不用finish
                startActivity(new Intent(mContext, CitizenLoginActivity.class));
            } else {
                ToastUtils.showToast(mContext, "订单信息有误:" + retMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到支付页面，并注册支付成功的广播
     */
    private void aliPay(String transId, String license, String payMoney) {
        // Passes the transaction id, license and formatted amount to the payment screen as String
        // extras.
        Intent i = new Intent(getApplicationContext(), JMSDKPayMoneyActivity.class)
                .putExtra("transId", transId)
                .putExtra("license", license)
                .putExtra("payMoney", payMoney);
        startActivity(i);
        //注册广播.动态注册广播
        if (mMyBroadcastReceiver != null) {
            unregisterReceiver(mMyBroadcastReceiver);
        }
        mMyBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        //这里设置响应的动作
        intentFilter.addAction("com.citizen.order");
        // The action "com.citizen.order" is the only one MyBroadcastReceiver handles; receiving it
        // closes this screen.
        registerAppReceiver(mMyBroadcastReceiver, intentFilter);
    }

    /**
     * 注册只接收本应用及系统广播的接收者
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // On API 33 and later, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this
        // app. Earlier versions register without that flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    public class MyAddressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads name, mobile and address from the serialized bean, and only when the action
            // matches.
            if (intent.getAction().equals("com.update.address")) {//如果action指定是某个广播就将广播中的内容获取出来
                CitizenAddressBean address = (CitizenAddressBean) intent.getSerializableExtra("addressBean");// key 是设置广播时的键
                // Updates the display only when the broadcast is for the address now on screen, so
                // edits to other addresses are ignored. This path shows the text without
                // undoubling backslashes.
                if (addressID == address.id) {
                    rl_haveAddress.setVisibility(View.VISIBLE);
                    rl_noAddress.setVisibility(View.GONE);
                    //表示添加或者编辑地址成功
                    sp.edit().putBoolean("haveAddress", true).commit();
                    mTv_order_name.setText(address.name);
                    mTv_order_phone.setText(address.mobile);
                    mTv_order_address.setText(address.address);
                    addressID = address.id;
                }
            }
        }
    }

    //支付成功广播,关闭此页面
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the screen on any intent it receives; its filter admits only
            // "com.citizen.order".
            finish();
        }
    }

    /**
     * 判断用户时候已经添加了收件人信息
     */
    private boolean haveAddress() {
        // Defaults to false, so submission stays blocked until an address path has set the flag.
        boolean aBoolean = sp.getBoolean("haveAddress", false);
        return aBoolean;
    }


    //设置ll加减
    @Override
    public void onClick(View v) {
        // Starts from the displayed count, so each tap changes it by exactly one from what is on
        // screen.
        int i = Integer.parseInt(orderNum.getText().toString());
        switch (v.getId()) {
            case R.id.ll_dis_order_num:
                // Example: count 2 becomes 1, the total becomes price + express, and then the i ==
                // 1 check below gives the minus control its at-minimum colours.
                if (i > 1) {
                    i--;
                    orderNum.setText(i + "");
                    mPayPayMoney = i * mGoodsPrice + mExpress1;
                    mTvGoodsMoney.setText(String.format("%.2f", i * mGoodsPrice));//商品金额，和小计金额一样(item加减数量的时候改变)。
                    mShouldPayMoney.setText(String.format("%.2f", mPayPayMoney));
                    disOrder.setBackgroundColor(Color.parseColor("#999999"));
                    llDisNum.setBackgroundColor(Color.parseColor("#EFF0F1"));
                }
                if (i == 1) {
                    disOrder.setBackgroundColor(Color.parseColor("#dedede"));
                    llDisNum.setBackgroundColor(Color.parseColor("#FBFBFB"));
                }
                // After a decrement below the maximum, the plus control gets its normal colours
                // back.
                if (i < mIntExtra) {
                    llAddNum.setBackgroundColor(Color.parseColor("#EFF0F1"));
                    addOrder.setTextColor(Color.parseColor("#999999"));
                    addOrder.setBackgroundColor(Color.parseColor("#EFF0F1"));
                }
                break;
            case R.id.ll_add_order_num:
                // Example: with a maximum of 3, count 2 becomes 3; the toast appears and the plus
                // control gets its at-maximum colours in the same tap.
                if (i < mIntExtra) {
                    i++;
                    mPayPayMoney = i * mGoodsPrice + mExpress1;
                    if (i == mIntExtra) {
                        ToastUtils.showToast(mContext, "已达到最大数量");
                        llAddNum.setBackgroundColor(Color.parseColor("#FBFBFB"));
                        addOrder.setBackgroundColor(Color.parseColor("#FBFBFB"));
                        addOrder.setTextColor(Color.parseColor("#dedede"));
                    }
                    orderNum.setText(i + "");
                    //商品金额
                    mTvGoodsMoney.setText(String.format("%.2f", i * mGoodsPrice));
                    //需支付金额
                    mShouldPayMoney.setText(String.format("%.2f", mPayPayMoney));
                } else {
                    // Reached only when the count already equals the maximum; the count and the
                    // amounts stay as they are.
                    ToastUtils.showToast(mContext, "已达到最大数量");
                    llAddNum.setBackgroundColor(Color.parseColor("#FBFBFB"));
                    addOrder.setBackgroundColor(Color.parseColor("#FBFBFB"));
                    addOrder.setTextColor(Color.parseColor("#dedede"));
                }
                // Any count above 1 after an increment gives the minus control its normal colours.
                if (i > 1) {
                    disOrder.setBackgroundColor(Color.parseColor("#999999"));
                    llDisNum.setBackgroundColor(Color.parseColor("#EFF0F1"));
                }
                break;
        }
    }

    //编辑和添加之后出现的信息展示
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned data for request 400 is taken as the chosen
        // address.
        if (data != null) {
            switch (requestCode) {
                case 400:
                    rl_haveAddress.setVisibility(View.VISIBLE);
                    rl_noAddress.setVisibility(View.GONE);
                    //表示添加或者编辑地址成功
                    sp.edit().putBoolean("haveAddress", true).commit();
                    // The chosen address comes back as a serialized CitizenAddressBean under
                    // CitizenConstant.Create_New_Address_Key.
                    CitizenAddressBean newAddressBean = (CitizenAddressBean) data.getSerializableExtra(CitizenConstant.Create_New_Address_Key);//key是发送的时候指定的
                    String name;
                    String address;
                    if (newAddressBean.name.contains("\\\\")) {
                        name = newAddressBean.name.replace("\\\\", "\\");
                    } else {
                        name = newAddressBean.name;
                    }
                    if (newAddressBean.address.contains("\\\\")) {
                        address = newAddressBean.address.replace("\\\\", "\\");
                    } else {
                        address = newAddressBean.address;
                    }
                    mTv_order_name.setText(name);
                    mTv_order_phone.setText(newAddressBean.mobile);
                    mTv_order_address.setText(address);
                    addressID = newAddressBean.id;
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers if they were created, so neither outlives the activity.
        if (mMyBroadcastReceiver != null) {
            unregisterReceiver(mMyBroadcastReceiver);
        }
        if (mAddressReceiver != null) {
            unregisterReceiver(mAddressReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册地址更新的广播接收者
        if (mAddressReceiver != null) {
            unregisterReceiver(mAddressReceiver);
        }
        mAddressReceiver = new MyAddressReceiver();
        IntentFilter intentFilter = new IntentFilter();
        //这里设置响应的动作
        intentFilter.addAction("com.update.address");
        registerAppReceiver(mAddressReceiver, intentFilter);
        //如果删除的地址是当前地址，那么显示为无地址。
        mDeleteAddressID = SharedPrefUtils.getInt(mContext, "deleteAddress", -1);
        mEditAddressID = SharedPrefUtils.getInt(mContext, "editAddress", -1);
        setAddressDefault = SharedPrefUtils.getBoolean(mContext, "setAddressDefault", false);
        if (mDeleteAddressID == addressID) {
            rl_haveAddress.setVisibility(View.GONE);
            rl_noAddress.setVisibility(View.VISIBLE);
            sp.edit().putBoolean("haveAddress", false).commit();
        }
        // When a new default address was set, it is fetched again, with getAddressList as the
        // fallback.
        if (setAddressDefault) {
            //重新获取默认地址，如果没有，再去取地址列表。
            getDefaultAddress();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //重置标记
        SharedPrefUtils.saveInt(mContext, "deleteAddress", -1);
        SharedPrefUtils.saveInt(mContext, "editAddress", -1);
        SharedPrefUtils.saveBoolean(mContext, "setAddressDefault", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
