/*
 * Shows the bus lines that serve the station named by the "stationName" extra. onCreate displays
 * the name, registers a receiver and starts the first query to "bus/line/info". The parsed array
 * replaces beanList and refreshList binds a new adapter to it. Tapping a row opens BusLineInfo
 * with that row's lineId, lineName and upDown. A broadcast with action "com.citizen.coll" re-runs
 * the same query.
 */
package com.valvarel.citizencard.activity.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseActivity;
import com.valvarel.citizencard.adapter.bus.BusStationInfoAdapter;
import com.valvarel.citizencard.bean.bus.LineInfoByStationBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CtToastUtils;
import com.valvarel.citizencard.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusStationInfo extends BaseActivity implements View.OnClickListener {

	ListView listViewStationInfo;
	BusStationInfoAdapter adapter;
	ImageView busSaveBack;
	Context mContext;
	TextView tvStationName;
	/**
	 * This list is replaced on each successful query, and the click handler reads it by position.
	 * It must stay the list given to the current adapter.
	 */
	List<LineInfoByStationBean> beanList = new ArrayList<LineInfoByStationBean>();
	String stationName;
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.citizen.coll")) {
				searchLineByStation(stationName);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_station_info);
		mContext = this;
		// The same station name is reused by every later query, including those triggered by the
		// broadcast.
		stationName = getIntent().getStringExtra("stationName");
		tvStationName = (TextView) findViewById(R.id.tv_station_name);
		tvStationName.setText(stationName);
		listViewStationInfo = (ListView) findViewById(R.id.busSaveList);
		busSaveBack = (ImageView) findViewById(R.id.busSaveBack);
		busSaveBack.setTag("busSaveBack");
		busSaveBack.setOnClickListener(this);

		listViewStationInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, BusLineInfo.class);
				intent.putExtra("lineId",beanList.get(position).getLineId());
				intent.putExtra("lineName",beanList.get(position).getLineName());
				intent.putExtra("upDown",beanList.get(position).getUpDown());
				mContext.startActivity(intent);
			}
		});

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.citizen.coll");
		// The receiver is registered before the first query starts, so a broadcast that arrives
		// while it loads starts a second request.
		registerReceiver(broadcastReceiver, intentFilter);
		searchLineByStation(stationName);
	}

	@Override
	public void onClick(View v) {
		if (v.getTag().equals("busSaveBack")) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void searchLineByStation(String stationName) {
		// The dialog is hidden in both onSuccess and onError, after the finishing check in
		// onSuccess.
		showProgressDialog();
		HashMap<String, Object> requestPara = new HashMap<String, Object>();
		requestPara.put("stationName", stationName);

		HttpRequest.getInstance().post(
				"bus/line/info", requestPara,
				new HttpRequest.ResponseListener() {

					@Override
					public void onSuccess(Object object) {
						if(isFinishing()){return;}
						hideProgressDialog();

						LogUtil.e("zsw","站点获取线路信息："+object.toString());
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(object.toString());

							if (jsonObject.getString("retCode").equals("0000")) {
								JSONArray arrayList = jsonObject.getJSONArray("apiResult");
								// A TypeToken is needed here because Gson cannot recover the
								// element type of a generic List from a plain class literal.
								beanList = new Gson().fromJson(arrayList
												.toString(),
										new TypeToken<List<LineInfoByStationBean>>() {
										}.getType());
								refreshList();
							} else {
								// On a failure code beanList is left unchanged, so the previous
								// result, or the initial empty list, is bound again before the
								// retMsg toast.
								refreshList();
								CtToastUtils.showToast(BusStationInfo.this,
										jsonObject.getString("retMsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(int errorCode, String msg) {
						msg.toString();
						hideProgressDialog();
						// Error code 1003 gets the error_wlan message. Any other code shows the
						// generic message only while the screen is neither finishing nor paused.
						if(!isFinishing() && errorCode == 1003){
							CtToastUtils.showToast(BusStationInfo.this, getString(R.string.error_wlan));
						}else if(!isFinishing() && !isPause()){
							CtToastUtils.showToast(BusStationInfo.this, getString(R.string.error_tips));
						}
					}

					@Override
					public void onResponse(String requestUrl, String response,
							Headers headers) {
					}

				});
	}

	private void refreshList() {
		// A fresh adapter is built so it refers to the current beanList object, which may have
		// been replaced since the last refresh.
		adapter = new BusStationInfoAdapter(this, beanList,R.layout.bus_station_info_item);
		listViewStationInfo.setAdapter(adapter);
	}

}
