/*
 * Shows the bound user's message list, lets the user delete one message with a long press or all
 * of them through the clear text, and reloads the list on any pull. initViews builds the list,
 * adapter and pull-to-refresh view, loadNews posts to the message-list endpoint and refills
 * newsList, and deleteNews posts ids to the delete endpoint and then drops rows locally. newsList
 * is the same object handed to the adapter, so every change to it is followed by
 * notifyDataSetChanged. When the list ends up empty, the no-data layout is shown and the clear
 * text is made unclickable. onCreate must create the views before the first load and before the
 * listeners are attached.
 */
package com.valvarel.teltetra.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshBase;
import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshScrollView;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.adapter.NewsListAdapter;
import com.valvarel.teltetra.bean.JMSDKNewsListBean;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.JMSDKConstantUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.LogUtil;
import com.valvarel.teltetra.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.HttpException;
import org.xutils.x;
import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;

public class JMSDK_Activity_News_Entry extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Set in onCreate before initViews, because the adapter is built with it and the delete toast
	 * uses it.
	 */
	private Context context;
	private RelativeLayout header;
	private ImageView backIcon;
	private TextView  emptyText;
	private NewsListAdapter adapter;
	private RelativeLayout noDataLayout;
	ListView listView;
	private JMSDKPullToRefreshScrollView refreshView;
	/**
	 * Shared with the adapter; loadNews clears and refills it, and deleteNews removes from it by
	 * position.
	 */
	private List<JMSDKNewsListBean.ApiResultBean> newsList = new ArrayList<JMSDKNewsListBean.ApiResultBean>();
	private Handler handler = new Handler();

	private String initialMsgId = "0";
	private String pageIndex = "1";
	private String pageSize = "20";

	/**
	 * Looks up the views, tints the header with the configured navigation color and binds newsList
	 * to the adapter; noDataLayout, adapter and refreshView must exist before loadNews runs.
	 */
	private void initViews() {
		header = (RelativeLayout) findViewById(R.id.header);
		header.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));
		backIcon = (ImageView) findViewById(R.id.nav_icon_back);
		listView = (ListView) findViewById(R.id.xListView);
		noDataLayout = (RelativeLayout) findViewById(R.id.app_loading_no_data);
		emptyText    = (TextView) findViewById(R.id.tv_qingkong);
		adapter = new NewsListAdapter(context, newsList, R.layout.jmsdk_item_news_entry);
		listView.setAdapter(adapter);
		listView.setFocusable(false);

		refreshView = (JMSDKPullToRefreshScrollView) findViewById(R.id.sv_pull_to_refresh);
		// With BOTH, a pull from either end is allowed; both callbacks below reload the whole list
		// from the start rather than appending a page.
		refreshView.setMode(JMSDKPullToRefreshBase.Mode.BOTH);
		refreshView.setOnRefreshListener(new JMSDKPullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(JMSDKPullToRefreshBase<ScrollView> base) {
				refreshData();
				// Ends the refresh animation 1500 ms after the pull whether or not the request has
				// returned; the network callbacks also end it when they arrive.
				handler.postDelayed(new java.lang.Runnable() {
					@Override
					public void run() {
						refreshView.onRefreshComplete();
					}
				}, 1500);
			}

			@Override
			public void onPullUpToRefresh(JMSDKPullToRefreshBase<ScrollView> base) {
				refreshData();
				handler.postDelayed(new java.lang.Runnable() {
					@Override
					public void run() {
						refreshView.onRefreshComplete();
					}
				}, 1500);
			}
		});


	}

	private void refreshData() {
			loadNews();

	}

	private void setListeners() {
		backIcon.setOnClickListener( this );
		emptyText.setOnClickListener( this );
		// A long press asks for confirmation and then deletes only that row; position is captured
		// when the press happens and used later to remove the row locally.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(JMSDK_Activity_News_Entry.this);
				builder.setMessage("确认删除该消息?");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The message id is turned into a string so that one id uses the same
						// msgIds parameter as the comma-joined list sent by the clear action.
						deleteNews(newsList.get(position).getMsgId()+"",false,position);
						dialog.dismiss();
					}

				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});
	}
	
	/**
	 * Hides the no-data layout, shows the progress dialog and empties the list before the request,
	 * so old rows vanish while loading; msgId is always "0", so each call fetches the list from
	 * the start.
	 */
	public void loadNews() {
		noDataLayout.setVisibility(View.GONE);
		showProgressDialog("", false);
		newsList.clear();
		adapter.notifyDataSetChanged();
		String appMemberId = JMSDKUserManager.getInstance().getBindUserInfo(JMSDK_Activity_News_Entry.this).getAppMemberId();
		String mo = JMSDKUserManager.getInstance().getBindUserInfo(JMSDK_Activity_News_Entry.this).getMo();
		HashMap<String, Object> params = new HashMap<>();
		params.put("appId", "1");
		params.put("appMemberId", appMemberId);
		params.put("mo", mo);
		params.put("msgId", "0");
		JMSDKAPI.getInstance().post("v1/dynamic/msg/list", params, new JMSDKAPI.JMSDKHttpCallback() {

            @Override
            public void onError(Throwable arg0, boolean arg1) {
				if (arg0 instanceof HttpException) {
					HttpException httpEx = (HttpException) arg0;
					httpEx.getCode();
					httpEx.getMessage();
					httpEx.getResult();
				}
				refreshView.onRefreshComplete();
				hideProgressDialog();
                showDataError();
            }

            @Override
            public void onSuccess(String arg0) {
                // The response may arrive after the screen is closing, so nothing is touched then.
                if (JMSDK_Activity_News_Entry.this.isFinishing()) return;
                LogUtil.e("zsw", "消息列表=" + arg0);
                try {
                    JSONObject jsonobject1 = new JSONObject(arg0);
                    // Rows are added only when retCode is "0000"; any other code leaves the list
                    // empty and falls through to the no-data branch below.
                    if (jsonobject1.get("retCode").toString().equals("0000")) {
                        jsonobject1.get("apiResult").toString();
						JMSDKNewsListBean tb;
						Gson gson = new Gson();
						// The whole response is parsed again with Gson into the bean, and its
						// apiResult entries become the rows.
						tb = gson.fromJson( arg0 , JMSDKNewsListBean.class);
						newsList.addAll(tb.getApiResult());
                    }
                    if(newsList!=null&&newsList.size()>0) {
                        adapter.notifyDataSetChanged();
                    }else{
                        emptyText.setClickable(false);
                        // The color string is ARGB with alpha 0x66, so the clear text is drawn
                        // about 40% opaque to look disabled.
                        emptyText.setTextColor(Color.parseColor("#66f1f1f1"));
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
					refreshView.onRefreshComplete();
                } catch (JSONException e) {
                    showDataError();
					refreshView.onRefreshComplete();
					hideProgressDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(Exception arg0) {
                new ToastUtils().showCToast(x.app(), "cancelled");
				refreshView.onRefreshComplete();
				hideProgressDialog();
            }

            @Override
            public void onFinished() {
                hideProgressDialog();

            }
        });

	}

	/**
	 * msgIds is one id or a comma-joined list; clearAll picks between emptying the whole list and
	 * removing only the row at position, which is read only when clearAll is false.
	 */
	public  void deleteNews(String msgIds, final boolean clearAll, final int position){

		String appMemberId = JMSDKUserManager.getInstance().getBindUserInfo(JMSDK_Activity_News_Entry.this).getAppMemberId();
		String mo = JMSDKUserManager.getInstance().getBindUserInfo(JMSDK_Activity_News_Entry.this).getMo();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "1");
		params.put("appMemberId", appMemberId);
		params.put("mo", mo);
		params.put("msgIds", msgIds);

		JMSDKAPI.getInstance().post("v1/dynamic/msg/del", params, new JMSDKAPI.JMSDKHttpCallback() {

            @Override
            public void onError(Throwable arg0, boolean arg1) {
				if (arg0 instanceof HttpException) {
					HttpException httpEx = (HttpException) arg0;
					httpEx.getCode();
					httpEx.getMessage();
					httpEx.getResult();

				}
                showDataError();
            }

            @Override
            public void onSuccess(String arg0) {
                if (JMSDK_Activity_News_Entry.this.isFinishing()) return;
				try {
					JSONObject jsonobject1 = new JSONObject(arg0);
					// Local rows change only after the server returns "0000"; on any other code
					// the list stays as it was.
					if (jsonobject1.get("retCode").toString().equals("0000")) {
						new ToastUtils().showSToast(context,"删除消息成功");
						if(clearAll){
							newsList.clear();
							adapter.notifyDataSetChanged();
							emptyText.setClickable(false);
							emptyText.setTextColor(Color.parseColor("#66f1f1f1"));
							noDataLayout.setVisibility(View.VISIBLE);
						}else {
							// Removing one row can empty the list, so the size is checked again to
							// decide between refreshing the adapter and showing the no-data
							// layout.
							newsList.remove(position);
							if (newsList != null && newsList.size() > 0) {
								adapter.notifyDataSetChanged();
							}else{
								emptyText.setClickable(false);
								emptyText.setTextColor(Color.parseColor("#66f1f1f1"));
								noDataLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (JSONException e) {
                    showDataError();
					e.printStackTrace();
				}
            }

            @Override
            public void onCancelled(Exception e) {
                new ToastUtils().showCToast(x.app(), "cancelled");
            }

            @Override
            public void onFinished() {
            }

        });
	}
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.nav_icon_back) {
			finish();
		} else if (viewId == R.id.tv_qingkong) {
				// The ids are collected when the clear text is tapped, before the dialog is shown,
				// each followed by a comma: ids 5 and 9 give "5,9,".
				final StringBuffer ids = new StringBuffer();
				for (int i = 0; i <newsList.size() ; i++) {
					ids.append(newsList.get(i).getMsgId()+",");
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(JMSDK_Activity_News_Entry.this);
				builder.setMessage("确认清空所有信息？");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The position is ignored here because clearAll is true.
						deleteNews(ids.toString(),true,0);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.jmsdk_activity_news_entry );
		StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.statebar_color),false);
		// Order matters: context is needed by initViews, the views it creates are needed by
		// refreshData, and setListeners reads backIcon and emptyText.
		context = this;
		initViews();
		refreshData();

		setListeners();
	}

}
