/*
 * Shows a citizen card's balance and its trade records for a chosen date range. Callers build the
 * intent extras with setBundleData, and onCreate reads them back. It then fills the balance and
 * total-spend labels from the passed-in balance response and posts the start date, end date and
 * card number to the trade-detail endpoint. The parsed reply is flattened into one row list for
 * CitizenQueryResultNewAdapter, or the no-result layout is shown when no trades come back. The
 * progress dialog opened before the request is closed on error or after the list is built.
 */
package com.valvarel.citizencard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.CitizenQueryResultNewAdapter;
import com.valvarel.citizencard.bean.CitizenQueryTrackBean;
import com.valvarel.citizencard.bean.CitizenQueryTrackListBean;
import com.valvarel.citizencard.bean.citizenresbody.CitizenQueryBalanceResBody;
import com.valvarel.citizencard.bean.citizenresbody.CitizenQueryTrackResBody;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenRequestConstant;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Headers;

import org.xutils.common.util.DensityUtil;

//市民卡查询-查询结果(新版)
public class CitizenQueryResulNewtActivity extends BaseNetActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvBalance;
    private TextView mTvConsumption;
    private ListView mListview;
    private TextView mTvBottom;
    /**
     * Shown in place of the list when the flattened trade list is empty.
     */
    private RelativeLayout mNoResultLayout;//无交易信息

    public static final String EXTRA_BALANCE_INFO = "extra_balance_info";
    public static final String EXTRA_START_TIME = "extra_start_time";
    public static final String EXTRA_END_TIME = "extra_end_time";
    public static final String EXTRA_CARD_NO = "extra_card_no";
    private CitizenQueryBalanceResBody mBalanceResBodyFromBundle;
    /**
     * Stays 0 when the intent carries no extras, so the request would then ask for the epoch date
     * in the device's time zone.
     */
    private long mSelectedStartTime = 0;
    private long mSelectedEndTime = 0;
    private String mCardNo;

    private CitizenQueryTrackResBody mTrackResBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must exist before setBalance writes to them, and getBundle must
        // fill the dates and card number before getCitizenTradeDetail puts them into the request.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_citizen_query_result_new);
        // Pushes the base class's no-network view down by 48dp, converted to pixels for the screen
        // density.
        setErrorNoNetWorkMarginTop(DensityUtil.dip2px(48));
        initView();
        getBundle();
        setBalance();
        getCitizenTradeDetail();
    }

    /**
     * Packs the four values under the same keys that getBundle reads, so a caller can hand the
     * result straight to Intent.putExtras; both times are epoch milliseconds.
     */
    public static Bundle setBundleData(CitizenQueryBalanceResBody balanceResBody, long startTime, long endtime, String cardNo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_BALANCE_INFO, balanceResBody);
        bundle.putLong(EXTRA_START_TIME, startTime);
        bundle.putLong(EXTRA_END_TIME, endtime);
        bundle.putString(EXTRA_CARD_NO, cardNo);
        return bundle;
    }

    //取出bundle中的值
    private void getBundle() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Cast back from the Serializable stored by setBundleData; a missing key gives null,
            // which setBalance treats as nothing to show.
            mBalanceResBodyFromBundle = (CitizenQueryBalanceResBody) bundle.get(EXTRA_BALANCE_INFO);
            mSelectedStartTime = bundle.getLong(EXTRA_START_TIME);
            mSelectedEndTime = bundle.getLong(EXTRA_END_TIME);
            mCardNo = bundle.getString(EXTRA_CARD_NO);
        }
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mIvBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("市民卡查询");
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mTvConsumption = (TextView) findViewById(R.id.tv_consumption);
        mListview = (ListView) findViewById(R.id.listview);
        mTvBottom = (TextView) findViewById(R.id.tv_bottom);
        mTvBottom.setText("市民卡、昆通卡小额消费属脱机交易，交易数据非实时上传，交易记录仅供参考。");
        mNoResultLayout = (RelativeLayout) findViewById(R.id.rl_no_result);
    }

    /**
     * Formats with the device's default time zone and locale, so only the calendar day is sent;
     * for example, a start time at 15:30 on some day becomes that day's yyyy-MM-dd string.
     */
    private String convertMillisToString(long timeInMillis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(timeInMillis));
    }

    private void getCitizenTradeDetail() {
        showProgressDialog();
        HashMap<String, Object> requestPara = new HashMap<String, Object>();
        requestPara.put("beginDate", convertMillisToString(mSelectedStartTime));
        requestPara.put("endDate", convertMillisToString(mSelectedEndTime));
        requestPara.put("cardNo", mCardNo);
        requestPara.put("type", "0");

        HttpRequest.getInstance().postRequest("citizen/tradedetail", requestPara, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                response.toString();
            }

            @Override
            public void onError(int errCode, String exceptionMsg) {
                // 1003: no network
                if (!isFinishing() && errCode == 1003) {
                    setErrorNoNetWorkVisiable();
                    hideProgressDialog();
                } else if (!isFinishing() && !isPause()) {
                    hideProgressDialog();
                    ToastUtils.showCToast(getApplicationContext(), getResources().getString(R.string.error_tips));
                }
            }

            @Override
            public void onResponse(String api, String response, Headers headers) {
                mTrackResBody = CitizenRequestConstant.parseHttpResponse(CitizenQueryResulNewtActivity.this, CitizenQueryTrackResBody.class, response);
                // The list is built only when parsing yields a non-null body.
                if (mTrackResBody != null) {
                    setResultListData();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    private void setBalance() {
        if (mBalanceResBodyFromBundle == null || mBalanceResBodyFromBundle.apiResult == null) {
            return;
        }
        CitizenQueryBalanceResBody.CitizenQueryBalanceBean queryBalanceBean = mBalanceResBodyFromBundle.apiResult;
        //余额
        mTvBalance.setText(String.format("%.2f", Double.valueOf(queryBalanceBean.money)));
        //消费总金额
        mTvConsumption.setText(String.format("%.2f", Double.valueOf(queryBalanceBean.allPayMoney)));
    }

    /**
     * Flattens each group's tradeResps into one list in server order; for example, groups holding
     * 2, 0 and 3 trades give 5 rows. A null group ends the method at once and leaves the views and
     * the progress dialog unchanged, while a null or empty tradeResps is just skipped.
     */
    private void setResultListData() {
        if (mTrackResBody != null) {
            ArrayList<CitizenQueryTrackBean> tradeDetailList = new ArrayList<>();
            ArrayList<CitizenQueryTrackListBean> citizenQueryResultBeenList = mTrackResBody.apiResult;
            for (int i = 0; i < citizenQueryResultBeenList.size(); i++) {
                CitizenQueryTrackListBean queryTrackListBean = citizenQueryResultBeenList.get(i);
                if (queryTrackListBean == null) {
                    return;
                }
                ArrayList<CitizenQueryTrackBean> tradeResps = queryTrackListBean.tradeResps;
                if (tradeResps == null || tradeResps.size() == 0) {
                    continue;
                }
                for (int j = 0; j < tradeResps.size(); j++) {
                    tradeDetailList.add(tradeResps.get(j));
                }
            }
            if (tradeDetailList.size() == 0) {
                mNoResultLayout.setVisibility(View.VISIBLE);
                mListview.setVisibility(View.GONE);
            } else {
                mNoResultLayout.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                // A new adapter replaces any earlier one, so a retry shows only the latest result.
                CitizenQueryResultNewAdapter adapter = new CitizenQueryResultNewAdapter(mContext, tradeDetailList);
                mListview.setAdapter(adapter);
            }
            hideProgressDialog();
        }
    }

    @Override
    public void reHttp() {
        // Re-sends the trade-detail query with the dates and card number already read from the
        // intent.
        getCitizenTradeDetail();
    }

}
