/*
 * Finds the user's position and lists bus stations near it. On API 23+ location permission is
 * requested first, and the location client is created only once both location permissions are
 * granted. MyLocationListener takes one fix, stops the client, stores the coordinates in
 * CitizenApplication, shows the street, and calls getNearbyStations, which posts those coordinates
 * to "bus/station/nearby". The JSON reply is parsed into beanList, the list the adapter is bound
 * to, and refreshList toggles the empty view and creates or notifies the adapter. reHttp, run from
 * the relocate row, either restarts the existing client or asks for permission again.
 */
package com.valvarel.citizencard.activity.bus;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valvarel.citizencard.CitizenApplication;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseNetActivity;
import com.valvarel.citizencard.activity.CitizenLoginActivity;
import com.valvarel.citizencard.adapter.bus.NearbyStationsAdapter;
import com.valvarel.citizencard.bean.bus.NearbyStationInfo;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.citizencard.util.CtToastUtils;
import com.valvarel.citizencard.util.LogUtil;
import com.valvarel.citizencard.util.SetToastLengthUtil;
import com.valvarel.citizencard.view.ScrollNestedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.xutils.common.util.DensityUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusHomeActivity extends BaseNetActivity implements View.OnClickListener {

    ProgressBar ivProgress;
    /**
     * Stays null until initBaiDuSdk runs after permission is granted; reHttp uses this null to
     * decide whether to ask for permission again.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    LinearLayout reLocation;
    TextView locationStation;

    LinearLayout noStationView;
    ScrollNestedListView lvNearStation;

    PullToRefreshScrollView svRefresh;

    LinearLayout llColl;

    /**
     * Fallback coordinates, stored into the application by the listener when a fix comes back
     * without a street.
     */
    double latitude = 31.390657;
    double longitude = 120.986667;

    NearbyStationsAdapter adapter;
    /**
     * The adapter keeps this same instance, so it must be changed in place with clear/addAll;
     * assigning a new list would leave the adapter and the item-click lookup on different lists.
     */
    List<NearbyStationInfo> beanList = new ArrayList<>();
    /**
     * Request code that onRequestPermissionsResult matches to recognise this permission request.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;

    Button searchButton;
    ImageView busSaveBack;
    Context mContext;
    String locationPos = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_home);
        mContext = this;

        initView();
        initDate();
        initListener();
        setErrorNoNetWorkMarginTop(DensityUtil.dip2px(160.0F));


        // Runtime permissions exist only from API 23; below that they are granted at install, so
        // locating starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            showContacts();
        } else {
            //Android版本<6.0调用定位SDK
            initBaiDuSdk();
        }
    }

    @Override
    public void reHttp() {
        // If permission was refused, mLocationClient is still null, so permission is asked again
        // and the client is created once it is granted.
        if (mLocationClient == null) {
            showContacts();
            return;
        }
        // The client keeps the options and listener set in initBaiDuSdk, so start() alone requests
        // a new fix, and the listener stops it again after handling it.
        mLocationClient.start();
        ivProgress.setVisibility(View.VISIBLE);
    }

    public void showContacts() {
        // Asks for both permissions if either is missing. The answer arrives later in
        // onRequestPermissionsResult, which starts the client on a grant.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat
                .checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest
                    .permission.ACCESS_FINE_LOCATION,}, BAIDU_READ_PHONE_STATE);
        } else {
            //Android版本>=6.0调用定位SDK
            initBaiDuSdk();
        }
    }

    /**
     * 初始化百度定位
     */
    private void initBaiDuSdk() {
        // 声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        // Coordinates from this client are in bd09ll and are sent to the server unchanged. The
        // listener's street text comes from the address lookup turned on below.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开GPS
        option.setCoorType("bd09ll"); // 设置坐标类型  返回的定位结果是百度经纬度，默认值gcj02 gcj02 国测局加密经纬度坐标
        // bd09ll 百度加密经纬度坐标
        option.setScanSpan(5000); // 设置发起定位请求的时间间隔为5000ms
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        // 注册监听函数
        mLocationClient.registerLocationListener(myListener);
        // The 5000 ms scan would repeat, but each handled fix calls stop(), so one fix is taken
        // per start().
        mLocationClient.start();
        // Hidden again at the end of every listener callback, including a null location.
        ivProgress.setVisibility(View.VISIBLE);
    }

    private void initDate() {

    }

    private void initView() {
        ivProgress = (ProgressBar) findViewById(R.id.loadingProgressBar);

        reLocation = (LinearLayout) findViewById(R.id.ll_reLocation);
        locationStation = (TextView) findViewById(R.id.locationAddress);

        noStationView = (LinearLayout) findViewById(R.id.ll_no_station);
        lvNearStation = (ScrollNestedListView) findViewById(R.id.lv_nearby_station);
        svRefresh = (PullToRefreshScrollView) findViewById(R.id.sv_refresh);
        // Pull-to-refresh is disabled; the onRefreshComplete calls in the request callbacks only
        // reset its state.
        svRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        llColl = (LinearLayout) findViewById(R.id.ll_my_coll_station);

        searchButton = (Button) findViewById(R.id.searchBus);
        busSaveBack = (ImageView) findViewById(R.id.busSaveBack);
        searchButton.setOnClickListener(this);
        busSaveBack.setOnClickListener(this);
        llColl.setOnClickListener(this);
        reLocation.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initListener() {
        // Opens the line list for the tapped station, passing only the station name.
        lvNearStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BusHomeActivity.this, NearbyLinesActivity.class);
                // Indexes the same list the adapter was built with.
                intent.putExtra("stationName", beanList.get(position).getStationName());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchBus:
                Intent intent = new Intent();
                intent.setClass(this, BusSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.busSaveBack:
                finish();
                break;
            case R.id.ll_my_coll_station:
                // A null user means nobody is logged in, so the login screen opens instead of the
                // collected stations.
                if (CitizenUserManager.getInstance().getUserInfo(BusHomeActivity.this) == null) {
                    startActivity(new Intent(BusHomeActivity.this, CitizenLoginActivity.class));
                } else {
                    Intent collPassIntent = new Intent();
                    collPassIntent.setClass(this, MyCollStationActivity.class);
                    startActivity(collPassIntent);
                }
                break;
            case R.id.ll_reLocation:
                reHttp();
                break;
        }
    }

    private void getNearbyStations() {
        // Reads the coordinates stored by the listener, not this class's fields, which these
        // locals shadow; "" + a double gives its decimal text, e.g. "31.390657".
        String latitude = "" + CitizenApplication.getInstance().getLocations().latitude;
        String longitude = "" + CitizenApplication.getInstance().getLocations().longitude;
        HashMap<String, Object> hashMap = new HashMap<>();

        hashMap.put("latitude", latitude);
        hashMap.put("longitude", longitude);
        LogUtil.e("BusHome", "位置：" + latitude + ":" + longitude);
        HttpRequest.getInstance().post("bus/station/nearby", hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // The reply can arrive after the activity is closing, so views are not touched
                // then.
                if (isFinishing()) {
                    return;
                }
                svRefresh.onRefreshComplete();
                LogUtil.e("BusHome", "公交收藏信息：" + object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // Only retCode "0000" replaces the list. Other codes keep the old data and
                    // just redraw, e.g. a failing first reply leaves beanList empty, so the
                    // no-station view shows.
                    if (jsonObject.getString("retCode").equals("0000")) {
                        JSONArray stations = jsonObject.getJSONArray("apiResult");
                        // The adapter holds this list, so the new stations replace its contents.
                        beanList.clear();
                        // The anonymous TypeToken subclass keeps the generic type
                        // List<NearbyStationInfo>, which Gson needs to build typed elements
                        // instead of maps.
                        beanList.addAll(new Gson().<List<NearbyStationInfo>>fromJson(stations.toString(), new TypeToken<List<NearbyStationInfo>>() {
                        }.getType()));
                        refreshList();
                    } else {
                        refreshList();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; the list and views stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                msg.toString();
                svRefresh.onRefreshComplete();
                // Shows the base class's no-network view; the list keeps its old contents.
                setErrorNoNetWorkVisiable();
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
                svRefresh.onRefreshComplete();
            }
        });
    }

    private void refreshList() {
        // An empty list still reaches the adapter below; only the no-station view is toggled.
        if (beanList.size() > 0) {
            noStationView.setVisibility(View.GONE);
        } else {
            noStationView.setVisibility(View.VISIBLE);
        }
        // The adapter is created on the first reply and reused after that; since it holds
        // beanList, notifyDataSetChanged is enough to show new contents.
        if (adapter == null) {
            adapter = new NearbyStationsAdapter(mContext, beanList, R.layout.item_nearby_station);
            lvNearStation.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // If request is cancelled, the result arrays are empty.
            case BAIDU_READ_PHONE_STATE:
                // Both requested permissions must be granted before locating starts; anything else
                // leads to the toast and the settings dialog.
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1]
                        == PackageManager.PERMISSION_GRANTED) {
                    //在这里进行权限通过后的操作
                    initBaiDuSdk();
                } else {
                    //这里是权限拒绝后的提示
                    Toast.makeText(mContext, "获取位置权限失败，请前往应用管理中开启权限", Toast.LENGTH_SHORT).show();
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("请前往应用管理中开启定位权限");
                    builder.setNegativeButton("知道了", null);
                    // The negative button has no listener, so it only closes the dialog.
                    builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openApplicationSetting();
                        }
                    });
                    builder.show();
                }
        }
    }

    /**
     * 跳转系统权限设置
     */
    private void openApplicationSetting() {
        Intent intent = new Intent();
        // The flag lets the settings screen start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Above API 20 the settings screen opens on this app's details page via a package: URI;
        // otherwise the general settings screen opens.
        if (Build.VERSION.SDK_INT > 20) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } else {
            Intent localIntent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(localIntent);
        }
    }

    public class MyLocationListener implements BDLocationListener {
        private BDLocation location;   //这里面可以获取你设置的百度定位的相关信息

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location) {
                this.location = location;
                //根据定位类型判断定位是否失败
                if (62 == location.getLocType() || 63 == location.getLocType() || 67 == location.getLocType() || (161 < location.getLocType() && location.getLocType() < 168)) {
                    this.location = null;
                    mLocationClient.stop();
                    CtToastUtils.showToast(BusHomeActivity.this, "定位失败，请检查定位权限或网络");
                    locationStation.setText("点击重新定位");
                } else {
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    CitizenApplication.getInstance().setLocations(ll);
                    // Stopping after the first good fix keeps the periodic scan from re-posting
                    // the station request every 5000 ms.
                    mLocationClient.stop();
                    LogUtil.e("BusHome", "街道：" + location.getStreet() + location.getStreetNumber());
                    // Concatenation turns a null part into "null", e.g. street "X" with no number
                    // gives "Xnull"; the text shown below checks each part for null instead.
                    locationPos = location.getStreet() + location.getStreetNumber();
                    // With no street, the field coordinates overwrite the stored fix, so
                    // getNearbyStations below searches around them and a fixed address text is
                    // shown.
                    if (location.getStreet() == null) {
                        Toast toast = Toast.makeText(BusHomeActivity.this, "定位失败", Toast.LENGTH_LONG);
                        SetToastLengthUtil.showMyToast(toast, 1000);
                        LatLng ll2 = new LatLng(latitude, longitude);
                        CitizenApplication.getInstance().setLocations(ll2);
                        locationStation.setText("示例路1号");
                    } else {
                        Toast toast = Toast.makeText(BusHomeActivity.this, "定位成功", Toast.LENGTH_LONG);
                        SetToastLengthUtil.showMyToast(toast, 1000);
                        if (location.getStreetNumber() == null) {
                            locationStation.setText(location.getStreet());
                        } else {
                            locationStation.setText(location.getStreet() + location.getStreetNumber());
                        }
                    }

                    // Runs on both street branches, always with whatever coordinates were last
                    // stored in the application.
                    getNearbyStations();
                }
            }
            // Outside the null check, so the spinner is hidden after every callback, even one with
            // no location.
            ivProgress.setVisibility(View.INVISIBLE);
        }
    }

}
