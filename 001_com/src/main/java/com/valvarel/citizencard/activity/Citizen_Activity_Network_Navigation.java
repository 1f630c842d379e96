/*
 * Shows a Baidu map that tracks the device's position and heading, plans a walking, transit or
 * driving route from the last stored location to a destination given by the latitude and longitude
 * intent extras, and can hand that destination to an installed external map app. onCreate must run
 * initView first, since it creates the map, the route search and the geocoder that initLinearLine
 * and ReverseGeoBaiDu call. Searches are asynchronous: the tab handlers clear the map and start
 * one, and the matching result callback draws the first returned line. Location fixes and
 * orientation sensor events share the current latitude, longitude, accuracy and direction fields.
 */
package com.valvarel.citizencard.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.valvarel.citizencard.CitizenApplication;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.RouteLineAdapter;
import com.valvarel.citizencard.baidumap.DrivingRouteOverlay;
import com.valvarel.citizencard.baidumap.GPSToBaiDu;
import com.valvarel.citizencard.baidumap.TransitRouteOverlay;
import com.valvarel.citizencard.baidumap.WalkingRouteOverlay;
import thirdparty.leobert.pvselectorlib.jmsdkvideoeditlib.JMToastUtils;
import com.valvarel.citizencard.util.OverlayManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图沿线搜索和检索功能
 */
public class Citizen_Activity_Network_Navigation extends Activity implements SensorEventListener, BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener, OnGetGeoCoderResultListener {

    private MapView main_map = null;
    private BaiduMap baiduMap; //百度地图对象
    public MyLocationListenner myListener = new MyLocationListenner();
    private Context mContext;
    private SensorManager mSensorManager;
    /**
     * Last raw orientation reading; onSensorChanged overwrites it on every event, even when the
     * change is too small to redraw the marker.
     */
    private Double lastX = 0.0;
    private int mCurrentDirection = 0;
    /**
     * Most recent location data pushed to the map, rebuilt both by the first location fix and by
     * each large enough heading change.
     */
    private MyLocationData locData;
    private double mCurrentLat = 0.0; //当前纬度
    private double mCurrentLon = 0.0; //当前经度
    private float mCurrentAccracy; //当前点的精度
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private UiSettings mUiSettings;
    LocationClient mLocClient; //百度定位SDK  --开发necessary类
    boolean isFirstLoc = true; //是否首次定位
    BitmapDescriptor mCurrentMarker; //图标
    private RelativeLayout rela_back;
    private RelativeLayout rela_tran_mode;
    private TextView tv_bus_foot;
    private TextView tv_bus_walk;
    private TextView tv_bus_drive;
    private RelativeLayout rela_navigation;
    // 路线图层定义
    int nodeIndex = -1; //节点索引,供浏览节点时使用
    /**
     * First line of the latest successful walking, transit or driving result; each tab tap sets it
     * back to null before starting a new search.
     */
    RouteLine route = null;
    MassTransitRouteLine massroute = null;
    /**
     * Overlay currently drawn for the route; it is also the map's marker click listener, and each
     * tab tap removes it from the map and drops it.
     */
    OverlayManager routeOverlay = null;
    boolean useDefaultIcon = false;
    private TextView popupText = null; //泡泡view

    //地图相关
    RoutePlanSearch mSearch = null;   //搜索模块，也可去掉地图模块来单独使用
    /**
     * The full result objects are kept only when a search returns more than one line; a
     * single-line result is drawn but not stored here.
     */
    WalkingRouteResult nowResultwalk = null;
    BikingRouteResult nowResultbike = null;
    TransitRouteResult nowResultransit = null;
    DrivingRouteResult nowResultdrive = null;
    MassTransitRouteResult nowResultmass = null;
    /**
     * Start and end of every route search; initPlanNode sets them once in onCreate, so later
     * location fixes do not move the start.
     */
    PlanNode stNode;
    PlanNode enNode;

    int nowSearchType = -1; // 当前进行的检索，供判断浏览节点时结果使用。
    String startNodeStr = "圆融大厦";
    String endNodeStr = "示例市示例镇示例街1号";
    boolean hasShownDialogue = false;


    GeoCoder mSearch_geoCoder = null;

    private String address_location = "";
    private String latitude_str = "";
    private String longitude_str = "";
    private String address_str = "";
    private PopupWindow pw;
    /**
     * Destination city found by reverse geocoding; it keeps this default until
     * onGetReverseGeoCodeResult runs, and is reset to it when that lookup fails.
     */
    private String end_city = "上海市";

