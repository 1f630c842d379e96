/*
 * Lists the coupons released by the bound user in a grid inside a pull-to-refresh scroll view.
 * requestCouponList posts the paging cursor (lastCouponId, rollFlag, pageSize) through xUtils. On
 * a "0000" retCode the page is appended to coupons, which is then handed to the adapter; the empty
 * view shows whenever coupons is empty. Pull-down and reHttp reset the cursor and clear coupons
 * before requesting, while pull-up sends the id of the last loaded coupon.
 */
package com.valvarel.teltetra.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.githang.statusbar.StatusBarCompat;
import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshBase;
import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshScrollView;
import com.handmark.pulltorefresh.jmsdk.extras.JMSDKScrollNestedGradView;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.adapter.ReleaseCouponAdapter;
import com.valvarel.teltetra.api.API;
import com.valvarel.teltetra.bean.JMSDKReleaseCoupon;
import com.valvarel.teltetra.bean.ReleaseCouponWrap;
import com.valvarel.teltetra.utils.JMSDKConstantUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;

import thirdparty.leobert.pvselectorlib.jmsdkvideoeditlib.JMToastUtils;

/**
 * 发布的电子劵
 */
public class JMSDK_Activity_MyReleaseCoupon extends JMSDKBaseNetActivity implements View.OnClickListener {

    private JMSDKScrollNestedGradView gridView;
    private ImageView backIcon;
    /**
     * Holds all coupons loaded across pages; the last one's couponId is the cursor for pull-up.
     * The list is only cleared and appended to, never reassigned.
     */
    private List<JMSDKReleaseCoupon> coupons = new ArrayList<JMSDKReleaseCoupon>();
    private ReleaseCouponAdapter adapter;
    private RelativeLayout noDataLayout;
    private JMSDKPullToRefreshScrollView refreshScrollView;
    private Context context;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Cursor: "0" with rollFlag "1" requests the first page.
     */
    private String lastCouponId="0";
    private String rollFlag="1";
    private String pageSize="10";
    private RelativeLayout headerLayout;

    private void requestCouponList() {
        noDataLayout.setVisibility(View.GONE);
        showProgressDialog("", false);
        RequestParams params = new RequestParams(API.GET_RELEASECOUPON);
        // The parameters are sent as a JSON body rather than as form fields.
        params.setAsJsonContent(true);
        String appMemberId = JMSDKUserManager.getInstance().getBindUserInfo(this).getAppMemberId();
        String mo = JMSDKUserManager.getInstance().getBindUserInfo(this).getMo();
        params.addParameter("appId", "1");
        params.addParameter("appMemberId", appMemberId);
        params.addParameter("couponId", lastCouponId);
        params.addParameter("mo", mo);
        params.addParameter("pageSize", pageSize);
        params.addParameter("rollFlag", rollFlag);//1代表下拉刷新，0代表加载更多
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String o) {
                parseCouponResponse((String) o);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (isFinishing()) {
                } else {
                    setErrorNoNetWorkVisiable();
                    refreshScrollView.onRefreshComplete();
                    hideProgressDialog();
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                hideProgressDialog();
                refreshScrollView.onRefreshComplete();
                new ToastUtils().showCToast(x.app(), "cancelled");
            }

            @Override
            public void onFinished() {
                hideProgressDialog();
            }

            // Skips all work while the activity is finishing. Otherwise it parses the reply,
            // appends any new page and updates the grid or the empty view.
            public void parseCouponResponse(String s) {

                if (isFinishing()) {
                } else {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(s);
                        if (object.get("retCode").toString().equals("0000")) {
                            String apiResult = object.get("apiResult").toString();
                            // Any empty apiResult turns pull-up off and shows a no-more toast, on
                            // a refresh as well as on a load-more. Any other successful reply
                            // turns both directions back on.
                            if (apiResult != null && "[]".equals(apiResult)) {
                                refreshScrollView.setMode(JMSDKPullToRefreshBase.Mode.PULL_FROM_START);
                                JMToastUtils.showToast(context,"无更多数据了");
                            }else{
                                refreshScrollView.setMode(JMSDKPullToRefreshBase.Mode.BOTH);
                            }
                            ReleaseCouponWrap couponWrap = new Gson().fromJson(s, ReleaseCouponWrap.class);
                            // Appends rather than replaces; pull-down and reHttp clear coupons
                            // first, so a refresh starts from an empty list.
                            coupons.addAll(couponWrap.getApiResult());
                        }
                        // The empty view follows the whole accumulated list, so a later empty page
                        // keeps earlier coupons on screen.
                        if (coupons != null && coupons.size() > 0) {
                            noDataLayout.setVisibility(View.GONE);
                            adapter.setCoupons(coupons);
                            adapter.notifyDataSetChanged();
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        refreshScrollView.onRefreshComplete();
                    } catch (JSONException e) {
                        // Reached when the reply is not JSON or lacks retCode or apiResult;
                        // coupons is left unchanged.
                        showDataError();
                        hideProgressDialog();
                        refreshScrollView.onRefreshComplete();
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the nav_icon view is given this listener; a tap on it closes the screen.
        if (v.getId() == R.id.nav_icon) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jmsdk__activity__my_release_coupon);
        // Moves the no-network view down by 48 dp converted to pixels, for example about 144 px on
        // a density-3 screen.
        setErrorNoNetWorkMarginTop(DensityUtil.dip2px(48.0F));
        context = this;
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.statebar_color),false);
        backIcon = (ImageView) findViewById(R.id.nav_icon);
        backIcon.setOnClickListener(this);
        gridView = (JMSDKScrollNestedGradView) findViewById(R.id.coupons);
        noDataLayout = (RelativeLayout) findViewById(R.id.app_loading_no_data);
        requestCouponList();
        adapter = new ReleaseCouponAdapter(coupons, this);
        gridView.setAdapter(adapter);
        headerLayout= (RelativeLayout) findViewById(R.id.header);
        headerLayout.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));
        refreshScrollView = (JMSDKPullToRefreshScrollView) findViewById(R.id.sv_pull_to_refresh);
        // BOTH allows pull-down refresh and pull-up load-more until an empty reply narrows it.
        refreshScrollView.setMode(JMSDKPullToRefreshBase.Mode.BOTH);
        refreshScrollView.setOnRefreshListener(new JMSDKPullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(JMSDKPullToRefreshBase<ScrollView> refreshView) {
                lastCouponId="0";
                rollFlag="1";
                coupons.clear();
                requestCouponList();
            }

            @Override
            public void onPullUpToRefresh(JMSDKPullToRefreshBase<ScrollView> refreshView) {
                // With no coupons the cursor falls back to "0", but rollFlag is still set to "0",
                // so the request goes out as a load-more.
                if(coupons!=null&&coupons.size()>0){
                lastCouponId= coupons.get(coupons.size()-1).getCouponId()+"";
                }else{
                    lastCouponId="0";
                }
                rollFlag="0";
                requestCouponList();
            }
        });

    }

    @Override
    public void reHttp() {
        // Retry resets lastCouponId and rollFlag to the first page, since the list is cleared.
        lastCouponId="0";
        rollFlag="1";
        // Clearing before the request matters because parseCouponResponse appends to coupons.
        coupons.clear();
        requestCouponList();
    }
}
