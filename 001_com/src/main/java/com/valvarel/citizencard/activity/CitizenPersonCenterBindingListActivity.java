/*
 * Shows the cards bound to the account and lets the user unbind a card or add one. onResume calls
 * getBindingCardList, which posts to "card/list" for all card types. A successful reply replaces
 * mBindingCardList and rebuilds the adapter, while a reply that fails the success check opens the
 * login screen and closes this one. Long-pressing a row asks for confirmation, posts to
 * "card/del/{cardId}" and, on success, removes that row from the in-memory list. The add row opens
 * CitizenBindingCardActivity.
 */
package com.valvarel.citizencard.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.CitizenBindingListAdapter;
import com.valvarel.citizencard.bean.CitizenBindListBean;
import com.valvarel.citizencard.bean.citizenresbody.CitizenCommonResBody;
import com.valvarel.citizencard.bean.citizenresbody.CitizenQueryCardListResBody;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenRequestConstant;
import com.valvarel.teltetra.activity.JMSDKBaseNetActivity;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

import org.xutils.common.util.DensityUtil;

public class CitizenPersonCenterBindingListActivity extends JMSDKBaseNetActivity implements View.OnClickListener,
        CitizenBindingListAdapter.InterfaceExample {

    public static final int REQUEST_CODE_FOR_BINDING_CARD = 105;

    /**
     * Card type values; of these, getBindingCardList sends only CARD_TYPE_ALL.
     */
    public static final String CARD_TYPE_SCHOOL_CARD = "SCHOOL_CARD";
    public static final String CARD_TYPE_CITIZEN_CARD = "CITIZEN_CARD";
    public static final String CARD_TYPE_ALL = "ALL";
    /**
     * Intent extra key under which handleSelectedCard returns the chosen card number.
     */
    public static final String EXTRA_SELECTED_CARD_NO = "selected_card_no";

    private Context mContext;
    private ImageView mActionBarBackIv;
    private TextView mActionBarTitleTv;
    private ListView mBindingListView;
    private RelativeLayout mRlBindingCard;
    private CitizenBindingListAdapter mBindListAdapter;

    /**
     * Replaced wholesale by each successful list fetch; row indexes from the list view index
     * straight into it.
     */
    private ArrayList<CitizenBindListBean> mBindingCardList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_card_list);
        setErrorNoNetWorkMarginTop(DensityUtil.dip2px(48f));
        initViews();
        // mContext is set after the views, and onResume fetches only once it is set; onResume
        // follows onCreate, so the first fetch happens there and every later resume refreshes the
        // list again.
        mContext = this;
    }

    /**
     * Refetches the card list when flagLike is true; false does nothing.
     */
    public void onRefushShaXinPage(boolean flagLike) {
        if (flagLike == true) {
            getBindingCardList();
        }
    }

    @Override
    public void reHttp() {
        getBindingCardList();
    }
    @Override
    public void sendMessage(EditText deit) {

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mActionBarBackIv = (ImageView) findViewById(R.id.iv_left);
        mActionBarTitleTv = (TextView) findViewById(R.id.tv_title);
        mBindingListView = (ListView) findViewById(R.id.lv_binding_list);
        mRlBindingCard = (RelativeLayout) findViewById(R.id.rl_binding_card);

        mActionBarBackIv.setOnClickListener(this);
        mRlBindingCard.setOnClickListener(this);
        // 设置标题
        mActionBarTitleTv.setText("卡号列表");
    }

    /**
     * 获取绑定的卡列表
     */
    private void getBindingCardList() {
        showProgressDialog();
        HashMap<String, Object> requestPara = new HashMap<>();
        requestPara.put("cardType", CARD_TYPE_ALL);
        HttpRequest.getInstance().postRequest("card/list", requestPara,
                new HttpRequest.ResponseListener() {

                    @Override
                    public void onSuccess(Object object) {

                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        if (!isFinishing()) {
                            hideProgressDialog();
                        }
                        // Shows the no-network view for any error code.
                        setErrorNoNetWorkVisiable();

                    }

                    @Override
                    public void onResponse(String requestUrl, String response, Headers headers) {
                        hideProgressDialog();
                        CitizenQueryCardListResBody resBody = CitizenRequestConstant.parseHttpResponse(mContext,
                                CitizenQueryCardListResBody.class, response);
                        // A null parse result leaves the screen as it is, with the dialog already
                        // hidden.
                        if (resBody != null) {
                            // The third argument true is passed through to the success check; any
                            // non-success result is handled by sending the user to the login
                            // screen.
                            if (CitizenRequestConstant.checkIsHttpResponseSuccess(mContext, resBody, true)) {
                                mBindingCardList = resBody.apiResult;
                                initBindListView();
                            } else {
                                // 调到登录页
                                startActivity(new Intent(mContext, CitizenLoginActivity.class));
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * 初始化绑定的列表
     */
    private void initBindListView() {
        // Builds a new adapter around the current list on every successful fetch, so the
        // long-press handler below reads the latest mBindingCardList.
        mBindListAdapter = new CitizenBindingListAdapter(mBindingCardList, this);
        mBindingListView.setAdapter(mBindListAdapter);
        mBindListAdapter.setInterfaceExample(this);

        mBindingListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        CitizenPersonCenterBindingListActivity.this);
                builder.setMessage("确认解绑？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The pressed row index is both the source of the card id and the row
                        // removed later; long-pressing row 2 with id 88 posts to "card/del/88" and
                        // on success removes index 2.
                        unBindingCard(String.valueOf(mBindingCardList.get(i).id), i);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    /**
     * 解绑某个卡
     *
     * @param cardId
     */
    private void unBindingCard(String cardId, final int index) {
        showProgressDialog();
        // Fills the path placeholder with the card id.
        String url = "card/del/{cardId}".replace("{cardId}", cardId);
        HttpRequest.getInstance().postRequest(url, null, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (!isFinishing()) {
                    hideProgressDialog();
                    ToastUtils.showCToast(getApplicationContext(), getResources().getString(R.string.error_tips));
                }
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
                hideProgressDialog();
                CitizenCommonResBody resBody = CitizenRequestConstant.parseHttpResponse(mContext,
                        CitizenCommonResBody.class, response);
                if (resBody != null) {
                    if (CitizenRequestConstant.checkIsHttpResponseSuccess(mContext, resBody, true)) {
                        // 修改下内存的绑定卡列表
                        updateDataList(index);

                    }
                }
            }
        });
    }

    private void updateDataList(int i) {
        // Removes by the index captured at long-press time, so it matches the intended card only
        // if the list has not been replaced since.
        mBindingCardList.remove(i);
        mBindListAdapter.notifyDataSetChanged();
    }

    /**
     * 如果当前是选择绑定列表状态的话，点击列表item的时候，应该将该item的数据传递给上一个activity
     */
    private void handleSelectedCard(int whichToClick) {
        // Sends the card number at whichToClick back to the calling activity with RESULT_OK and
        // closes this screen.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SELECTED_CARD_NO, mBindingCardList.get(whichToClick).cardNo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 前往绑定卡的页面
     */
    private void goToBindingCardPage() {
        Intent intent = new Intent(this, CitizenBindingCardActivity.class);
        Bundle bundle = new Bundle();
        // Sets extra_card_type to true for the binding screen.
        bundle.putBoolean("extra_card_type", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 点击返回键
            case R.id.iv_left:
                finish();
                break;
            // 点击增加绑卡
            case R.id.rl_binding_card:
                goToBindingCardPage();
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the fetch until onCreate has set mContext.
        if (mContext != null) {
            getBindingCardList();
        }
    }
}
