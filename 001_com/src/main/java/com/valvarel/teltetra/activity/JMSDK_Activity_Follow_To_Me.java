/*
 * Lists the user's follows from "v1/user/follow/list" (type 1) in a pull-to-refresh list, with a
 * local search box and tap-through to a profile page. loadFollowList posts the bound user's ids
 * with a paging cursor (followId, rollFlag, pageSize 20) and appends each page to allFriends. It
 * then rebuilds filteredFriends, the list the adapter shows, and narrows it with filterFriends
 * using the current search text. A pull-down, onRestart or reHttp clears both lists and reloads
 * from the first page, and a pull-up continues from the last loaded id. initViews must run before
 * any load, because the callback uses the views it finds.
 */
package com.valvarel.teltetra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.githang.statusbar.StatusBarCompat;
import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshBase;
import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshBase.Mode;
import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshScrollView;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.adapter.FriendsAdapter;
import com.valvarel.teltetra.bean.JMSDKConcernFriendsBean;
import com.valvarel.teltetra.contact.JMSDKSearchEditText;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.JMSDKConstantUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.HttpException;
import org.xutils.x;
import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;

public class JMSDK_Activity_Follow_To_Me extends JMSDKBaseNetActivity implements
		View.OnClickListener {
	ListView friendList;
	private ImageView backButton;
	private JMSDKSearchEditText searchEditText;
	private Context context;
	private FriendsAdapter adapter;
	/**
	 * Every follow loaded so far, across all pages. The paging cursor is read from its last entry.
	 */
	private List<JMSDKConcernFriendsBean.ApiResultBean> allFriends = new ArrayList<JMSDKConcernFriendsBean.ApiResultBean>();
	/**
	 * The list the adapter displays, which is allFriends narrowed by the search text. It is only
	 * cleared and refilled, never reassigned, because the adapter holds this instance.
	 */
	private List<JMSDKConcernFriendsBean.ApiResultBean> filteredFriends = new ArrayList<JMSDKConcernFriendsBean.ApiResultBean>();
	private RelativeLayout searchContainer;
	private RelativeLayout noDataLayout;
	private RelativeLayout headerLayout;
	private JMSDKPullToRefreshScrollView refreshView;
	/**
	 * Paging cursor: "0" means the first page, otherwise the id of the last loaded follow.
	 */
	private String followId = "0";
	/**
	 * Sent as rollFlag: "1" for a first page, "0" for a page after followId.
	 */
	private String rollFlag = "1";
	private String pageSize = "20";
	private Handler handler = new Handler();

	/**
	 * Matches by characters, not substring: the lowercased query must have each of its characters
	 * somewhere in the lowercased nick, with order and repeats ignored. For example "ba" and "aa"
	 * both match "Abe", while "bz" does not. An empty or null query copies allFriends unchanged.
	 * The method also notifies the adapter and chooses whether the no-data view is shown.
	 */
	private void filterFriends(String cs) {
		filteredFriends.clear();
		if (cs == null || TextUtils.isEmpty(cs)) {
			filteredFriends.addAll(allFriends);
		} else {
			cs = cs.toLowerCase();
			// keep friends whose nick contains every typed character
			for (int i = 0; i < allFriends.size(); i++) {
				char[] numberChars = cs.toCharArray();
				String temp = allFriends.get(i).getNick().toLowerCase();
				boolean bool = false;
				for (int j = 0; j < numberChars.length; j++) {
					if (temp.contains("" + numberChars[j])) {
						bool = true;
					} else {
						bool = false;
						break;
					}
				}
				if (bool) {
					filteredFriends.add(allFriends.get(i));
				}
			}
		}
		if (filteredFriends != null && filteredFriends.size() >= 0) {
			adapter.notifyDataSetChanged();
		}
		if (filteredFriends != null && filteredFriends.size() > 0) {
			noDataLayout.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		headerLayout = (RelativeLayout) findViewById(R.id.header);
		headerLayout.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));
		searchContainer = (RelativeLayout) findViewById(R.id.re_flag_search);
		backButton = (ImageView) findViewById(R.id.nav_icon_back);
		searchEditText = (JMSDKSearchEditText) findViewById(R.id.etSearch);
		friendList = (ListView) findViewById(R.id.xListView);
		noDataLayout = (RelativeLayout) findViewById(R.id.app_loading_no_data);
		adapter = new FriendsAdapter(context, filteredFriends,R.layout.jmsdk_item_follow_to_me);
		friendList.setAdapter(adapter);
		friendList.setFocusable(false);
		refreshView = (JMSDKPullToRefreshScrollView) findViewById(R.id.sv_pull_to_refresh);
		refreshView.setMode(Mode.BOTH);
		refreshView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
					public void onPullDownToRefresh(
							JMSDKPullToRefreshBase<ScrollView> refreshView) {
						followId = "0";
						rollFlag = "1";
						allFriends.clear();
						filteredFriends.clear();
						reloadData();
					}

					// Keeps the loaded follows. The next page is appended to allFriends, and the
					// cursor is taken from the last loaded entry.
					public void onPullUpToRefresh(
							JMSDKPullToRefreshBase<ScrollView> refreshView) {
						if (allFriends != null
								&& allFriends.size() >= 1) {
							followId = allFriends.get(allFriends.size() - 1).getId() + "";
							rollFlag = "0";
						} else {
							followId = "0";
							rollFlag = "1";
						}
						reloadData();
					}
				});
		setupSearch();
		friendList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Any exception here, such as an index outside filteredFriends, is caught and
				// ignored, so the tap does nothing.
				try {
					if (filteredFriends != null && filteredFriends.size() > 0) {
						Intent intent = new Intent(JMSDK_Activity_Follow_To_Me.this,
								JMSDKIndexInfoActivity.class);
						intent.putExtra("username", filteredFriends
								.get((int) id).getNick());
						intent.putExtra("headerImg", filteredFriends
								.get((int) id).getHeadImg());
						intent.putExtra("friendId", filteredFriends
								.get((int) id).getUserId());
						intent.putExtra("headerBg", filteredFriends
								.get((int) id).getBgImg());
						intent.putExtra("isMine", false);
						JMSDK_Activity_Follow_To_Me.this.startActivity(intent);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	private void setupSearch() {
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// Filters on each text change against the entries already loaded, so follows on
				// pages not yet fetched are not searched.
				filterFriends(cs.toString());
				if (cs.toString().length() > 0) {
					searchContainer.setVisibility(View.GONE);
				} else {
					searchContainer.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void reloadData() {
		loadFollowList();
	}

	private void bindBackButton() {
		backButton.setOnClickListener(this);
	}

	public void loadFollowList() {
		// Shows a progress dialog and hides the no-data view before the request. The callback
		// appends to allFriends and rebuilds filteredFriends.
		showProgressDialog("", false);
		noDataLayout.setVisibility(View.GONE);
		String appMemberId = JMSDKUserManager.getInstance().getBindUserInfo(this).getAppMemberId();
		String mo = JMSDKUserManager.getInstance().getBindUserInfo(this).getMo();
		HashMap<String, Object> params = new HashMap<>();
		params.put("appId", "1");
		params.put("appMemberId", appMemberId);
		params.put("followId", followId);
		params.put("mo", mo);
		params.put("pageSize", pageSize);
		params.put("rollFlag", rollFlag);
		// type is sent as the integer 1, while the other values are strings.
		params.put("type", 1);
		JMSDKAPI.getInstance().post("v1/user/follow/list", params, new JMSDKAPI.JMSDKHttpCallback() {
			@Override
			public void onSuccess(String s) {
				if (isFinishing())
					return;
				try {
					JSONObject resultJson = new JSONObject(s);
					if (resultJson.get("retCode").toString().equals("0000")) {
						Gson gson = new Gson();
						JMSDKConcernFriendsBean bean = gson.fromJson(s, JMSDKConcernFriendsBean.class);
						String apiResult = resultJson.get("apiResult").toString();
						// The toast and pull-down-only mode apply only to an empty page on a
						// pull-up (rollFlag "0"). An empty first page keeps Mode.BOTH and just
						// shows the no-data view.
						if(apiResult!=null&&"[]".equals(apiResult)&&"0".equals(rollFlag)){
                            refreshView.setMode(Mode.PULL_FROM_START);
                            new ToastUtils().showSToast(context, "无更多数据了。");
                        }else{
                            refreshView.setMode(Mode.BOTH);
                        }
                        allFriends.addAll(bean.getApiResult());
						// Rebuilds filteredFriends from all of allFriends so every entry is marked
						// below. The current search text is applied again after marking.
						filteredFriends.clear();
						filteredFriends.addAll(allFriends);
					}
					if (filteredFriends != null && filteredFriends.size() > 0) {
						for (int i = 0; i < filteredFriends.size(); i++) {
							filteredFriends.get(i).setApply_state("1");
							filteredFriends.get(i).setClick(true);
						}
						// filterFriends notifies the adapter and sets the no-data view, so this
						// call is what refreshes the screen after a successful load.
						filterFriends(searchEditText.getText().toString());
					} else {
						// Reached when nothing is loaded and the reply was empty or its retCode
						// was not "0000". Because the list is empty, filterFriends is not called.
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
			public void onError(Throwable throwable, boolean b) {
				if (isFinishing())
					return;
				if (throwable instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) throwable;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
		// Every failure, HTTP or not, shows the no-network view and the data error, ends the
		// refresh gesture and hides the dialog.
		setErrorNoNetWorkVisiable();
		refreshView.onRefreshComplete();
		hideProgressDialog();
		showDataError();
	}

	@Override
	public void onCancelled(Exception e) {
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
		if (v.getId() == R.id.nav_icon_back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jmsdk_activity_follow_to_me);
		StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.statebar_color), false);
		context = this;
		// initViews must come first, since loadFollowList uses noDataLayout, refreshView and
		// searchEditText.
		initViews();
		reloadData();
		bindBackButton();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		followId = "0";
		rollFlag = "1";
		allFriends.clear();
		filteredFriends.clear();
		reloadData();
	}


	/**
	 * A retry here restarts from the first page.
	 */
	@Override
	public void reHttp() {
		followId = "0";
		rollFlag = "1";
		allFriends.clear();
		filteredFriends.clear();
        reloadData();

    }
}
