/*
 * Shows one government news item. onCreate reads the news id from the intent, builds the views and
 * posts "news/detail". The parsed result is kept in mDetailBean, which drives the title, time,
 * HTML body and collection icon. Tapping the collection area toggles the item through
 * "news/coll/add" or "news/coll/cancel", and each accepted reply flips mDetailBean.collFlag, then
 * refreshes the icon and shows a toast. Collection requests need mDetailBean to be loaded first,
 * which onClick checks.
 */
package com.valvarel.citizencard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.bus.BaseBean;
import com.valvarel.citizencard.bean.citizenresbody.CitizenNewsAddCollectionResBody;
import com.valvarel.citizencard.bean.citizenresbody.CitizenNewsDetailResBody;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.ButtonUtils;
import com.valvarel.citizencard.util.CitizenRequestConstant;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.citizencard.util.LogUtil;
import com.valvarel.citizencard.view.CitizenWebView;
import com.valvarel.primarylibrary.util.ToastUtils;
import android.webkit.WebSettings;

import java.util.HashMap;

import okhttp3.Headers;

import org.xutils.common.util.DensityUtil;

/**
 * @Describe: 政务资讯详情
 */
public class CitizenNewsDetailActivity extends BaseNetActivity implements View.OnClickListener {
    private ImageView mActionBarLeftIv;//返回按钮
    private CitizenWebView mDetailWebView;
    private TextView mTitleTextView,mTimeTextView;
    private ImageView mAddCollectionIv;//添加收藏
    private RelativeLayout mCollectionContentLayout;//收藏图标布局

    public static final String EXTRA_NEWS_ID = "news_id";

    /**
     * Stays 0 when the intent carries no EXTRA_NEWS_ID, and the detail and add-collection requests
     * are then sent with 0.
     */
    private int mNewsId = 0;

    public static final String SUCCESS = "SUCCESS";//成功
    public static final String NEWS_DETAIL = "<!DOCTYPE HTML> <html><head> <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"> <meta name=\"viewport\" id=\"viewport\" content=\"width=device-width,initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"><style>img{max-width:100%% !important;height: auto} table{max-width: 100%%!important;}</style> </head><body style=\"background:#F6F6F6;\">%@</div></body></html>";
    public static final String NO_LOGIN = "9999";//还没登陆，需要前往登陆

