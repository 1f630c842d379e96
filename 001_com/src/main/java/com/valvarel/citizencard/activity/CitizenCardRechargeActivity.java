/*
 * Runs the citizen card recharge screen, which has a grid of six amount cells and a card area that
 * shows either an add-card row or the chosen card number. On the first onResume it posts a
 * "card/list" request. If cards come back, the first one fills the card area and the cells are
 * enabled; otherwise the add-card row shows and the cells stay at state 0. Cards picked on the
 * binding or list screens come back through onActivityResult into handleSelectedCard. Tapping a
 * cell or typing a custom amount sets mRechargeMoney, and setQueryButtonState then recolours the
 * pay button.
 */
package com.valvarel.citizencard.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.CitizenRechargeAdapter;
import com.valvarel.citizencard.bean.CitizenBindListBean;
import com.valvarel.citizencard.bean.CitizenRechargeCellStateBean;
import com.valvarel.citizencard.bean.citizenresbody.CitizenQueryCardListResBody;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.interfaces.CitizenRechargeMoneyCallBack;
import com.valvarel.citizencard.util.ButtonUtils;
import com.valvarel.citizencard.util.CitizenRequestConstant;
import com.valvarel.citizencard.util.SharedPrefUtils;
import com.valvarel.citizencard.util.UtilInsallApk;
import com.valvarel.citizencard.view.ScrollNestedGridView;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * Description：充值界面
 */

public class CitizenCardRechargeActivity extends BaseActivity implements View.OnClickListener,CitizenRechargeMoneyCallBack{

    /**
     * Sent as the "cardType" value of the card list request.
     */
    public static final String CARD_TYPE_CITIZEN_CARD = "CITIZEN_CARD";
    /**
     * Request code for the binding screen; onActivityResult reads the "bind_card_no" extra for it.
     */
    private static final int REQUEST_CODE_FOR_BINDING_CARD = 100;
    /**
     * Request code for the card list screen; onActivityResult reads the "selected_card_no" extra
     * for it.
     */
    private static final int REQUEST_CODE_FOR_CARD_LIST = 101;
    private ImageView mActionBarBackIv;
    private TextView mActionBarTitleTv;
    private ScrollNestedGridView mNoScrollGridView;
    private RelativeLayout mNoCardLayout;
    private RelativeLayout mHasCardLayout;
    private TextView mSelectedCardNo;
    /**
     * The six cells built in setRechargeMoneyListData, where index 5 is the custom-amount cell;
     * mState is set to 0, 1 or 2 by setRechargeCellState and reloadRechargeCell.
     */
    private ArrayList<CitizenRechargeCellStateBean> mRechargeCellStateBeenList;
    private CitizenRechargeAdapter mCitizenRechargeAdapter;
    private ImageView mActionBarRightIv;
    /**
     * Cleared on the first onResume, so the card list is requested once per activity instance, not
     * on every return to the screen.
     */
    private boolean isFirstCome = true;
    /**
     * Empty means no amount is chosen, and both setQueryButtonState and checkStateWhenClickQuery
     * treat empty as not ready.
     */
    private String mRechargeMoney = "";
    private TextView mPayTv;

