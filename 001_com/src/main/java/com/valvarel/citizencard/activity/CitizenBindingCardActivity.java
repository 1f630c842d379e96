/*
 * Lets the user bind a card by typing its number: the bind button's background follows the entered
 * length, and a tap posts the number to the citizen/card/bind endpoint. The card type sent depends
 * on a boolean read from the launching intent in onCreate, so getBundle has run before any
 * request. When the reply passes the shared response check, the activity hands the number back as
 * its result and closes. Transport errors show a generic error toast.
 */
package com.valvarel.citizencard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.citizenresbody.CitizenCommonResBody;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.ButtonUtils;
import com.valvarel.citizencard.util.CitizenRequestConstant;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.HashMap;

import okhttp3.Headers;

public class CitizenBindingCardActivity extends BaseActivity
    implements View.OnClickListener {

  public static final String CARD_TYPE_ALL_CARD = "ALL";
  public static final String CARD_TYPE_CITIZEN_CARD = "CITIZEN_CARD";
  public static final String CARD_TYPE_SCHOOL_CARD = "SCHOOL_CARD";
  /**
   * Result extra key under which the bound card number goes back to the caller.
   */
  public static final String EXTRA_BINDING_CARD_NO = "bind_card_no";


  private ImageView mActionBarBackIv;
  private TextView mActionBarTitleTv;
  private EditText mCardNoEt;
  private TextView mBindingTv;
  /**
   * getBundle reads this key as a boolean flag, not as a card type string.
   */
  public static final String EXTRA_CARD_TYPE = "extra_card_type";
  /**
   * When true, the bind request sends CARD_TYPE_ALL_CARD, otherwise CARD_TYPE_CITIZEN_CARD. It
   * stays false when the intent carries no extras.
   */
  private boolean mIsFromPersonalCenter = false;


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_citizen_bind_card);
    initViews();
    getBundle();
  }

  /**
   * 初始化view
   */
  private void initViews() {
    mActionBarBackIv = (ImageView)findViewById(R.id.iv_left);
    mActionBarTitleTv = (TextView)findViewById(R.id.tv_title);
    mCardNoEt = (EditText)findViewById(R.id.et_card_no);
    mBindingTv = (TextView)findViewById(R.id.tv_binding);
    
    mActionBarBackIv.setOnClickListener(this);
    mBindingTv.setOnClickListener(this);
    // Must run after both views are found, since the watcher it installs touches mCardNoEt and
    // mBindingTv.
    setVarData();
    
  }

  private void getBundle() {
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      mIsFromPersonalCenter = bundle.getBoolean(EXTRA_CARD_TYPE, false);
    }
  }

  /**
   * 设置标题和编辑框控件的监听
   */
  private void setVarData() {

    mActionBarTitleTv.setText("绑定卡号");

    //***** 编辑框输入信息 ***//
    mCardNoEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Only the background changes: 16 or 19 characters get the active style, and 17 characters
        // gets the disabled shape. The click listener stays attached either way, so checkCardNo is
        // what actually gates the request.
        String cardNo = s.toString();
        if (cardNo.length() == 16 || cardNo.length() == 19) {
          mBindingTv.setBackgroundResource(R.drawable.selector_citizen_blue_btn);
        } else {
          mBindingTv.setBackgroundResource(R.drawable.shape_citizen_round_disable);
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    // When ButtonUtils reports a fast repeat for this view id, the tap is ignored, so one bind tap
    // does not post twice.
    if (!ButtonUtils.isFastDoubleClick(v.getId())) {
      switch (v.getId()) {
        case R.id.iv_left:
          finish();
          break;
        case R.id.tv_binding:
          handleBinding();
          break;
        default:
          break;
      }
    }
  }

  private void handleBinding() {
    bindingCardRequest();
  }

  private boolean checkCardNo() {
    boolean isValid = false;
    String cardNo = mCardNoEt.getText().toString();

    // Only an empty field gets a toast. Every other rejected length returns false silently.
    if (cardNo.length() == 0) {
      ToastUtils.showToast(this, "请输入卡号");
    }else if(cardNo.length() >= 16 && (cardNo.length() <= 16 || cardNo.length() >= 19)){
      isValid = true;
    }

    return isValid;
  }

  /**
   * 绑定卡号
   */
  private void bindingCardRequest() {

    if (checkCardNo()) {

      showProgressDialog();

      HashMap<String, Object> requestPara = new HashMap<>();
      requestPara.put("cardNo", mCardNoEt.getText().toString());
      // Example: opened with the flag set to true, this sends cardType "ALL"; with no extras it
      // sends "CITIZEN_CARD".
      requestPara.put("cardType", mIsFromPersonalCenter ? CARD_TYPE_ALL_CARD : CARD_TYPE_CITIZEN_CARD);


      HttpRequest.getInstance().postRequest("citizen/card/bind", requestPara, new HttpRequest.ResponseListener() {

        @Override
        public void onSuccess(Object response) {
          response.toString();
        }

        @Override
        public void onError(int errorResult, String error) {
          // When the activity is finishing or paused, the callback returns before hiding the
          // dialog or showing the toast.
          if (isFinishing() || isPause()) {
            return;
          }
          hideProgressDialog();
          ToastUtils.showCToast(getApplicationContext(), CitizenBindingCardActivity.this.getResources().getString(R.string.error_tips));
        }

        @Override
        public void onResponse(String url, String responseStr, Headers headers) {
          hideProgressDialog();

          CitizenCommonResBody response = CitizenRequestConstant.parseHttpResponse(CitizenBindingCardActivity.this, CitizenCommonResBody.class, responseStr);
          // A null parse, or a reply rejected by checkIsHttpResponseSuccess, stops here without
          // setting a result, so the screen stays open for another try.
          if (response == null || !CitizenRequestConstant.checkIsHttpResponseSuccess(CitizenBindingCardActivity.this, response, true)) {
            return;
          }
          Intent intent = new Intent();
          // The number is read from the field again at reply time, not captured when the request
          // was sent.
          intent.putExtra(EXTRA_BINDING_CARD_NO, mCardNoEt.getText().toString());
          // RESULT_OK with EXTRA_BINDING_CARD_NO is what a caller waiting on this activity
          // receives.
          setResult(RESULT_OK, intent);
          ToastUtils.showToast(CitizenBindingCardActivity.this, response.getRetMsg());
          finish();
        }
      });
    }
  }
  
}