    /**
     * Null until a detail reply with a non-null apiResult arrives. loadingDetail, both collection
     * requests and handleAddOrCancelCollection read it, and onClick ignores collection taps while
     * it is null.
     */
    private CitizenNewsDetailResBody.CitizenNewsDetailBean mDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_news_detail);
        // getBundle must run before the request so that mNewsId already holds the id from the
        // intent.
        getBundle();
        initViews();
        setErrorNoNetWorkMarginTop(DensityUtil.dip2px(48));
        getNewsDetailRequest(mNewsId);
    }

    @Override
    public void reHttp() {
        getNewsDetailRequest(mNewsId);
    }

    public void getBundle(){
        mNewsId = getIntent().getIntExtra(EXTRA_NEWS_ID,0);
    }

    public void initViews(){
        mActionBarLeftIv = (ImageView)findViewById(R.id.iv_left);
        mDetailWebView = (CitizenWebView)findViewById(R.id.wv_detail);
        mTitleTextView = (TextView)findViewById(R.id.tv_news_detail_title);
        mTimeTextView = (TextView)findViewById(R.id.tv_news_time);
        mAddCollectionIv = (ImageView)findViewById(R.id.iv_add_collection);
        mCollectionContentLayout = (RelativeLayout)findViewById(R.id.rl_collection_content) ;
        mActionBarLeftIv.setOnClickListener(this);
        mCollectionContentLayout.setOnClickListener(this);
        // A wide viewport with overview mode lays the page out at its own width and starts zoomed
        // out to fit it, and SINGLE_COLUMN narrows the content to the screen width.
        WebSettings webSettings = mDetailWebView.getSettings();
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
    }

    private void loadingDetail(){
        // A true collFlag shows citizen_news_collection and false shows citizen_news_favorite,
        // which is the same mapping handleAddOrCancelCollection uses.
        mAddCollectionIv.setImageResource(mDetailBean.collFlag ? R.drawable.citizen_news_collection : R.drawable.citizen_news_favorite);
        mTitleTextView.setText(mDetailBean.title);
        mTimeTextView.setText(mDetailBean.time);
        String content = getNewContent(mDetailBean.content);
        // The HTML comes from getNewContent, and both the base URL and the history URL are null.
        mDetailWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    private void getNewsDetailRequest(int newsId) {
        // onResponse always hides this dialog, while onError hides it only if the activity is
        // neither finishing nor paused.
        showProgressDialog();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("newsId", newsId);
        HttpRequest.getInstance().postRequest("news/detail", hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onError(int retCode, String msg) {
                if (!isFinishing() && !isPause()) {
                    hideProgressDialog();
                }
            }

            @Override
            public void onResponse(String url, String info, Headers headers) {
                hideProgressDialog();
                // If parsing yields null or apiResult is null, nothing is shown and mDetailBean
                // keeps its earlier value.
                CitizenNewsDetailResBody resBody = CitizenRequestConstant.parseHttpResponse(CitizenNewsDetailActivity.this, CitizenNewsDetailResBody.class, info);
                if (resBody != null && resBody.apiResult != null) {
                    mDetailBean = resBody.apiResult;
                    loadingDetail();
                }
            }
        });
    }

    /**
     * htmltext must not be null, or replaceAll throws. Each "<p" whose text runs up to an "<img"
     * with no other tag in between is cut back to "<p><img". For example, <p style="a"><img src=b>
     * becomes <p><img src=b>, and any words in that span are dropped as well. A style block is
     * then put in front that forces images, tables and videos to full width and gives paragraphs
     * and divs 18px text with 300% line height.
     */
    private String getNewContent(String htmltext){
        LogUtil.e("xys","前:"+htmltext);
        String pattern = "<p[^<]*<img";
        String temp = htmltext.replaceAll(pattern, "<p><img");
        LogUtil.e("xys","后:"+temp);
        String head = "<style>img{width:100% !important; height:auto !important}p{line-height:300% !important;font-size:18px !important}div{line-height:300% !important;font-size:18px !important}table{width:100% !important; height:auto !important}video{width:100% !important; height:auto !important}</style>";
        temp = head + temp;
        return temp.toString();
    }

    /**
     * Adds the current item to collections by mNewsId. Any parsed reply whose code is not NO_LOGIN
     * is handled as an add: collFlag is set and the returned collId is kept for a later cancel. On
     * NO_LOGIN, the stored user info is replaced with null and the login screen opens, and
     * collFlag stays as it was.
     */
    private void addCollection() {
        HashMap<String, Object> requestPara = new HashMap<>();
        requestPara.put("newsId", mNewsId);
        HttpRequest.getInstance().postRequest("news/coll/add", requestPara, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onError(int retCode, String msg) {
                msg.toString();
            }

            @Override
            public void onResponse(String url, String info, Headers headers) {
                CitizenNewsAddCollectionResBody resBody = CitizenRequestConstant.parseHttpResponse(CitizenNewsDetailActivity.this, CitizenNewsAddCollectionResBody.class, info);
                if (resBody != null) {
                    if (TextUtils.equals(resBody.getRetCode(), NO_LOGIN)) {
                        CitizenUserManager.getInstance().saveUserInfo(CitizenNewsDetailActivity.this, null);
                        startActivity(new Intent(CitizenNewsDetailActivity.this,CitizenLoginActivity.class));
                    } else {
                        mDetailBean.collFlag = true;
                        mDetailBean.collId = resBody.collId;
                        handleAddOrCancelCollection();
                    }
                }
            }
        });
    }


    /**
     * Cancels using the collId from the detail data or from addCollection, sent as a string under
     * "collIds". collFlag is cleared only when checkIsHttpResponseSuccess passes.
     */
    private void cancelCollectionRequest() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("collIds", "" + mDetailBean.collId);
        HttpRequest.getInstance().postRequest("news/coll/cancel", hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onError(int retCode, String msg) {
                msg.toString();
            }

            @Override
            public void onResponse(String url, String info, Headers headers) {
                BaseBean resBody = CitizenRequestConstant.parseHttpResponse(CitizenNewsDetailActivity.this, BaseBean.class, info);
                if (resBody != null && CitizenRequestConstant.checkIsHttpResponseSuccess(CitizenNewsDetailActivity.this, resBody, true)) {
                    mDetailBean.collFlag = false;
                    handleAddOrCancelCollection();

                }
            }
        });
    }

    /**
     * Called only after a successful add or cancel, so the toast reads 已收藏 after an add and 已取消
     * after a cancel.
     */
    private void handleAddOrCancelCollection(){
        mAddCollectionIv.setImageResource(mDetailBean.collFlag ? R.drawable.citizen_news_collection : R.drawable.citizen_news_favorite);
        ToastUtils.showToast(CitizenNewsDetailActivity.this,mDetailBean.collFlag ? "已收藏" : "已取消");
    }
    @Override
    public void onClick(View view) {
        // Taps that ButtonUtils reports as too fast for this view id are only logged, and nothing
        // else happens.
        if (ButtonUtils.isFastDoubleClick(view.getId())) {
            Log.i("doubleClik", "doubleClick");
        } else {
            switch (view.getId()) {
                case R.id.iv_left:
                    finish();
                    break;
                case R.id.rl_collection_content:
                    // Chooses cancel or add from the current collFlag, and does nothing before the
                    // detail has loaded.
                    if (mDetailBean != null) {
                        if (mDetailBean.collFlag) {
                            cancelCollectionRequest();
                        } else {
                            addCollection();
                        }
                    }
                    break;
            }
        }
    }
}