    /**
     * Marks that onCreate has run; read only by the walking result callback.
     */
    private boolean isCreate = false;


    /**
     * Order matters here: initView must run before initLinearLine and ReverseGeoBaiDu because it
     * creates baiduMap, mSearch and mSearch_geoCoder, and the extras must be read before
     * initPlanNode and ReverseGeoBaiDu use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citizen_activity_network_navigation);
        mContext = this;

        //传感器操作，手机绕着人的位置的转动
        mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);

        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        isCreate = true;


        Intent intentid = getIntent();
        initView(); //初始化view
        initListener(); //初始化监听
        // Any of these extras may be absent and then stays null; initPlanNode and ReverseGeoBaiDu
        // test for that and fall back.
        latitude_str = intentid.getStringExtra("latitude"); //维度
        longitude_str = intentid.getStringExtra("longitude"); //经度
        address_str = intentid.getStringExtra("address"); //地址


        //初始化起始点
        initPlanNode();

        //初始化行走线路
        initLinearLine();

        //百度逆地理编码
        ReverseGeoBaiDu(latitude_str, longitude_str);

    }


    /**
     * 初始化起始点
     */
    private void initPlanNode() {
        // The start comes from the location stored on the application object, which
        // MyLocationListenner writes on its first fix, else from a fixed fallback pair. The end
        // uses the latitude and longitude extras only when both are non-empty, else another fixed
        // pair. Values go through Float.valueOf, so a non-numeric extra throws here.
        if (CitizenApplication.getInstance().getLocations() != null) {
            LatLng ptCenter = new LatLng(Float.valueOf(CitizenApplication.getInstance().getLocations().latitude + ""), Float
                    .valueOf(CitizenApplication.getInstance().getLocations().longitude + ""));
            stNode = PlanNode.withLocation(ptCenter);
        } else {
            LatLng ptCenter_kong = new LatLng(Float.valueOf("31.308639"), Float
                    .valueOf("120.655153"));
            stNode = PlanNode.withLocation(ptCenter_kong);
        }

        if (latitude_str != null && longitude_str != null && !TextUtils.isEmpty(latitude_str) && !TextUtils.isEmpty(longitude_str)) {
            LatLng ptCenter_end = new LatLng(Float.valueOf(latitude_str + ""), Float
                    .valueOf(longitude_str + ""));

            enNode = PlanNode.withLocation(ptCenter_end);
        } else {
            LatLng ptCenter_end_kong = new LatLng(Float.valueOf("31.359117"), Float
                    .valueOf("120.958483"));
            enNode = PlanNode.withLocation(ptCenter_end_kong);
        }

    }

    /**
     * 逆地理编码-百度-百度坐标系纬度在前，经度在后
     *
     * @param latitude_str
     * @param longitude_str
     */
    private void ReverseGeoBaiDu(String latitude_str, String longitude_str) {
        // Baidu coordinates take latitude first, then longitude. Missing or empty extras skip the
        // lookup, so end_city keeps its default. Float.valueOf throws on non-numeric input.
        if (TextUtils.isEmpty(latitude_str) || TextUtils.isEmpty(longitude_str)) {
            return;
        }
        LatLng ptCenter = new LatLng(Float.valueOf(latitude_str), Float
                .valueOf(longitude_str));
        // The lookup is asynchronous; its answer arrives in onGetReverseGeoCodeResult, which sets
        // end_city for later transit searches.
        mSearch_geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }

    /**
     * 初始化行走线路
     * 默认+经过路线算法
     */
    private void initLinearLine() {
        //选择步行方式
        tv_bus_foot.setTextColor(Color.parseColor("#ffffff"));
        // Styles the walking tab as selected, the same way its click handler does, so the first
        // screen matches the initial walking search.
        tv_bus_walk.setTextColor(Color.parseColor("#1E69F5"));
        tv_bus_drive.setTextColor(Color.parseColor("#1E69F5"));
        tv_bus_foot.setBackgroundResource(R.drawable.shpe_bus_selt);
        tv_bus_walk.setBackgroundResource(R.drawable.shpe_bus_nomal);
        tv_bus_drive.setBackgroundResource(R.drawable.shpe_bus_nomal);
        // 重置浏览节点的路线数据
        route = null;
        // Clearing the map removes any earlier overlays before onGetWalkingRouteResult draws the
        // new line.
        baiduMap.clear();
        mSearch.walkingSearch(new WalkingRoutePlanOption()
                .from(stNode).to(enNode));
        // nowSearchType records the search kind: 3 for walking here, 2 for transit and 1 for
        // driving in the tab handlers.
        nowSearchType = 3;
    }

