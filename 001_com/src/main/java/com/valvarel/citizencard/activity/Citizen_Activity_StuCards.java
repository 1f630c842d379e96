/*
 * Shows the user's bound school cards in a paged carousel and lets the user bind a new card by
 * typing or scanning its number. getCardList posts to the card-list endpoint and fills the
 * adapter. When the server returns no cards, returns a non-success code, or fails, a single
 * placeholder card is shown instead. The add button opens a dialog; both its confirm button and a
 * scan result call bindStuCard, which on success dismisses the dialog and reloads the list.
 * onCreate runs initCardsVp before getCardList because the request callbacks write to cardAdapter.
 */
package com.valvarel.citizencard.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenStuCardDetail;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.ConvertUtil;
import com.valvarel.citizencard.util.CtToastUtils;
import com.valvarel.citizencard.util.LogUtil;
import com.valvarel.citizencard.view.BezierRoundView;
import com.valvarel.citizencard.view.cardsviewpage.BezierViewPager;
import com.valvarel.citizencard.view.cardsviewpage.CardPagerAdapter;
import com.valvarel.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.xutils.common.util.DensityUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Citizen_Activity_StuCards extends BaseNetActivity implements View.OnClickListener {
    BezierViewPager viewPager;
    private LinearLayout addCards;
    private CardPagerAdapter cardAdapter;
    /**
     * Holds the current cards. A successful fetch replaces it entirely with the parsed server
     * list, and a failure appends a placeholder to it. reHttp and a successful bind clear it
     * before each reload.
     */
    private List<CitizenStuCardDetail> stCardsList = new ArrayList<>();
    private static String CARD_TYPR = "SCHOOL_CARD";
    String amid = "78445509634689001111111";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ct_studentcards);
        // Places the no-network error view 48dp from the top, converted to pixels for the current
        // display density.
        setErrorNoNetWorkMarginTop(DensityUtil.dip2px(48));

        // setStatusBarColor exists only from API 21, hence the version check; older devices keep
        // the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#895AFF"));
        }
        initView();
        initCardsVp();
        getCardList();
        initListener();
    }

    @Override
    public void reHttp() {
        // Clearing the list and the pager's views before refetching keeps the reload from stacking
        // new cards on the old ones.
        stCardsList.clear();
        viewPager.removeAllViews();
        getCardList();

    }

    private void getCardList() {
        showProgressDialog("加载中...", false);
        HttpRequest.getInstance().post("school/card/list", null, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // All UI work is skipped if the activity is finishing, since the response can
                // arrive after the user has left.
                if (!isFinishing()) {
                    hideProgressDialog();
                    LogUtil.e("zsw", "onSuccess:" + object.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        if (jsonObject.getString("retCode").equals("0000")) {
                            JSONArray cardsArray = jsonObject.getJSONArray("apiResult");
                            stCardsList = new Gson().fromJson(cardsArray.toString(), new TypeToken<List<CitizenStuCardDetail>>() {
                            }.getType());
                            // An empty server list is replaced by one type 0 placeholder with
                            // default name and school captions; real cards are all set to type 1.
                            if (stCardsList.size() == 0) {
                                CitizenStuCardDetail bean = new CitizenStuCardDetail(0, "", "", "", "", "", "姓名", "学校名称");
                                stCardsList.add(bean);
                            } else {
                                for (int i = 0; i < stCardsList.size(); i++) {
                                    stCardsList.get(i).setType(1);
                                }
                            }
                            cardAdapter.addImgUrlList(stCardsList);
                            cardAdapter.notifyDataSetChanged();
                        } else {
                            CitizenStuCardDetail bean = new CitizenStuCardDetail(0, "", "", "", "", "", "姓名", "学校名称");
                            stCardsList.add(bean);
                            cardAdapter.addImgUrlList(stCardsList);
                            cardAdapter.notifyDataSetChanged();
                            CtToastUtils.showToast(Citizen_Activity_StuCards.this, jsonObject.getString("retMsg"));
                        }
                    } catch (JSONException e) {
                        // A malformed body or missing key is only logged; the progress dialog is
                        // already hidden and the pager keeps its previous content.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Unlike onSuccess, this handler has no isFinishing check; it shows the
                // placeholder card and makes the no-network error view visible.
                CitizenStuCardDetail bean = new CitizenStuCardDetail(0, "", "", "", "", "", "姓名", "学校名称");
                stCardsList.add(bean);
                cardAdapter.addImgUrlList(stCardsList);
                cardAdapter.notifyDataSetChanged();
                hideProgressDialog();
                setErrorNoNetWorkVisiable();
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
                hideProgressDialog();
            }
        });
    }


    private void initView() {
        addCards = (LinearLayout) findViewById(R.id.ll_add_st_cards);
    }

    private void initListener() {
        addCards.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void initCardsVp() {
        int mWidth = getWindowManager().getDefaultDisplay().getWidth();
        float cardRatio = 1.609f;  //mHeight = mWidth * 1.609f
        cardAdapter = new CardPagerAdapter(getApplicationContext());
        // maxFactor is both the adapter's elevation factor and an input to the vertical padding,
        // so changing it also moves the cards vertically.
        int maxFactor = mWidth / 15;

        cardAdapter.setMaxElevationFactor(maxFactor);
        int mWidthPading = (mWidth) / 8;
        // Example: with mWidth 1080 and dp2px(this, 3) returning 9, maxFactor is 72 and
        // mWidthPading is 135. heightMore is then 237.6 + 9 - 81 * 1.609 = 116.271, so
        // mHeightPading is (int)(217.215 - 116.271) = 100, inside a pager of height (int)(1080 *
        // 1.609) = 1737.
        float heightMore = maxFactor * 3.3f + ConvertUtil.dp2px(this, 3) - (ConvertUtil.dp2px(this, 3) + maxFactor) * cardRatio;
        int mHeightPading = (int) (mWidthPading * cardRatio - heightMore);

        viewPager = (BezierViewPager) findViewById(R.id.view_page);
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, (int) (mWidth * cardRatio)));

        viewPager.setPadding(mWidthPading, mHeightPading, mWidthPading, mHeightPading);
        // Turning off clipToPadding lets the neighbouring cards show inside the horizontal padding
        // on each side of the current one.
        viewPager.setClipToPadding(false);
        viewPager.setAdapter(cardAdapter);
        viewPager.showTransformer(0.2f);

        BezierRoundView bezRound = (BezierRoundView) findViewById(R.id.bezRound);
        bezRound.attach2ViewPage(viewPager);
    }

    /**
     * Kept as a field so bindStuCard can dismiss it after a successful bind; each call to
     * addCardsDialog replaces it with a new instance.
     */
    Dialog dialog;

    private void addCardsDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog = new Dialog(this, R.style.custom_dialog);
        View layout = inflater.inflate(R.layout.dialog_add_st_cards, null);
        dialog.setContentView(layout);

        ImageView disDialog = (ImageView) layout.findViewById(R.id.iv_dis_dialog);
        final EditText etStNum = (EditText) layout.findViewById(R.id.et_input_st_num);
        Button btnConfirm = (Button) layout.findViewById(R.id.btn_add_confirm);
        TextView tvScan = (TextView) layout.findViewById(R.id.tv_scan_st_card);

        disDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input shorter than 16 characters after trimming is rejected here with a toast;
                // longer input is not rejected locally.
                if (etStNum.getText().toString().trim().length() < 16) {
                    CtToastUtils.showToast(Citizen_Activity_StuCards.this, "请输入16位校园卡号");
                } else {
                    // Resource 0 marks typed input, so server messages for a failed bind are shown
                    // unchanged.
                    bindStuCard(etStNum.getText().toString().trim(), 0);
                }

            }
        });
        tvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cameraIsCanUse probes access by opening and releasing the camera before the
                // scanner starts; the scan result comes back through onActivityResult.
                if (cameraIsCanUse()) {
                    Intent openCameraIntent = new Intent(Citizen_Activity_StuCards.this, CaptureActivity.class);
                    startActivityForResult(openCameraIntent, 0);
                } else {
                    CtToastUtils.showToast(Citizen_Activity_StuCards.this, "您未开启相机权限，无法扫描");
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true); //设置点击外部Dialog消失
        dialog.show();

    }

    /**
     * The resource argument records where the number came from: 0 for typed input and 1 for a
     * scanned code.
     */
    private void bindStuCard(String cardNo, final int resource) {
        showProgressDialog();
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("cardNo", cardNo);
        HttpRequest.getInstance().post("school/card/bind", hashmap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if (!isFinishing()) {
                    hideProgressDialog();
                    LogUtil.e("zsw", "object:" + object.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        String retCode = jsonObject.getString("retCode");
                        if (retCode.equals("0000")) {
                            // Success closes the dialog, clears the old cards and reloads the
                            // list, then toasts the server message. Codes other than 0000 and 1001
                            // produce no feedback.
                            dialog.dismiss();
                            stCardsList.clear();
                            viewPager.removeAllViews();
                            getCardList();
                            CtToastUtils.showToast(Citizen_Activity_StuCards.this, jsonObject.getString("retMsg"));

                        } else if (retCode.equals("1001")) {
                            // For scanned input, any of three not-found or number-format messages
                            // is replaced by a generic prompt to present a valid barcode; other
                            // messages are shown as sent.
                            if (resource == 1) {
                                String tips = jsonObject.getString("retMsg");
                                if (tips.equals("卡号不存在") || tips.equals("请输入2153开头的16位校园卡卡号") || tips.equals
                                        ("卡号必须为2153开头的总长16位数字!")) {
                                    CtToastUtils.showToast(Citizen_Activity_StuCards.this, "请放入有效条形码");
                                } else {
                                    CtToastUtils.showToast(Citizen_Activity_StuCards.this, tips);
                                }
                            } else {
                                CtToastUtils.showToast(Citizen_Activity_StuCards.this, jsonObject.getString("retMsg"));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(int errorCode, String msg) {
                hideProgressDialog();
                // Network errors show a generic error string resource, and the dialog stays open
                // so the user can try again.
                CtToastUtils.showToast(Citizen_Activity_StuCards.this, getString(R.string.error_tips));
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
                LogUtil.e("zsw", "onResponse");
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_add_st_cards:
                addCardsDialog();
                // Disabling the button for 1000 ms stops a quick second tap from opening a second
                // dialog over the first.
                addCards.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addCards.setClickable(true);
                    }
                }, 1000);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a null Intent is ignored; requestCode and resultCode are not checked, and the text
        // under the result extra is bound with resource 1.
        if (data!=null) {
            bindStuCard(data.getStringExtra("result"), 1);
        }
    }

    /**
     * 来检测权限是否可用
     */
    public static boolean cameraIsCanUse() {
        // Camera.open() with no arguments opens the first back-facing camera and returns null when
        // there is none. The NullPointerException that follows is caught like any open failure, so
        // the result is false.
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        // The camera is released after probing so that the scanner can open it; a failed release
        // still returns the probe result.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }


}
