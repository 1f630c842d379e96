package com.valvarel.citizencard.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.citizenresbody.CitizenQueryBalanceResBody;
import com.valvarel.citizencard.bean.citizenresbody.CitizenQueryCardListResBody;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenRequestConstant;
import com.valvarel.citizencard.util.CtToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * Entry of a citizen card's transactions (市民卡查询): the card (first bound citizen card, or one
 * picked from CitizenBindingListActivity) and a date range; the card's balance (citizen/balance),
 * then CitizenQueryResulNewtActivity with them.
 */
public class CitizenQueryPublicCardNewActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_FOR_CARD_LIST = 1;

    private TextView mTvCardNo;
    private TextView mTvStart;
    private TextView mTvEnd;
    private String mCardNo;
    private final Calendar mStart = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();
    private final SimpleDateFormat mDay = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_query_public_card);
        ((TextView) findViewById(R.id.tv_title)).setText("市民卡查询");
        mTvCardNo = (TextView) findViewById(R.id.tv_query_card_no);
        mTvStart = (TextView) findViewById(R.id.tv_query_start);
        mTvEnd = (TextView) findViewById(R.id.tv_query_end);
        findViewById(R.id.iv_left).setOnClickListener(this);
        mTvCardNo.setOnClickListener(this);
        mTvStart.setOnClickListener(this);
        mTvEnd.setOnClickListener(this);
        findViewById(R.id.btn_query).setOnClickListener(this);
        mStart.add(Calendar.MONTH, -3);
        showDates();
        getBindingCardList();
    }

    private void showDates() {
        mTvStart.setText(mDay.format(mStart.getTime()));
        mTvEnd.setText(mDay.format(mEnd.getTime()));
    }

    /** A call of this screen: its answer is read in onResponse; a failure shows the error tips. */
    private abstract class Call implements HttpRequest.ResponseListener {
        @Override
        public void onSuccess(Object object) {
        }

        @Override
        public void onError(int errorCode, String msg) {
            if (!isFinishing()) {
                CtToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.error_tips));
            }
        }
    }

    private void getBindingCardList() {
        HashMap<String, Object> requestPara = new HashMap<>();
        requestPara.put("cardType", CitizenBindingListActivity.CARD_TYPE_CITIZEN_CARD);
        HttpRequest.getInstance().postRequest("card/list", requestPara, new Call() {
            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
                CitizenQueryCardListResBody body = CitizenRequestConstant.parseHttpResponse(
                        CitizenQueryPublicCardNewActivity.this, CitizenQueryCardListResBody.class, response);
                if (isFinishing() || body == null) {
                    return;
                }
                if (!CitizenRequestConstant.checkIsHttpResponseSuccess(CitizenQueryPublicCardNewActivity.this, body, true)) {
                    startActivity(new Intent(CitizenQueryPublicCardNewActivity.this, CitizenLoginActivity.class));
                    finish();
                } else if (mCardNo == null && body.apiResult != null && body.apiResult.size() > 0) {
                    setCard(body.apiResult.get(0).cardNo);
                }
            }
        });
    }

    private void setCard(String cardNo) {
        mCardNo = cardNo;
        mTvCardNo.setText(cardNo);
    }

    /** The chosen card's balance and spending over the dates, handed on to the result screen. */
    private void getCardBalance() {
        HashMap<String, Object> requestPara = new HashMap<>();
        requestPara.put("cardNo", mCardNo);
        requestPara.put("beginDate", mDay.format(mStart.getTime()));
        requestPara.put("endDate", mDay.format(mEnd.getTime()));
        HttpRequest.getInstance().postRequest("citizen/balance", requestPara, new Call() {
            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
                CitizenQueryBalanceResBody body = CitizenRequestConstant.parseHttpResponse(
                        CitizenQueryPublicCardNewActivity.this, CitizenQueryBalanceResBody.class, response);
                if (isFinishing() || body == null
                        || !CitizenRequestConstant.checkIsHttpResponseSuccess(CitizenQueryPublicCardNewActivity.this, body, true)) {
                    return;
                }
                Intent intent = new Intent(CitizenQueryPublicCardNewActivity.this, CitizenQueryResulNewtActivity.class);
                intent.putExtras(CitizenQueryResulNewtActivity.setBundleData(body, mStart.getTimeInMillis(),
                        mEnd.getTimeInMillis(), mCardNo));
                startActivity(intent);
            }
        });
    }

    private void pickDate(final Calendar date) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                date.set(year, month, dayOfMonth);
                showDates();
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_query_card_no:
                startActivityForResult(new Intent(this, CitizenBindingListActivity.class), REQUEST_CODE_FOR_CARD_LIST);
                break;
            case R.id.tv_query_start:
                pickDate(mStart);
                break;
            case R.id.tv_query_end:
                pickDate(mEnd);
                break;
            case R.id.btn_query:
                if (mCardNo == null) {
                    CtToastUtils.showToast(this, "请先选择市民卡");
                } else {
                    getCardBalance();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOR_CARD_LIST && resultCode == RESULT_OK && data != null) {
            setCard(data.getStringExtra(CitizenBindingListActivity.EXTRA_SELECTED_CARD_NO));
        }
    }
}