    /**
     * Creates the map, geocoder, route search and location client and registers this activity or
     * its listener with each; everything later in onCreate and in the callbacks depends on these
     * objects existing.
     */
    private void initView() {
        rela_back = (RelativeLayout) findViewById(R.id.rela_back);
        rela_tran_mode = (RelativeLayout) findViewById(R.id.rela_tran_mode);
        tv_bus_foot = (TextView) findViewById(R.id.tv_bus_foot);
        tv_bus_walk = (TextView) findViewById(R.id.tv_bus_walk);
        tv_bus_drive = (TextView) findViewById(R.id.tv_bus_drive);
        rela_navigation = (RelativeLayout) findViewById(R.id.rela_navigation);

        main_map = (MapView) findViewById(R.id.main_map);
        main_map.showZoomControls(false); //去掉放大缩小图标
        baiduMap = main_map.getMap(); //创建百度地图实例


        // 地址编码
        mSearch_geoCoder = GeoCoder.newInstance();
        // Reverse geocoding answers come back to onGetReverseGeoCodeResult on this activity.
        mSearch_geoCoder.setOnGetGeoCodeResultListener(this);

        //初始化UISettings控制类
        mUiSettings = baiduMap.getUiSettings();
        //控制缩放
        mUiSettings.setZoomGesturesEnabled(true);
        //支持手势控制
        mUiSettings.setScrollGesturesEnabled(true);
        //支持旋转
        mUiSettings.setRotateGesturesEnabled(true);
        //关闭指南针
        mUiSettings.setCompassEnabled(false);

        // Map taps only close an open info window; route results reach the callbacks registered
        // just below.
        baiduMap.setOnMapClickListener(this);
        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        // Every route search started in this class reports to the matching onGet...RouteResult
        // method here.
        mSearch.setOnGetRoutePlanResultListener(this);




        //获取子view的信息
        int childCount = main_map.getChildCount();
        // Looks through the map's direct children for the zoom buttons and hides the first one
        // found, in addition to the showZoomControls call above; if none is found nothing changes.
        View zoom = null;
        for (int i = 0; i < childCount; i++) {
            View child = main_map.getChildAt(i);
            //缩放按钮的view
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        if (zoom != null) {
            zoom.setVisibility(View.GONE);
        }
        //去掉百度地图的logo图标
        main_map.removeViewAt(1);

        //打开交通图实况
        baiduMap.setTrafficEnabled(true);

        //控制缩放
        MapStatusUpdate sUpdate = MapStatusUpdateFactory.zoomTo(14.0f);
        // Starting zoom of 14; the first location fix later animates to 18, and each drawn route
        // zooms to fit its own span.
        baiduMap.setMapStatus(sUpdate);


        //定位图层显示方式
        mCurrentMode = MyLocationConfiguration.LocationMode.COMPASS;
        // The my-location layer must be on for the setMyLocationData calls in the listener and
        // sensor handler to show the position marker.
        baiduMap.setMyLocationEnabled(true);
        /**
         * 百度定位SDK，要默认初始化，主要是用于定位所在的位置经纬度
         */
        mLocClient = new LocationClient(this);
        //注册监听
        mLocClient.registerLocationListener(myListener);
        // Options ask for GPS, bd09ll coordinates and a new fix about every 1000 ms, each
        // delivered to myListener; positions stored from these fixes are in that same coordinate
        // system.
        LocationClientOption option = new LocationClientOption();
        //打开gps
        option.setOpenGps(true);
        //百度地图的坐标
        option.setCoorType("bd09ll");
        //间隔1000毫秒
        option.setScanSpan(1000);
        //设置选项
        mLocClient.setLocOption(option);
        //开始定位
        mLocClient.start();

    }

    /**
     * Each transport tab restyles the three tabs, clears the map and old overlay, and starts one
     * asynchronous search; the new route appears only when the result callback runs.
     */
    private void initListener() {
        rela_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Taps on the mode bar itself do nothing.
        rela_tran_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tv_bus_foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_bus_foot.setTextColor(Color.parseColor("#ffffff"));
                tv_bus_walk.setTextColor(Color.parseColor("#1E69F5"));
                tv_bus_drive.setTextColor(Color.parseColor("#1E69F5"));
                tv_bus_foot.setBackgroundResource(R.drawable.shpe_bus_selt);
                tv_bus_walk.setBackgroundResource(R.drawable.shpe_bus_nomal);
                tv_bus_drive.setBackgroundResource(R.drawable.shpe_bus_nomal);
                // 重置浏览节点的路线数据
                route = null;
                baiduMap.clear();
                // Walking search between the fixed stNode and enNode; onGetWalkingRouteResult
                // draws the outcome.
                mSearch.walkingSearch(new WalkingRoutePlanOption()
                        .from(stNode).to(enNode));
                nowSearchType = 3;

                // The icon flag is flipped on every tab tap. The old overlay is then removed,
                // while the new search result is still pending.
                useDefaultIcon = !useDefaultIcon;
                if (routeOverlay != null) {
                    routeOverlay.removeFromMap();
                    routeOverlay = null;
                }
            }
        });
        tv_bus_walk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_bus_foot.setTextColor(Color.parseColor("#1E69F5"));
                tv_bus_walk.setTextColor(Color.parseColor("#ffffff"));
                tv_bus_drive.setTextColor(Color.parseColor("#1E69F5"));
                tv_bus_foot.setBackgroundResource(R.drawable.shpe_bus_nomal);
                tv_bus_walk.setBackgroundResource(R.drawable.shpe_bus_selt);
                tv_bus_drive.setBackgroundResource(R.drawable.shpe_bus_nomal);
                // 重置浏览节点的路线数据
                route = null;
                baiduMap.clear();
                //需要切换到该地理位置的city
                String str_city = CitizenApplication.getInstance().getCity();
                // The start city comes from the application object, defaulting when null or empty;
                // the end city is end_city, which still holds its default if reverse geocoding has
                // not answered yet.
                if(str_city==null || TextUtils.isEmpty(str_city)){
                    str_city="上海市";
                }
                // Transit searches take city names besides the two nodes; the result goes to
                // onGetTransitRouteResult.
                mSearch.transitSearch(new TransitRoutePlanOption()
                        .from(stNode).city(str_city).to(enNode).city(end_city));
                nowSearchType = 2;
                useDefaultIcon = !useDefaultIcon;
                if (routeOverlay != null) {
                    routeOverlay.removeFromMap();
                    routeOverlay = null;
                }

            }
        });
        tv_bus_drive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_bus_foot.setTextColor(Color.parseColor("#1E69F5"));
                tv_bus_walk.setTextColor(Color.parseColor("#1E69F5"));
                tv_bus_drive.setTextColor(Color.parseColor("#ffffff"));
                tv_bus_foot.setBackgroundResource(R.drawable.shpe_bus_nomal);
                tv_bus_walk.setBackgroundResource(R.drawable.shpe_bus_nomal);
                tv_bus_drive.setBackgroundResource(R.drawable.shpe_bus_selt);
                // 重置浏览节点的路线数据
                route = null;
                baiduMap.clear();
                // Driving search; onGetDrivingRouteResult draws the first returned line with
                // MyDrivingRouteOverlay.
                mSearch.drivingSearch((new DrivingRoutePlanOption()
                        .from(stNode).to(enNode)));
                nowSearchType = 1;
                useDefaultIcon = !useDefaultIcon;
                if (routeOverlay != null) {
                    routeOverlay.removeFromMap();
                    routeOverlay = null;
                }
            }
        });
        // Opens the full-screen chooser for handing the destination to an external map app.
        rela_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupVerify();
            }
        });
    }

    /**
     * Uses the X value of the orientation sensor registered in onResume as the heading and redraws
     * the location marker only when it moved by more than one unit. Example: lastX 10.0 and x 10.6
     * changes nothing; x 11.3 sets mCurrentDirection to 11 and rebuilds locData with the latest
     * fix's position and accuracy.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        double x = sensorEvent.values[SensorManager.DATA_X];
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (int) x;
            locData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                            // 设置定位数据的方向信息.
                    .direction(mCurrentDirection)
                            // 设置定位数据的纬度
                    .latitude(mCurrentLat)
                            // 设置定位数据的经度
                    .longitude(mCurrentLon).build();
            //手机打开，展示手机的经纬度
            baiduMap.setMyLocationData(locData);
        }
        // lastX follows every reading, so the threshold compares consecutive events rather than
        // the last drawn heading; steps of 0.5 per event never trigger a redraw.
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * 地图的点击事件的监听
     *
     * @param latLng
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // Only closes an info window; taps never change the route or the nodes.
        baiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    /**
     * On failure it hides the mode bar, returns on null and otherwise shows a toast for each
     * listed error code; codes not listed show nothing. On success it resets nodeIndex and draws
     * the first route line, keeping the whole result only when there are several lines.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            // isCreate stays true for the activity's whole life, so any failed or null walking
            // result hides the mode bar, unlike the transit and driving callbacks.
            if (isCreate) {
                rela_tran_mode.setVisibility(View.GONE);
            }
            // A null result has no error field, so the method has to stop here before the checks
            // below read it.
            if (result == null) {
                return;
            }
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                JMToastUtils.showToast(mContext, "检索词有岐义。");

            } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                JMToastUtils.showToast(mContext, "检索地址有岐义。");

            } else if (result.error == SearchResult.ERRORNO.KEY_ERROR) {
                JMToastUtils.showToast(mContext, "key有误。");

            } else if (result.error == SearchResult.ERRORNO.NETWORK_ERROR) {
                JMToastUtils.showToast(mContext, "网络错误。");

            } else if (result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT) {
                JMToastUtils.showToast(mContext, "网络超时。");

            } else if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS) {
                JMToastUtils.showToast(mContext, "该城市不支持公交搜索。");

            } else if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS_2CITY) {
                JMToastUtils.showToast(mContext, "不支持跨城市公交。");

            } else if (result.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
                JMToastUtils.showToast(mContext, "授权未完成。");

            } else if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                JMToastUtils.showToast(mContext, "没有找到检索结果。");

            } else if (result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
                JMToastUtils.showToast(mContext, "起终点太近。");
            }

        }

        // This second chain runs for every non-null result, including failures already toasted
        // above; only AMBIGUOUS_ROURE_ADDR and NO_ERROR lead to further work.
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            result.getSuggestAddrInfo();

        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            nodeIndex = -1;
            // With several lines only the first is drawn and the whole result goes to
            // nowResultwalk; an empty line list draws nothing.
            if (result.getRouteLines().size() > 1) {
                nowResultwalk = result;
                route = result.getRouteLines().get(0);
                WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(baiduMap);
                // The overlay becomes the marker click listener and routeOverlay, so the next tab
                // tap can remove it; zoomToSpan then fits the camera to the line.
                baiduMap.setOnMarkerClickListener(overlay);
                routeOverlay = overlay;
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            } else if (result.getRouteLines().size() == 1) {

                route = result.getRouteLines().get(0);
                WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(baiduMap);
                baiduMap.setOnMarkerClickListener(overlay);
                routeOverlay = overlay;
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();


            }
        }

    }

    /**
     * Same flow as the walking callback but without hiding the mode bar; on success the first
     * transit line is drawn with MyTransitRouteOverlay and the whole result is kept in
     * nowResultransit when there are several lines.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            if (result == null) {
                return;
            }

            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                JMToastUtils.showToast(mContext, "检索词有岐义。");

            } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                JMToastUtils.showToast(mContext, "检索地址有岐义。");

            } else if (result.error == SearchResult.ERRORNO.KEY_ERROR) {
                JMToastUtils.showToast(mContext, "key有误。");

            } else if (result.error == SearchResult.ERRORNO.NETWORK_ERROR) {
                JMToastUtils.showToast(mContext, "网络错误。");

            } else if (result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT) {
                JMToastUtils.showToast(mContext, "网络超时。");

            } else if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS) {
                JMToastUtils.showToast(mContext, "该城市不支持公交搜索。");

            } else if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS_2CITY) {
                JMToastUtils.showToast(mContext, "不支持跨城市公交。");

            } else if (result.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
                JMToastUtils.showToast(mContext, "授权未完成。");

            } else if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                JMToastUtils.showToast(mContext, "没有找到检索结果。");

            } else if (result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
                JMToastUtils.showToast(mContext, "起终点太近。");
            }
        }

        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 出现歧义，就会返回建议地址
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            nodeIndex = -1;
            if (result.getRouteLines().size() > 1) {
                nowResultransit = result; //公交路线
                route = result.getRouteLines().get(0);
                TransitRouteOverlay overlay = new MyTransitRouteOverlay(baiduMap);
                baiduMap.setOnMarkerClickListener(overlay);
                routeOverlay = overlay;
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();

            } else if (result.getRouteLines().size() == 1) {
                route = result.getRouteLines().get(0);
                TransitRouteOverlay overlay = new MyTransitRouteOverlay(baiduMap);
                baiduMap.setOnMarkerClickListener(overlay);
                routeOverlay = overlay;
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();

            }
        }

    }

    /**
     * Mass transit, indoor and biking results are ignored; no search of those kinds is started in
     * this class.
     */
    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    /**
     * Same flow as the transit callback for driving, keeping the whole result in nowResultdrive
     * when there are several lines.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            if (result == null) {
                return;
            }
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                JMToastUtils.showToast(mContext, "检索词有岐义。");

            } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                JMToastUtils.showToast(mContext, "检索地址有岐义。");

            } else if (result.error == SearchResult.ERRORNO.KEY_ERROR) {
                JMToastUtils.showToast(mContext, "key有误。");

            } else if (result.error == SearchResult.ERRORNO.NETWORK_ERROR) {
                JMToastUtils.showToast(mContext, "网络错误。");

            } else if (result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT) {
                JMToastUtils.showToast(mContext, "网络超时。");

            } else if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS) {
                JMToastUtils.showToast(mContext, "该城市不支持公交搜索。");

            } else if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS_2CITY) {
                JMToastUtils.showToast(mContext, "不支持跨城市公交。");

            } else if (result.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
                JMToastUtils.showToast(mContext, "授权未完成。");

            } else if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                JMToastUtils.showToast(mContext, "没有找到检索结果。");

            } else if (result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
                JMToastUtils.showToast(mContext, "起终点太近。");
            }
        }

        // AMBIGUOUS_ROURE_ADDR does nothing beyond its toast, and other failures also end here
        // with only their toast.
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            nodeIndex = -1;
            if (result.getRouteLines().size() > 1) {
                nowResultdrive = result;
                route = result.getRouteLines().get(0);
                DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(baiduMap);
                routeOverlay = overlay;
                baiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();


            } else if (result.getRouteLines().size() == 1) {
                route = result.getRouteLines().get(0);
                DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(baiduMap);
                routeOverlay = overlay;
                baiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();

            }
        }


    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * Walking overlay that only swaps in the icon_st and icon_en drawables for the start and end
     * markers; the drawing itself comes from WalkingRouteOverlay.
     */
    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        }

    }

    /**
     * 定义地图配置
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Every fix refreshes the current latitude, longitude and accuracy read by
         * onSensorChanged. Only the first fix pushes location data to the map, stores the position
         * on the application object and animates the camera to it at zoom 18; after that the
         * marker moves only when the heading changes.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes arriving without a map view are dropped.
            if (location == null || main_map == null) {
                return;
            }
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();
            // isFirstLoc is never set back to true, so the camera jumps to the user once per
            // activity instance.
            if (isFirstLoc) {
                isFirstLoc = false;
                locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(mCurrentDirection)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                baiduMap.setMyLocationData(locData);
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                // The external navigation methods read this stored value as the origin when
                // tapped; initPlanNode reads it only during onCreate.
                CitizenApplication.getInstance().setLocations(ll);
                //缩放成18
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }

        }

        // 接收异步返回的poi的结果
        public void onReceivePoi(BDLocation poiLocation) {

        }
    }


    /**
     * Driving overlay with the same custom start and end markers as the walking one.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        }

    }

    /**
     * Transit overlay with the same custom start and end markers.
     */
    private class MyTransitRouteOverlay extends TransitRouteOverlay {

        public MyTransitRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);

        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        }

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * Takes the city from the address detail on success; a null or failed result puts the default
     * back, so end_city never keeps a value from an earlier lookup.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            end_city = reverseGeoCodeResult.getAddressDetail().city;
        } else {
            end_city = "上海市";
        }
    }

    /**
     * 选择百度地图或高德地图进行导航
     */
    private void showPopupVerify() {

        // Builds a popup as wide and tall as the display in pixels, focusable and with a
        // transparent background, centred on screen; each of its three buttons dismisses it.
        View vv = View.inflate(this, R.layout.guide_choose, null);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        pw = new PopupWindow(vv, width, height);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.trasparent)); // 透明
        pw.setOutsideTouchable(false);
        pw.showAtLocation(vv, Gravity.CENTER, 0, 0);


        Button gaode_map = (Button) vv.findViewById(R.id.gaode_map);


        Button baidu_map = (Button) vv.findViewById(R.id.baidu_map);


        Button dismiss = (Button) vv.findViewById(R.id.dismiss);

        // Hands off to the app with package com.autonavi.minimap after converting coordinates, or
        // shows a toast if that package is not installed.
        gaode_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                //高德地图导航
                if (isAvilible(Citizen_Activity_Network_Navigation.this, "com.autonavi.minimap")) {
                    gotoGaoDeMapNavigation(longitude_str, latitude_str);
                } else {
                    Toast.makeText(Citizen_Activity_Network_Navigation.this, "您的手机未安装高德地图...", Toast.LENGTH_LONG).show();
                }
                pw.dismiss();
            }
        });

        // Hands off to the app with package com.baidu.BaiduMap with the raw extras, or shows a
        // toast if that package is not installed.
        baidu_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                //百度地图导航

                if (isAvilible(Citizen_Activity_Network_Navigation.this, "com.baidu.BaiduMap")) {
                    gotoMapNavigation(longitude_str, latitude_str);
                } else {
                    Toast.makeText(Citizen_Activity_Network_Navigation.this, "您的手机未安装百度地图...", Toast.LENGTH_LONG).show();
                }
                pw.dismiss();
            }
        });

        // Closes the chooser without starting anything.
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                pw.dismiss();

            }
        });
    }

    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param context
     * @param packageName：应用包名
     * @return
     */
    private boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // Collects every installed package name, then the method answers whether the list
            // contains packageName; a null package list gives false.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    /**
     * 高德地图
     *
     * @param longitude ：目的地经度
     * @param latitude  ：目的地纬度
     */
    private void gotoGaoDeMapNavigation(String longitude, String latitude) {
        // GPSToBaiDu.bd_decrypt returns a comma-separated string whose first part is used as
        // longitude and second as latitude, matching its longitude-then-latitude arguments.
        // Double.valueOf throws if the extras were missing or not numbers.
        if (isAvilible(this, "com.autonavi.minimap")) {
            //百度坐标转换为高德坐标
            String[] strs = GPSToBaiDu.bd_decrypt(Double.valueOf(longitude), Double.valueOf(latitude)).
                    split(",");
            String t_longitude = strs[0]; //目的地经度
            String t_latitude = strs[1]; //目的地纬度

            String ypoint_str;
            // The origin is the stored location converted the same way, or the converted (0, 0)
            // point when no location was ever stored.
            if (CitizenApplication.getInstance().getLocations() != null) {
                ypoint_str = GPSToBaiDu.bd_decrypt(Double.valueOf(CitizenApplication.getInstance().getLocations().longitude), Double.valueOf(CitizenApplication.getInstance().getLocations().latitude));
            } else {
                ypoint_str = GPSToBaiDu.bd_decrypt(Double.valueOf(0), Double.valueOf(0));
            }


            String[] strs_y = ypoint_str.split(",");
            String y_longitude = strs_y[0]; //原点经度
            String y_latitude = strs_y[1]; //原点纬度

            // Arguments go destination first, then origin, each with longitude before latitude.
            gotoGAoDeMapNavigation(t_longitude, t_latitude, y_longitude, y_latitude);
        } else {
            Toast.makeText(this, "您的手机未安装高德地图...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 高德地图导航
     */
    private void gotoGAoDeMapNavigation(String t_longitude, String t_latitude, String y_longitude, String y_latitude) {
        if (isAvilible(this, "com.autonavi.minimap")) {
            //已经转换为高德坐标
            StringBuffer stringBuffer = new StringBuffer()
                    .append("androidamap://showTraffic?")
                    .append("sourceApplication=softname&poiid=BGVIS1&")
                    .append("lat=").append(t_latitude).append("&lon")
                    .append(t_longitude)
                    .append("&level=10&dev=0");
            // The route URI gives the start as slat and slon and the destination as dlat and dlon,
            // both in the converted coordinates, with fixed display names for both ends.
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse("androidamap://route?" +
                            "sourceApplication=softname&" +
                            "slat=" + y_latitude + "&" +
                            "slon=" + y_longitude + "&" +
                            "sname=当前位置&" +
                            "dlat=" + t_latitude + "&" +
                            "dlon=" + t_longitude + "&" +
                            "dname=目的地" +
                            "&dev=0" +
                            "&m=0" +
                            "&t=2&showType=1"));
            // Restricting the intent to that package keeps the VIEW action from being offered to
            // other apps.
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        } else {
            Toast.makeText(this, "您的手机未安装高德地图...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 百度地图
     *
     * @param longitude
     * @param latitude
     */
    private void gotoMapNavigation(String longitude, String latitude) {
        // Here the raw extras go in unconverted, latitude before longitude, and the origin is the
        // stored location or 0,0 when none was stored.
        if (isAvilible(this, "com.baidu.BaiduMap")) {//传入指定应用包名
            try {
                Intent intent_baidu;
                if (CitizenApplication.getInstance().getLocations() != null) {
                    // Intent.getIntent parses the intent: URI, taking the scheme and target
                    // package from the part after #Intent; mode=driving asks for a driving route.
                    intent_baidu = Intent.getIntent("intent://map/direction?" +
                            "origin=latlng:" + CitizenApplication.getInstance().getLocations().latitude + "," +
                            CitizenApplication.getInstance().getLocations().longitude +
                            "|name:当前位置&" +
                            "destination=latlng:" + latitude + "," +
                            longitude + "|name:景点位置&" +         //终点
                            "mode=driving&" +          //导航路线方式
                            "region=xxx&" +
                            "src=yourCompanyName|yourAppName#Intent;" +
                            "scheme=bdapp;package=com.baidu.BaiduMap;end");
                    startActivity(intent_baidu);
                } else {
                    intent_baidu = Intent.getIntent("intent://map/direction?" +
                            "origin=latlng:" + 0 + "," +
                            0 +
                            "|name:当前位置&" +
                            "destination=latlng:" + latitude + "," +
                            longitude + "|name:景点位置&" +         //终点
                            "mode=driving&" +          //导航路线方式
                            "region=xxx&" +
                            "src=yourCompanyName|yourAppName#Intent;" +
                            "scheme=bdapp;package=com.baidu.BaiduMap;end");
                    startActivity(intent_baidu);
                }


            } catch (URISyntaxException e) {
                // A malformed URI is only logged; no toast is shown and nothing starts.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "您的手机未安装百度地图...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 供路线选择的Dialog
     */
    class MyTransitDlg extends Dialog {

        /**
         * Route lines to list; the adapter built from them fills the ListView in onCreate.
         */
        private List<? extends RouteLine> mtransitRouteLines;
        private ListView transitRouteList;
        private RouteLineAdapter mTransitAdapter;

        /**
         * Must be set through setOnItemInDlgClickLinster before an item is tapped, since the item
         * click calls it without a null check.
         */
        OnItemInDlgClickListener onItemInDlgClickListener;

        public MyTransitDlg(Context context, int theme) {
            super(context, theme);
        }

        public MyTransitDlg(Context context, List<? extends RouteLine> transitRouteLines, RouteLineAdapter.Type
                type) {
            // Theme 0 lets Dialog fall back to the context's default dialog theme.
            this(context, 0);
            mtransitRouteLines = transitRouteLines;
            mTransitAdapter = new RouteLineAdapter(context, mtransitRouteLines, type);
            // Requesting no title here, before onCreate calls setContentView, is needed because
            // window features cannot be requested once content is set.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);


        }

        @Override
        public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
            super.setOnDismissListener(listener);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_transit_dialog);
            transitRouteList = (ListView) findViewById(R.id.transitList);
            transitRouteList.setAdapter(mTransitAdapter);


            transitRouteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reports the tapped position, closes the dialog and clears hasShownDialogue
                    // on the enclosing activity.
                    onItemInDlgClickListener.onItemClick(position);
                    MyTransitDlg.this.dismiss(); //关闭对话框
                    hasShownDialogue = false;
                }
            });
        }

        public void setOnItemInDlgClickLinster(OnItemInDlgClickListener itemListener) {
            this.onItemInDlgClickListener = itemListener;
        }

    }

    // 供路线选择的Dialog点击
    interface OnItemInDlgClickListener {
        /**
         * Receives the list position of the route line tapped in MyTransitDlg.
         */
        public void onItemClick(int position);
    }


    /**
     * Stops sensor and location updates while the activity is not in the foreground; onResume
     * restarts both.
     */
    @Override
    protected void onPause() {
        mSensorManager.unregisterListener(this);
        mLocClient.stop();
        main_map.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        main_map.onResume();
        // The client was already started in initView, so the first onResume skips this; later it
        // restarts what onPause stopped.
        if (!mLocClient.isStarted()) {
            mLocClient.start();
        }
        // Orientation readings at UI rate feed onSensorChanged; onPause unregisters this listener.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Stops location, turns off the my-location layer and releases the geocoder, route search and
     * map view, after which none of them may be used.
     */
    @Override
    protected void onDestroy() {
        //请求停止
        mLocClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mSearch_geoCoder.destroy();
        mSearch.destroy();
        main_map.onDestroy();
        super.onDestroy();

    }


}
