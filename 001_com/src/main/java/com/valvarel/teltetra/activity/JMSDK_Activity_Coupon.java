/*
 * Shows the bound user's coupons in a pull-to-refresh grid, loaded from the server one page at a
 * time. loadCoupons posts the user ids with a paging cursor (couponId, rollFlag, pageSize 10), and
 * its callback appends each page to the coupons list that CouponAdapter displays. A pull-down or
 * reHttp resets the cursor to "0", sets rollFlag to "1" and clears the list before reloading. A
 * pull-up sends the id of the last loaded coupon with rollFlag "0". An empty page limits the view
 * to pull-down until a non-empty page turns both directions back on.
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
import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshBase.Mode;
import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshScrollView;
import com.handmark.pulltorefresh.jmsdk.extras.JMSDKScrollNestedGradView;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.adapter.CouponAdapter;
import com.valvarel.teltetra.api.API;
import com.valvarel.teltetra.bean.Coupon;
import com.valvarel.teltetra.bean.JMSDKCouponWrap;
import com.valvarel.teltetra.utils.JMSDKConstantUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;

import thirdparty.leobert.pvselectorlib.jmsdkvideoeditlib.JMToastUtils;

public class JMSDK_Activity_Coupon extends JMSDKBaseNetActivity implements View.OnClickListener {

	private ImageView backButton;
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private Context activityContext;
	private JMSDKScrollNestedGradView couponGrid;
	private CouponAdapter couponAdapter;
	private List<Coupon> coupons = new ArrayList<Coupon>();
	private JMSDKPullToRefreshScrollView refreshView;
	/**
	 * Paging cursor sent as couponId: "0" asks for the start of the list, otherwise it holds the
	 * id of the last loaded coupon as text.
	 */
	private String couponId = "0";
	/**
	 * Sent as rollFlag: "1" on a fresh load, "0" when asking for the page after couponId.
	 */
	private String rollFlag = "1";
	private String pageSize = "10";
	private RelativeLayout noDataLayout;
	private RelativeLayout headerLayout;

	/**
	 * Hides the no-data view and shows a progress dialog, then posts the bound user's ids with the
	 * current cursor values. The callback below handles the reply, changes coupons and switches
	 * the refresh mode.
	 */
	private void loadCoupons() {
		noDataLayout.setVisibility(View.GONE);
		showProgressDialog("", false);
		RequestParams params = new RequestParams(API.GET_GETEDCOUPON);
		params.setAsJsonContent(true);
		String appMemberId = JMSDKUserManager.getInstance().getBindUserInfo(this).getAppMemberId();
		String mo = JMSDKUserManager.getInstance().getBindUserInfo(this).getMo();
		params.addParameter("appId", "1");
		params.addParameter("appMemberId", appMemberId);
		params.addParameter("couponId", couponId);
		params.addParameter("mo", mo);
		params.addParameter("pageSize", pageSize);
		params.addParameter("rollFlag", rollFlag);
		x.http().post(params, new Callback.CommonCallback<String>() {
			private void handleCouponList(String result) {
				// Skips every view update once the activity is finishing, because the response can
				// arrive after the user has left.
				if (isFinishing())
					return;
				try {
					JSONObject respObj = new JSONObject(result);
					if (respObj.get("retCode").toString().equals("0000")) {
                        String apiResult = respObj.get("apiResult").toString();
                        // The check compares the raw JSON text, so only an exact empty array
                        // counts. It limits the view to pull-down until a later non-empty page
                        // sets Mode.BOTH again, and a first load that returns [] also shows the
                        // toast.
                        if(apiResult!=null&&"[]".equals(apiResult)){
                            refreshView.setMode(Mode.PULL_FROM_START);
                            JMToastUtils.showToast(activityContext, "无更多数据了");
                        }else{
                            refreshView.setMode(Mode.BOTH);
                        }
                        Gson gson = new Gson();
                        JMSDKCouponWrap couponWrap = gson.fromJson(result, JMSDKCouponWrap.class);
                        // Appends rather than replaces, so callers that start over clear coupons
                        // before calling loadCoupons.
                        coupons.addAll(couponWrap.getApiResult());
                    }
					// Runs for any retCode. A reply other than "0000" leaves coupons as it was, so
					// earlier pages stay on screen and the no-data view shows only when nothing
					// has been loaded.
					if (coupons != null && coupons.size() > 0) {
						noDataLayout.setVisibility(View.GONE);
						couponAdapter.setCoupons(coupons);
						couponAdapter.notifyDataSetChanged();
					} else {
						noDataLayout.setVisibility(View.VISIBLE);
					}
                    refreshView.onRefreshComplete();
				} catch (JSONException e) {
					showDataError();
					hideProgressDialog();
					refreshView.onRefreshComplete();
					e.printStackTrace();
				}
			}
			
			@Override
			public void onSuccess(String result) {
				handleCouponList(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (isFinishing())
					return;
				setErrorNoNetWorkVisiable();
				refreshView.onRefreshComplete();
				hideProgressDialog();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				hideProgressDialog();
				refreshView.onRefreshComplete();
				new ToastUtils().showCToast(x.app(), "cancelled");
			}

			@Override
			public void onFinished() {
				hideProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.nav_icon) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jmsdk_activity_coupon);
		// Moves the no-network view down by 48dp, converted to pixels.
		setErrorNoNetWorkMarginTop(DensityUtil.dip2px(48));
		StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.statebar_color), false);
		activityContext = this;
		refreshView = (JMSDKPullToRefreshScrollView) findViewById(R.id.sv_pull_to_refresh);
		backButton = (ImageView) findViewById(R.id.nav_icon);
		backButton.setOnClickListener(this);
		couponGrid = (JMSDKScrollNestedGradView) findViewById(R.id.coupons);
		noDataLayout = (RelativeLayout) findViewById(R.id.app_loading_no_data);
		loadCoupons();
		couponAdapter = new CouponAdapter(coupons, this);
		headerLayout = (RelativeLayout) findViewById(R.id.header);
		headerLayout.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));
		refreshView = (JMSDKPullToRefreshScrollView) findViewById(R.id.sv_pull_to_refresh);
		refreshView.setMode(Mode.BOTH);
		refreshView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			public void onPullDownToRefresh(JMSDKPullToRefreshBase<ScrollView> refreshView) {
				couponId = "0";
				rollFlag = "1";
				coupons.clear();
				loadCoupons();
			}

			public void onPullUpToRefresh(JMSDKPullToRefreshBase<ScrollView> refreshView) {
				if (coupons != null && coupons.size() > 0) {
					// Continues after the last loaded coupon: if its id is 57, couponId becomes
					// "57" and rollFlag "0". With nothing loaded the cursor falls back to "0", but
					// rollFlag is still sent as "0".
					couponId = coupons.get(coupons.size() - 1).getCouponId() + "";
				} else {
					couponId = "0";
				}
				rollFlag = "0";
				loadCoupons();
			}
		});
		couponGrid.setAdapter(couponAdapter);
	}


	/**
	 * Retry entry point: resets the cursor and the list exactly as a pull-down does, then reloads.
	 */
	@Override
	public void reHttp() {
		couponId = "0";
		rollFlag = "1";
		coupons.clear();
		loadCoupons();
		
	}
}
