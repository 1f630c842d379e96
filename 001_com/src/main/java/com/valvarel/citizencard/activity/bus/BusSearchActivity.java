/*
 * Runs a live bus search on every edit of the search box and shows the results in three groups:
 * lines, stations and transfers. afterTextChanged posts the current text to "bus/search". A reply
 * is applied only if that text is still in the box; it replaces the three list fields, and
 * refreshList then rebinds fresh adapters and sets which sections, "more" rows and the no-data
 * view are visible. Item taps read the same list fields by position to open detail screens. The
 * "more" rows hand the current text to a per-group full list.
 */
package com.valvarel.citizencard.activity.bus;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.bus.BusLineResultsAdapter;
import com.valvarel.citizencard.adapter.bus.BusStationResultsAdapter;
import com.valvarel.citizencard.adapter.bus.BusTransferResultsAdapter;
import com.valvarel.citizencard.bean.bus.MyBusSearchResults;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CtToastUtils;
import com.valvarel.citizencard.util.LimitEditText;
import com.valvarel.citizencard.util.LogUtil;
import com.valvarel.citizencard.util.Whole;
import com.valvarel.citizencard.view.ScrollNestedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class BusSearchActivity extends Activity implements View.OnClickListener {

	Context mContext;
	/**
	 * These three fields are swapped for new list objects by each successful search, and the item
	 * click handlers index into them by position. They must therefore stay the same lists that
	 * refreshList hands to the adapters.
	 */
	List<MyBusSearchResults.LineInfo> lineList = new ArrayList<MyBusSearchResults.LineInfo>();
	List<MyBusSearchResults.StationInfo> stationList = new ArrayList<MyBusSearchResults.StationInfo>();
	List<MyBusSearchResults.transferInfo> transferList = new ArrayList<MyBusSearchResults.transferInfo>();
	RelativeLayout noDataView;
	ScrollNestedListView listViewLine,listViewStation,listViewTransfer;
	BusLineResultsAdapter lineAdapter;
	BusStationResultsAdapter stationAdapter;
	BusTransferResultsAdapter transferAdapter;
	TextView busSearchCancel;
	LimitEditText searchInput;
	/**
	 * These "more" rows are only made visible when their group holds more than three results; see
	 * refreshList.
	 */
	RelativeLayout relativeLayoutMorLine,relativeLayoutMoreStation,relativeLayoutMoreAddress;
	LinearLayout llLine,llStation,llTransfer;
	LayoutInflater layoutInflater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_search);
		mContext = this;
		noDataView = (RelativeLayout) findViewById(R.id.view_no_data);
		llLine = (LinearLayout) findViewById(R.id.ll_line);
		llStation = (LinearLayout) findViewById(R.id.ll_station);
		llTransfer = (LinearLayout) findViewById(R.id.ll_transfer);
		listViewLine = (ScrollNestedListView) findViewById(R.id.busLineListView);
		listViewStation = (ScrollNestedListView) findViewById(R.id.busStationListView);
		listViewTransfer = (ScrollNestedListView) findViewById(R.id.busToListView);
		busSearchCancel = (TextView) findViewById(R.id.busSearchCancel);
		relativeLayoutMorLine = (RelativeLayout) findViewById(R.id.busLineMore);
		relativeLayoutMoreStation = (RelativeLayout) findViewById(R.id.busLineStation);
		relativeLayoutMoreAddress = (RelativeLayout) findViewById(R.id.busLineAddress);
		searchInput = (LimitEditText) findViewById(R.id.searchInput);

		// onClick dispatches on these tag strings, so a renamed tag must be matched by the same
		// string in onClick.
		busSearchCancel.setTag("busSearchCancel");
		relativeLayoutMorLine.setTag("relativeLayoutMorLine");
		relativeLayoutMoreStation.setTag("relativeLayoutMoreStation");
		relativeLayoutMoreAddress.setTag("relativeLayoutMoreAddress");

		busSearchCancel.setOnClickListener(this);
		relativeLayoutMorLine.setOnClickListener(this);
		relativeLayoutMoreStation.setOnClickListener(this);
		relativeLayoutMoreAddress.setOnClickListener(this);

		Whole.setListViewHeightBasedOnChildren(listViewLine);
		Whole.setListViewHeightBasedOnChildren(listViewStation);
		Whole.setListViewHeightBasedOnChildren(listViewTransfer);

		listViewLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				Intent intent=new Intent();
				// upDown is always sent as 0 from here, whereas BusStationInfo passes each
				// result's own value.
				intent.putExtra("lineId", lineList.get(position).getLineId());
				intent.putExtra("lineName", lineList.get(position).getLineName());
				intent.putExtra("upDown", 0);
				intent.setClass(mContext, BusLineInfo.class);
				startActivity(intent);
			}
		});

		listViewStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				Intent intent=new Intent();
				intent.setClass(mContext, BusStationInfo.class);
				intent.putExtra("stationName", stationList.get(position).getStationName());
				startActivity(intent);
			}
		});

		listViewTransfer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				Intent intent=new Intent();
				// A transfer result's station name is passed on as the destination extra
				// "endAddress".
				intent.putExtra("endAddress", transferList.get(position).getStationName());
				intent.setClass(mContext, BusAddressChangeActivity.class);
				startActivity(intent);
			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				// Every change, including clearing the box to an empty string, fires a new request
				// with no delay. Replies for older text are dropped in onSuccess instead.
				searchForResults(s.toString());
			}
		});
	}

	private void searchForResults(final String key) {
		HashMap<String, Object> requestPara = new HashMap<String, Object>();
		requestPara.put("key", key);

		HttpRequest.getInstance().post("bus/search", requestPara,new HttpRequest.ResponseListener() {

					@Override
					public void onSuccess(Object object) {
						// The reply can arrive after the screen has been closed, so it returns
						// before touching any views.
						if(isFinishing()){return;}
						// A response for text that is no longer in the search box is ignored.
						if(!key.equals(searchInput.getText().toString())){return;}
						LogUtil.e("zsw","搜索结果："+object.toString());
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(object.toString());

							// A reply with no retCode throws JSONException, which is only printed,
							// so the lists and views keep their previous state.
							if (jsonObject.getString("retCode").equals("0000")) {
								JSONObject resultObj = jsonObject.getJSONObject("apiResult");
								MyBusSearchResults searchResults = new Gson().fromJson(resultObj.toString(),MyBusSearchResults.class);
								// A group may come back null from the parsed result, which is why
								// refreshList and the failure branch below both test for null.
								lineList = searchResults.getLine();
								stationList = searchResults.getStation();
								transferList = searchResults.getTransfer();

								refreshList();
							} else {
								// The lists are cleared in place rather than replaced. The
								// adapters rebuilt by refreshList are given these same, now empty,
								// objects.
								if(lineList != null)lineList.clear();
								if(stationList != null)stationList.clear();
								if(transferList != null)transferList.clear();

								refreshList();

								// retMsg is read only after the lists are cleared and redrawn, so
								// a missing retMsg still leaves the screen empty before the
								// exception is caught.
								CtToastUtils.showToast(BusSearchActivity.this,jsonObject.getString("retMsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(int errorCode, String msg) {
						msg.toString();
						// Every error code leads to the same generic toast, whether or not the
						// screen is still open.
						CtToastUtils.showToast(BusSearchActivity.this,getString(R.string.error_tips));
					}

					@Override
					public void onResponse(String requestUrl, String response,
										   Headers headers) {
					}

				});
	}

	/**
	 * Queries all MAIN/LAUNCHER activities and takes the first one whose package matches
	 * packageName. It returns false when no launchable activity is found; otherwise it starts that
	 * activity and returns true.
	 */
	public boolean startApp(Context context, String packageName) {
		Intent mainAppIntent = new Intent("android.intent.action.MAIN", null);
		mainAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> listInfos = pm.queryIntentActivities(mainAppIntent, 0);
		String className = null;
		for (ResolveInfo info : listInfos) {
			if (packageName.equals(info.activityInfo.packageName)) {
				className = info.activityInfo.name;
				break;
			}
		}
		if (className == null || className.length() <= 0)
			return false;

		mainAppIntent.setComponent(new ComponentName(packageName, className));
		// FLAG_ACTIVITY_NEW_TASK lets the given context start the activity even when that context
		// is not an Activity.
		mainAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(mainAppIntent);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only the four views tagged in onCreate are registered with this listener, so getTag is
		// non-null here.
		if (v.getTag().toString().equals("busSearchCancel")) {
			finish();
		}else if(v.getTag().toString().equals("relativeLayoutMorLine")){
			Intent intent=new Intent();
			// searchType 1, 2 and 3 select the line, station and transfer groups, matching the
			// three "more" rows. The key is whatever the box holds at tap time, which may differ
			// from the text behind the results on screen.
			intent.putExtra("searchType",1);
			intent.putExtra("key", searchInput.getText().toString());
			intent.setClass(mContext, BusOneSearchListActivity.class);
			startActivity(intent);
		}else if(v.getTag().toString().equals("relativeLayoutMoreStation")){
			Intent intent=new Intent();
			intent.putExtra("searchType",2);
			intent.putExtra("key", searchInput.getText().toString());
			intent.setClass(mContext, BusOneSearchListActivity.class);
			startActivity(intent);
		}else if(v.getTag().toString().equals("relativeLayoutMoreAddress")){
			Intent intent=new Intent();
			intent.putExtra("searchType",3);
			intent.putExtra("key", searchInput.getText().toString());
			intent.setClass(mContext, BusOneSearchListActivity.class);
			startActivity(intent);
		}
	}

	private void refreshList() {
		// This check treats a null list as empty, like the checks further down.
		if((lineList == null || lineList.size() == 0) && (stationList == null || stationList.size() == 0)
				&& (transferList == null || transferList.size() == 0)){
			noDataView.setVisibility(View.VISIBLE);
		}else{
			noDataView.setVisibility(View.GONE);
		}

		if(lineList == null || lineList.size() == 0){
			llLine.setVisibility(View.GONE);
		}else{
			llLine.setVisibility(View.VISIBLE);
			// A group of 4 lines shows the "more" row and a group of 3 hides it. The section
			// itself is visible in both cases.
			if(lineList.size() > 3){
				relativeLayoutMorLine.setVisibility(View.VISIBLE);
			}else{
				relativeLayoutMorLine.setVisibility(View.GONE);
			}
		}

		if(stationList == null || stationList.size() == 0){
			llStation.setVisibility(View.GONE);
		}else{
			llStation.setVisibility(View.VISIBLE);
			if(stationList.size() > 3){
				relativeLayoutMoreStation.setVisibility(View.VISIBLE);
			}else{
				relativeLayoutMoreStation.setVisibility(View.GONE);
			}
		}

		if(transferList == null || transferList.size() == 0){
			llTransfer.setVisibility(View.GONE);
		}else{
			llTransfer.setVisibility(View.VISIBLE);
			if(transferList.size() > 3){
				relativeLayoutMoreAddress.setVisibility(View.VISIBLE);
			}else{
				relativeLayoutMoreAddress.setVisibility(View.GONE);
			}
		}

		// New adapters are built on every refresh so they bind to the current list objects, which
		// may have been replaced since the last refresh.
		lineAdapter = new BusLineResultsAdapter(this, lineList,R.layout.bus_search_item);
		listViewLine.setAdapter(lineAdapter);

		stationAdapter = new BusStationResultsAdapter(this, stationList,R.layout.bus_search_item);
		listViewStation.setAdapter(stationAdapter);

		transferAdapter = new BusTransferResultsAdapter(this, transferList,R.layout.bus_search_item);
		listViewTransfer.setAdapter(transferAdapter);
	}
}