    /**
     * Gates setOtherMoneyFromEditText: it starts true and afterwards is true only while the custom
     * cell (index 5) was the last one tapped.
     */
    private boolean isNeedCallBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_recharge);
        // initViews builds the cell list through setVarData, which must happen before
        // setRechargeMoneyGridViewData hands that list to the adapter.
        initViews();
        setRechargeMoneyGridViewData();

    }

    private void initViews() {
        mActionBarBackIv = (ImageView) findViewById(R.id.iv_left);
        mActionBarTitleTv = (TextView) findViewById(R.id.tv_title);
        mNoScrollGridView = (ScrollNestedGridView) findViewById(R.id.gv_recharge_money);
        mNoCardLayout = (RelativeLayout) findViewById(R.id.rl_no_card_add);
        mHasCardLayout = (RelativeLayout) findViewById(R.id.rl_has_card);
        mSelectedCardNo = (TextView) findViewById(R.id.tv_card_no);
        mActionBarRightIv = (ImageView) findViewById(R.id.iv_right);
        mPayTv = (TextView) findViewById(R.id.tv_gotopay);

        mActionBarBackIv.setOnClickListener(this);
        mNoCardLayout.setOnClickListener(this);
        mHasCardLayout.setOnClickListener(this);
        mActionBarRightIv.setOnClickListener(this);
        mPayTv.setOnClickListener(this);
        setVarData();
    }

    private void setVarData() {
        mActionBarTitleTv.setText("充值");

        setRechargeMoneyListData();
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped when ButtonUtils reports a fast double click for the same view id.
        if (!ButtonUtils.isFastDoubleClick(v.getId())) {
            switch (v.getId()){
                case R.id.iv_left:
                    finish();
                    break;

                case R.id.iv_right:
                    startActivity(new Intent(CitizenCardRechargeActivity.this,Citizen_Activity_order_manager.class));
                    break;
                case R.id.rl_no_card_add:
                    goToBindingCardPageForResult();
                    break;
                case R.id.rl_has_card:
                    goToCardListForResult();
                    break;
                case R.id.tv_gotopay:
                    gotoPay();
                    break;
            }
        }
    }

    /**
     * 跳转云充值应用
     * */
    private void gotoPay() {
        PackageManager packageManager = this.getPackageManager();
        try {
            // getApplicationInfo throws NameNotFoundException when the package is not installed,
            // which sends control to the install branch below.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.cylalix.ks", 0);
            String appName = "" + applicationInfo.loadLabel(packageManager).toString();
            String mobileNumber = SharedPrefUtils.getString(this, "mobile", "");
            // The launch happens only when the loaded label matches this exact name; with any
            // other label the method does nothing.
            if ("云充值管理平台".equals(appName)) {
                //带上手机号启动
                final String PACKAGE_NAME = "com.cylalix.ks";
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(PACKAGE_NAME, "com.cylalix.ks.ui.EntryActivity");
                // The mobile number comes from SharedPrefUtils key "mobile" and falls back to an
                // empty string.
                intent.putExtra("mobileNumber", mobileNumber);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(cn);
                startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            //未安装则进行安装
            UtilInsallApk.intallApp(this);
            e.printStackTrace();
        }
    }

    /**
     * 去绑卡
     */
    private void goToBindingCardPageForResult() {
        Intent intent = new Intent(CitizenCardRechargeActivity.this, CitizenBindingCardActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_BINDING_CARD);
    }

    /**
     * 去选卡
     */
    private void goToCardListForResult() {
        Intent intent = new Intent(CitizenCardRechargeActivity.this, CitizenBindingListActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_CARD_LIST);
    }

    /**
     * 第一次进入页面获取卡列表
     */
    private void getBindingCardList() {
        HashMap<String, Object> requestPara = new HashMap<String, Object>();
        requestPara.put("cardType", CARD_TYPE_CITIZEN_CARD);
        // All handling lives in onResponse and onError; onSuccess leaves the screen unchanged.
        HttpRequest.getInstance().postRequest("card/list", requestPara,
                new HttpRequest.ResponseListener() {
                    @Override
                    public void onSuccess(Object object) {

                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // Skips the dialog and toast once the activity is finishing or paused.
                        if (!isFinishing() && !isPause()) {
                            hideProgressDialog();
                            ToastUtils.showCToast(getApplicationContext(), getResources().getString(
                                    R.string.error_tips));
                        }
                    }

                    @Override
                    public void onResponse(String requestUrl, String response, Headers headers) {
                        CitizenQueryCardListResBody bean = CitizenRequestConstant.parseHttpResponse(CitizenCardRechargeActivity.this,
                                CitizenQueryCardListResBody.class, response);
                        if (bean != null) {
                            // The layout changes only when parsing succeeds and retState is
                            // "SUCCESS"; otherwise both card layouts stay as inflated.
                            if (TextUtils.equals(bean.getRetState(), "SUCCESS")) {
                                ArrayList<CitizenBindListBean> beanList = bean.apiResult;
                                if (beanList != null && beanList.size() > 0) {
                                    mHasCardLayout.setVisibility(View.VISIBLE);
                                    // Only the first card is shown, so with two cards returned the
                                    // first card's number fills the label, and enabling the cells
                                    // lets amounts be picked.
                                    mSelectedCardNo.setText(beanList.get(0).cardNo);
                                    mNoCardLayout.setVisibility(View.GONE);
                                    setRechargeCellState(true);
                                } else {
                                    mHasCardLayout.setVisibility(View.GONE);
                                    mNoCardLayout.setVisibility(View.VISIBLE);
                                    setRechargeCellState(false);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 设置充值金额列表可以点击
     * @param enable true:可以点击，false：不可点击
     */
    private void setRechargeCellState(boolean enable){
        // Every cell gets the same state, 1 when enabled and 0 when not, which also clears any
        // selected cell (state 2).
        for (int i = 0; i < mRechargeCellStateBeenList.size(); i++) {
            if(enable){
                mRechargeCellStateBeenList.get(i).mState = 1;
            }else{
                mRechargeCellStateBeenList.get(i).mState = 0;
            }

        }
        if(mCitizenRechargeAdapter != null){
            mCitizenRechargeAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 设置充值按钮是否可用
     */
    private void setQueryButtonState(){
        boolean enable ;
        // The button is ready when the card label has at least 16 characters and an amount is set;
        // for example a 16-digit card with "200" uses the red selector, while a 15-character label
        // greys it. Only the background changes, and the click listener stays attached.
        if(mSelectedCardNo.getText().toString().length() >= 16 && !TextUtils.isEmpty(mRechargeMoney)){
            enable = true;
        }else{
            enable = false;
        }
        mPayTv.setBackgroundResource(enable ? R.drawable.selector_citizen_red_btn : R.drawable.shape_citizen_round_disable);
    }
    /**
     * 点击充值按钮时进行验证
     */
    private boolean checkStateWhenClickQuery(){
        boolean result = false;
        // The amount is checked before the card, so when both are missing only the amount message
        // shows.
        if(TextUtils.isEmpty(mRechargeMoney)){
            ToastUtils.showToast(this,"请选择充值金额");
        }else if(mSelectedCardNo.getText().toString().length() < 16){
            ToastUtils.showToast(this,"请选择需要充值的卡号");
        }else{
            result = true;
        }
        return result;
    }

    /**
     * 点击充值金额时重新设置item状态
     * @param whichToClick 点击的条目
     */
    private void reloadRechargeCell(int whichToClick){
        if(whichToClick <= mRechargeCellStateBeenList.size()){
            // Position 5 shows the adapter's edit text and any other position hides it.
            mCitizenRechargeAdapter.setIsShowEditText(whichToClick == 5 ? true : false);

            isNeedCallBack = whichToClick == 5 ? true : false;

            // A preset cell copies its text, so tapping index 1 sets "200". The custom cell clears
            // the amount until setOtherMoneyFromEditText supplies one.
            mRechargeMoney = whichToClick == 5 ? "" : mRechargeCellStateBeenList.get(whichToClick).mText;

            // The tapped cell becomes state 2 and every other cell state 1.
            for (int i = 0; i < mRechargeCellStateBeenList.size(); i++) {
                if(i == whichToClick){
                    mRechargeCellStateBeenList.get(i).mState = 2;
                }else{
                    mRechargeCellStateBeenList.get(i).mState = 1;
                }

            }
            if(mCitizenRechargeAdapter != null){
                mCitizenRechargeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 初始化充值金额list
     */
    private void setRechargeMoneyListData() {
        mRechargeCellStateBeenList = new ArrayList<CitizenRechargeCellStateBean>();
        // Cells start at state 0 until the card list response or a returned card enables them.
        CitizenRechargeCellStateBean bean1 = new CitizenRechargeCellStateBean("100", 0);
        CitizenRechargeCellStateBean bean2 = new CitizenRechargeCellStateBean("200", 0);
        CitizenRechargeCellStateBean bean3 = new CitizenRechargeCellStateBean("300", 0);
        CitizenRechargeCellStateBean bean4 = new CitizenRechargeCellStateBean("400", 0);
        CitizenRechargeCellStateBean bean5 = new CitizenRechargeCellStateBean("500", 0);
        CitizenRechargeCellStateBean bean6 = new CitizenRechargeCellStateBean("其他金额", 0);

        mRechargeCellStateBeenList.add(bean1);
        mRechargeCellStateBeenList.add(bean2);
        mRechargeCellStateBeenList.add(bean3);
        mRechargeCellStateBeenList.add(bean4);
        mRechargeCellStateBeenList.add(bean5);
        mRechargeCellStateBeenList.add(bean6);
    }

    /**
     * 设置充值金额gridview点击事件
     */
    private void setRechargeMoneyGridViewData() {
        // The activity registers itself as the adapter's callback, so typed custom amounts arrive
        // in setOtherMoneyFromEditText.
        mCitizenRechargeAdapter = new CitizenRechargeAdapter(mRechargeCellStateBeenList, this);
        mCitizenRechargeAdapter.setCallBack(this);
        mNoScrollGridView.setAdapter(mCitizenRechargeAdapter);
        mNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the card area is hidden, meaning no card has been shown
                // yet.
                if(mHasCardLayout.getVisibility() != View.GONE){
                    reloadRechargeCell(position);
                    setQueryButtonState();
                }
            }
        });
    }

    /**
        选择完毕卡后的处理
     */
    private void handleSelectedCard(String cardNo){
        mNoCardLayout.setVisibility(View.GONE);
        mHasCardLayout.setVisibility(View.VISIBLE);
        mSelectedCardNo.setText(cardNo);
        // A new card drops the previous amount and greys the button; the caller's
        // setRechargeCellState(true) then resets the selected cell to 1.
        mRechargeMoney = "";
        setQueryButtonState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other code, or from a cancelled screen, leave the current card and
        // amount untouched.
        if (requestCode == REQUEST_CODE_FOR_BINDING_CARD && resultCode == RESULT_OK) {
            String cardNo = data.getStringExtra("bind_card_no");
            handleSelectedCard(cardNo);
            setRechargeCellState(true);
        }
        if (requestCode == REQUEST_CODE_FOR_CARD_LIST && resultCode == RESULT_OK) {
            String cardNo = data.getStringExtra("selected_card_no");
            handleSelectedCard(cardNo);
            setRechargeCellState(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs here rather than in onCreate, on the first resume only.
        if(isFirstCome){
            getBindingCardList();
            isFirstCome = false;
        }


    }

    @Override
    public void setOtherMoneyFromEditText(String money) {

        // The typed amount is taken only while the custom cell is selected, so edits after a
        // preset cell is tapped do not overwrite its amount.
        if(isNeedCallBack){
            mRechargeMoney = money;
            setQueryButtonState();
        }

    }
}
