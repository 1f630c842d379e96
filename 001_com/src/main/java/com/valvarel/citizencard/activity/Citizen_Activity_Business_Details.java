package com.valvarel.citizencard.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valvarel.citizencard.CitizenApplication;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.Citizen_Adapter_Business_Details;
import com.valvarel.citizencard.adapter.Citizen_Adapter_Business_Seleted;
import com.valvarel.citizencard.bean.CitizenBusinessDetailsList;
import com.valvarel.citizencard.bean.CitizenBusinessDetailsSearchList;
import com.valvarel.citizencard.bean.CitizenSearchBean;
import com.valvarel.citizencard.bean.LongitudeLatitudeBean;
import thirdparty.leobert.pvselectorlib.jmsdkvideoeditlib.JMToastUtils;
import com.valvarel.citizencard.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.xutils.common.util.DensityUtil;
import org.json.JSONObject;

public class Citizen_Activity_Business_Details extends BaseNetActivity implements SensorEventListener, OnGetGeoCoderResultListener {
    private Context mContext;
    private ImageView nav_icon_back;
    private TextView tv_title_business;
    private View view_city_map;
    private View view_search_navation;

    ListView xListView;
    private ImageView nav_icon_map;
    private RelativeLayout rela_list;

    private RelativeLayout rela_map;

    // 定位相关
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private Double lastX = 0.0;
    private int mCurrentDirection = 0;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private float mCurrentAccracy;
    private float direction;

    MapView main_map;
    BaiduMap baiduMap;
    boolean isFirstLoc = true;// 是否首次定位
    private MyLocationData locData;
    /**
     * This is ARGB 0xAAFFFF88 written as a signed int: 0xAAFFFF88 − 2^32 = −1426063480.
     */
    private static final int accuracyCircleFillColor = -1426063480;    //定位范围圆的填充颜色
    private static final int accuracyCircleStrokeColor = 0xAA00FF00;   //定位范围圆的边界颜色

    private UiSettings mUiSettings;
    private RelativeLayout rela_down_seleted;
    ListView list_dwon_seleted;
    private View view_city_tatol_service;
    private TextView tv_city_tatol_service;
    private View view_city_tatol_area;
    private TextView tv_city_tatol_area;
    private View view_city_distance_nearest;
    private TextView tv_city_distance_nearest;
    private boolean is_show_seleted = false;
    private String selected_flag = "1";
    private boolean is_show_list = true;
    private String[] array_sele = {"全部服务", "市民卡售后", "昆通卡售后", "校园卡、老年卡、爱心办理", "全部服务", "市民卡售后", "昆通卡售后", "校园卡、老年卡、爱心办理"};

    BitmapDescriptor mCurrentMarker;

    private Citizen_Adapter_Business_Details adapter;
    private TextView txt_tatol_type;
    private TextView txt_tatol_business;
    private TextView txt_distance_near;
    private TextView txt_tatol_content;
    private RelativeLayout rela_service;
    private RelativeLayout line_service;
    private View view_view_service;
    private View view_view_service_line;
    private RelativeLayout rela_search_top;
    private View view_search;
    private EditText etSearch;
    private ImageView img_deleted_city;
    private View view_cacel;
    private RelativeLayout rela_bar_main;

    private View view_hide_show;

    private int seleted_item=0;
    private Citizen_Adapter_Business_Seleted adapter_seleted;
    private int requestCode = 2000;
    private List<CitizenBusinessDetailsList.ApiResultBean> businessDetailsLists = new ArrayList<>();

    private CitizenBusinessDetailsSearchList citizenSearchBusinessList = new CitizenBusinessDetailsSearchList();
    private List<CitizenSearchBean> searchList = new ArrayList<>();

    private List<CitizenBusinessDetailsSearchList.ApiResultBean.ServicesBean> getServicesBean = new ArrayList<>();
    private List<CitizenBusinessDetailsSearchList.ApiResultBean.AreasBean> getAreasBean  = new ArrayList<>();
    private List<CitizenBusinessDetailsSearchList.ApiResultBean.DistancesBean> getDistancesBean  = new ArrayList<>();
    private List<CitizenBusinessDetailsSearchList.ApiResultBean.SellerTypesBean> getSellerTypesBean = new ArrayList<>();

    /**
     * These coordinates are bd09ll longitude and latitude strings, in the same order as addresss.
     */
    private String[] longitudes = {"120.795433", "120.655153","120.752566","120.752889","120.747787","120.754111","120.761082","120.710884","120.633486"};
    private String[] latitudes = {"31.366747", "31.308639","31.32357","31.325051","31.320639","31.317585","31.318634","31.316135","31.311446"};
    private String[] addresss = {"唯亭站","苏州大学","中国银行","中海国际社区二区","方舟邻里中心","中海8号公馆","七里香都","桃花岛码头","苏州公园"};

    private List<LongitudeLatitudeBean> longLatList = new ArrayList<>();

    private String areaId="0";//行政区域id,默认传0

    private String lengthId="0";//距离id

    private String serviceId="0";//服务id

    private String sellerType="0";//商家类型id

    private String address_location="";

    GeoCoder mSearch_geoCoder = null; // 搜索模块
    private RelativeLayout app_loading_no_data;

    private boolean is_need_claose=false;

    private String leftLat="0";
    private String leftLon="0";
    private String rightLat="0";
    private String rightLon="0";

    private Handler handler = new Handler();
    private String key_search="";
    private String currentId="0";

    private String flag_navi="1";//1 网点 2商家

    private String rollFlag="1";//0是上拉 1是下拉
    private String pageSize="20";
    private PullToRefreshScrollView scrollView;
    private boolean is_resh=false;

    private String refresh_mode="1";//刷新类型，默认为1，2为下拉，3为上拉。

    private int page_mun=1;
    private int requestSeq = 0;

    private String show_data_flag="1";
    private boolean is_open_seeting=false;
    private boolean isCreate=false;

    private String default_latitude="31.390657";
    private String default_longitude="120.986667";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citizen_activity_business_details);

        setErrorNoNetWorkMarginTop(DensityUtil.dip2px(49));

        mContext = this;
        isCreate=true;
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // "1" selects service points and "2" selects sellers. Any other value leaves the title and
        // tab labels from the layout.
        flag_navi=getIntent().getStringExtra("ServiceType");
        initView();

        initListener();

        clearDataAll();

        httpGetSearchBusinessIndex();
        initSeletedData();
        initSeletedData_shangjia();

        boolean is_open_gps= isOPen(mContext);


        // The prompt only appears when neither GPS nor network location is enabled. Choosing "好"
        // closes this screen.
        if(!is_open_gps){
            openGPS(mContext);
            callPhoneCitizen();
        }
    }

    @Override
    public void reHttp() {
        clearDataAll();
    }

    public boolean isOPen(final Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        // Either provider is enough to count location as on.
        if (gps || network) {
            return true;
        }
        return false;
    }

    private void callPhoneCitizen() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage("此服务需要开启定位，请开启定位后重试。");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 0);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static final void openGPS(Context context) {
        Intent GPSIntent = new Intent();
        GPSIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
        GPSIntent.setData(Uri.parse("custom:3"));
        try {
            // This sends a broadcast to the system settings widget provider. A cancelled intent is
            // only logged.
            PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * This falls back to the fixed default coordinates until a location has been stored in the
     * application.
     */
    private void searCherInfo(){
        if(CitizenApplication.getInstance().getLocations()!=null){
            htppGetBusinessDetails(""+CitizenApplication.getInstance().getLocations().latitude,""+CitizenApplication.getInstance().getLocations().longitude);
        }else{
            htppGetBusinessDetails(default_latitude,default_longitude);
        }
     }

    private void initLongLatData() {
        longLatList.clear();
        // The three arrays are parallel and indexed by the longitudes length, so all three must
        // have the same number of entries.
        for (int i = 0; i < longitudes.length; i++) {
            LongitudeLatitudeBean latbean = new LongitudeLatitudeBean();
            latbean.setName(addresss[i]);
            latbean.setLongitude(longitudes[i]);
            latbean.setLatitude(latitudes[i]);
            longLatList.add(latbean);
        }
        if(longLatList!=null&&longLatList.size()>0){
            addPoint(longLatList);
        }
    }

    private BitmapDescriptor bitmap;
    private Marker marker;
    private int position;

    private void addPoint(List<LongitudeLatitudeBean> mpois) {
        baiduMap.clear();
        int size = mpois.size();
        LatLng llA;
        for (int i = 0; i < size; i++) {
            LongitudeLatitudeBean p = mpois.get(i);
            bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_ct_navation_red);
            OverlayOptions oo = null;
            // Rows with a null or empty latitude get no marker. Longitude is parsed without a
            // check, so a bad value throws.
            if (!"".equals(p.getLatitude()) && p.getLatitude() != null) {
                llA = new LatLng(Double.parseDouble(p.getLatitude()), Double.parseDouble(p.getLongitude()));
                oo = new MarkerOptions().icon(bitmap).zIndex(i)
                        .position(llA).draggable(true);
                marker = (Marker) baiduMap.addOverlay(oo);
            }

        }
    }

    private void addPointHTTP(List<CitizenBusinessDetailsList.ApiResultBean> mpois) {
        baiduMap.clear();
        int size = mpois.size();
        LatLng llA;
        for (int i = 0; i < size; i++) {
            CitizenBusinessDetailsList.ApiResultBean p = mpois.get(i);
            bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_ct_navation_red);
            OverlayOptions oo = null;
            if (!"".equals(p.getLatitude()) && p.getLatitude() != null) {
                llA = new LatLng(Double.parseDouble(p.getLatitude()), Double.parseDouble(p.getLongitude()));
                // The z-index holds the row's index in the source list, and the marker-click
                // handler uses it to look the row up again. With 3 rows, the markers get z-index
                // 0, 1 and 2.
                oo = new MarkerOptions().icon(bitmap).zIndex(i)
                        .position(llA).draggable(true);
                marker = (Marker) baiduMap.addOverlay(oo);
            }

        }
    }

    private void httpGetSearchBusinessIndex(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("category",""+flag_navi);

        showProgressDialog("正在加载", false);
        HttpRequest.getInstance().post("site/conditions", params, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if (!isFinishing()) {
                    try{
                        JSONObject jsonObject = new JSONObject(object.toString());
                        // A response counts as success only if retState equals "success" ignoring
                        // case and retCode is "0000". Otherwise the filter labels keep their
                        // initial text.
                        if (jsonObject.get("retState").toString().toLowerCase().equals("success") && jsonObject.get("retCode").toString().equals("0000")) {
                            citizenSearchBusinessList = new Gson().fromJson(object.toString(), CitizenBusinessDetailsSearchList.class);
                            getServicesBean=citizenSearchBusinessList.getApiResult().getServices();
                            getAreasBean=citizenSearchBusinessList.getApiResult().getAreas();
                            getDistancesBean=citizenSearchBusinessList.getApiResult().getDistances();
                            getSellerTypesBean=citizenSearchBusinessList.getApiResult().getSellerTypes();
                            // Mode "2" fills the four seller tabs and mode "1" fills the three
                            // service tabs. Each tab shows the first entry of its list.
                            if("2".equals(flag_navi)){
                                if(getSellerTypesBean!=null&&getSellerTypesBean.size()>0){
                                    txt_tatol_type.setText(""+getSellerTypesBean.get(0).getName());
                                }
                                if(getAreasBean!=null&&getAreasBean.size()>0){
                                    txt_tatol_business.setText(""+getAreasBean.get(0).getName());
                                }
                                if(getDistancesBean!=null&&getDistancesBean.size()>0){
                                    txt_distance_near.setText(""+getDistancesBean.get(0).getName());
                                }
                                if(getServicesBean!=null&&getServicesBean.size()>0){
                                    txt_tatol_content.setText(""+getServicesBean.get(0).getName());
                                }
                            }else if("1".equals(flag_navi)){
                                if(getServicesBean!=null&&getServicesBean.size()>0){
                                    tv_city_tatol_service.setText(""+getServicesBean.get(0).getName());
                                }
                                if(getAreasBean!=null&&getAreasBean.size()>0){
                                    tv_city_tatol_area.setText(""+getAreasBean.get(0).getName());
                                }
                                if(getDistancesBean!=null&&getDistancesBean.size()>0){
                                    tv_city_distance_nearest.setText(""+getDistancesBean.get(0).getName());
                                }
                            }
                        }
                    }catch (Exception e){

                    }
                    hideProgressDialog();
                }
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (!isFinishing()&&!isPause()) {
                    hideProgressDialog();
                }
            }
        });

    }

    private void htppGetBusinessDetails(String latitude,String longitude) {
        if (!isFinishing()) {
            // Adding "" turns the editable text into a String. An empty box sends an empty key.
            String info_sear = etSearch.getText() + "";
            if (info_sear != null && !TextUtils.isEmpty(info_sear)) {
                key_search = info_sear;
            } else {
                key_search = "";
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("areaId", areaId);
            params.put("currentId", ""+currentId);
            params.put("key", key_search);
            params.put("latitude", latitude);
            params.put("leftLat", ""+leftLat);
            params.put("leftLon", ""+leftLon);
            params.put("lengthId", lengthId);
            params.put("longitude", longitude);
            params.put("pageSize", ""+pageSize);
            params.put("rightLat", ""+rightLat);
            params.put("rightLon", ""+rightLon);
            params.put("rollFlag", ""+rollFlag);

            params.put("serviceId", serviceId);
            params.put("category", flag_navi);
            params.put("sellerType", sellerType);

            showProgressDialog("正在加载", false);
            final int seq = ++requestSeq;
            HttpRequest.getInstance().post("site/list", params, new HttpRequest.ResponseListener() {
                @Override
                public void onSuccess(Object object) {
                    if (!isFinishing() && seq == requestSeq) {
                        try{
                            JSONObject jsonObject = new JSONObject(object.toString());
                            if (jsonObject.get("retState").toString().toLowerCase().equals("success") && jsonObject.get("retCode").toString().equals("0000")) {
                                CitizenBusinessDetailsList cityBusinDetail = new Gson().fromJson(object.toString(), CitizenBusinessDetailsList.class);
                                String api_string=""+cityBusinDetail.getApiResult();
                                // An empty result prints as "[]", so this check only fires when
                                // the page came back empty. On a pull-up load (mode "3"), it then
                                // turns off pull-up until the next response that has rows.
                                if(api_string!=null&&"[]".equals(api_string)&&"3".equals(refresh_mode)){
                                    scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    JMToastUtils.showToast(mContext,"无更多数据了");
                                }else{
                                    scrollView.setMode(PullToRefreshBase.Mode.BOTH);
                                }

                                // Rows are appended, not replaced. A pull-up keeps the earlier
                                // pages, so every fresh query must clear the list before calling
                                // this method.
                                businessDetailsLists.addAll(cityBusinDetail.getApiResult());
                            }
                            // For a non-null list this test always passes, so markers are redrawn
                            // even for an empty page. Because addPointHTTP clears the map first,
                            // this leaves it blank.
                            if (businessDetailsLists != null && businessDetailsLists.size() >= 0) {
                                addPointHTTP(businessDetailsLists);
                                adapter.notifyDataSetChanged();
                            }else{
                                baiduMap.clear();
                            }
                            if (businessDetailsLists != null && businessDetailsLists.size() > 0) {
                                app_loading_no_data.setVisibility(View.GONE);
                            } else {
                                app_loading_no_data.setVisibility(View.VISIBLE);
                            }
                            // The refresh mode goes back to "1" after every handled response, so
                            // the "no more data" check only applies to the pull-up that asked for
                            // it.
                            refresh_mode="1";
                            scrollView.onRefreshComplete();
                        }catch (Exception e){
                            refresh_mode="1";
                            scrollView.onRefreshComplete();
                        }
                        hideProgressDialog();

                    }
                }

                @Override
                public void onResponse(String requestUrl, String response, Headers headers) {
                    // Ending the pull gesture here lets the refresh indicator stop even when
                    // onSuccess returns early.
                    scrollView.onRefreshComplete();
                }

                @Override
                public void onError(int errorCode, String msg) {
                    if (!isFinishing()) {
                        // Only error code 1003 shows the no-network view. Every error hides the
                        // progress dialog and resets the refresh state.
                        if(errorCode == 1003){
                            setErrorNoNetWorkVisiable();
                        }
                        hideProgressDialog();
                        refresh_mode = "1";
                        scrollView.onRefreshComplete();
                    }
                }
            });
        }
    }

    private void initView() {
        nav_icon_back = (ImageView) findViewById(R.id.nav_icon_back);
        tv_title_business = (TextView) findViewById(R.id.tv_title_business);

        view_city_map = findViewById(R.id.view_city_map);
        view_search_navation = findViewById(R.id.view_search_navation);

        nav_icon_map=(ImageView)findViewById(R.id.nav_icon_map);
        xListView=(ListView)findViewById(R.id.xListView);
        list_dwon_seleted=(ListView) findViewById(R.id.list_dwon_seleted);
        view_hide_show=findViewById(R.id.view_hide_show);

        rela_list=(RelativeLayout)findViewById(R.id.rela_list);
        rela_map=(RelativeLayout)findViewById(R.id.rela_map);
        rela_down_seleted=(RelativeLayout)findViewById(R.id.rela_down_seleted);

        view_city_tatol_service=findViewById(R.id.view_city_tatol_service);
        tv_city_tatol_service=(TextView) findViewById(R.id.tv_city_tatol_service);

        view_city_tatol_area=findViewById(R.id.view_city_tatol_area);
        tv_city_tatol_area=(TextView) findViewById(R.id.tv_city_tatol_area);

        view_city_distance_nearest=findViewById(R.id.view_city_distance_nearest);
        tv_city_distance_nearest=(TextView)findViewById(R.id.tv_city_distance_nearest);

        txt_tatol_type=(TextView)findViewById(R.id.txt_tatol_type);
        txt_tatol_business=(TextView)findViewById(R.id.txt_tatol_business);
        txt_distance_near=(TextView)findViewById(R.id.txt_distance_near);
        txt_tatol_content=(TextView)findViewById(R.id.txt_tatol_content);

        rela_service=(RelativeLayout)findViewById(R.id.rela_service);
        view_view_service=findViewById(R.id.view_view_service);
        line_service=(RelativeLayout)findViewById(R.id.line_service);
        view_view_service_line=findViewById(R.id.view_view_service_line);

        if("1".equals(flag_navi)){
            tv_title_business.setText("昆山市民卡服务网点");
            tv_city_tatol_service.setText("全部服务");
            tv_city_tatol_area.setText("全部区域");
            tv_city_distance_nearest.setText("离我最近");
            rela_service.setVisibility(View.VISIBLE);
            view_view_service.setVisibility(View.VISIBLE);
            line_service.setVisibility(View.GONE);
            view_view_service_line.setVisibility(View.GONE);
        }else if("2".equals(flag_navi)){
            tv_title_business.setText("全部类别");
            tv_city_tatol_service.setText("全部商圈");
            tv_city_tatol_area.setText("离我最近");
            tv_city_distance_nearest.setText("全部性质");
            rela_service.setVisibility(View.GONE);
            view_view_service.setVisibility(View.GONE);
            line_service.setVisibility(View.VISIBLE);
            view_view_service_line.setVisibility(View.VISIBLE);
        }
        rela_search_top=(RelativeLayout)findViewById(R.id.rela_search_top);
        view_search=findViewById(R.id.view_search);
        etSearch=(EditText)findViewById(R.id.etSearch);
        img_deleted_city=(ImageView)findViewById(R.id.img_deleted_city);
        view_cacel=findViewById(R.id.view_cacel);
        rela_bar_main=(RelativeLayout)findViewById(R.id.rela_bar_main);
        app_loading_no_data = (RelativeLayout) findViewById(R.id.app_loading_no_data);
        app_loading_no_data.setVisibility(View.GONE);

        adapter=new Citizen_Adapter_Business_Details(mContext,businessDetailsLists,R.layout.citizen_item_business_details);
        xListView.setAdapter(adapter);

        adapter_seleted=new Citizen_Adapter_Business_Seleted(mContext,searchList,R.layout.citizen_item_business_select);
        list_dwon_seleted.setAdapter(adapter_seleted);


        if(is_show_list){
            nav_icon_map.setImageResource(R.drawable.icon_city_map);
            rela_list.setVisibility(View.VISIBLE);
            rela_map.setVisibility(View.GONE);
        }else{
            nav_icon_map.setImageResource(R.drawable.icon_city_bus_list);
            rela_list.setVisibility(View.GONE);
            rela_map.setVisibility(View.VISIBLE);
        }

        scrollView = (PullToRefreshScrollView) findViewById(R.id.sv_pull_to_refresh);
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                is_resh=false;
                currentId="0";
                rollFlag="1";
                refresh_mode="2";
                businessDetailsLists.clear();
                searCherInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                if (businessDetailsLists != null&&businessDetailsLists.size()>=1) {
                    is_resh=true;
                    // Paging is cursor based. The siteId of the last loaded row goes to the server
                    // with rollFlag "0" to ask for the rows after it.
                    currentId=""+businessDetailsLists.get(businessDetailsLists.size()-1).getSiteId();
                    rollFlag="0";
                    refresh_mode="3";

                }else{
                    currentId="0";
                    rollFlag="1";

                    refresh_mode="2";
                }
                searCherInfo();
            }
        });

        main_map = (MapView) findViewById(R.id.main_map_deails);
        main_map.showZoomControls(false);
        baiduMap = main_map.getMap();

        mSearch_geoCoder = GeoCoder.newInstance();
        mSearch_geoCoder.setOnGetGeoCodeResultListener(this);

        mUiSettings = baiduMap.getUiSettings();
        mUiSettings.setZoomGesturesEnabled(true);

        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        mUiSettings.setCompassEnabled(false);

        int childCount =main_map.getChildCount();
        View zoom = null;
        for (int i = 0; i < childCount; i++) {
            View child = main_map.getChildAt(i);

            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        // This hides the map's built-in zoom buttons if a ZoomControls child is found.
        if (zoom != null) {
            zoom.setVisibility(View.GONE);
        }
        main_map.removeViewAt(1);
        baiduMap.setTrafficEnabled(true);

        MapStatusUpdate sUpdate = MapStatusUpdateFactory.zoomTo(14);
        baiduMap.setMapStatus(sUpdate);
        baiduMap.setMyLocationEnabled(true);

        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Fixes arrive in bd09ll, the coordinate type the map expects, and are requested every
        // 1000 ms.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // The map centres on the default point at zoom 18 until the first fix moves it.
        LatLng ll = new LatLng(Double.parseDouble(default_latitude), Double.parseDouble(default_longitude));
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    private void initListener() {

        final Drawable drawable = getResources().getDrawable(R.drawable.city_triangle_opy);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        final Drawable drawable_two = getResources().getDrawable(R.drawable.city_triangle_totop);
        drawable_two.setBounds(0, 0, drawable_two.getMinimumWidth(), drawable_two.getMinimumHeight());

        final Drawable drawable_three = getResources().getDrawable(R.drawable.city_triangle_opy);
        drawable_three.setBounds(0, 0, drawable_three.getMinimumWidth(), drawable_three.getMinimumHeight());

        nav_icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        view_search_navation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent search_intent=new Intent(mContext,Citizen_Activity_Business_Search.class);
                search_intent.putExtra("category",""+flag_navi);
                startActivityForResult(search_intent,requestCode);
            }
        });

        view_city_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rela_down_seleted.setVisibility(View.GONE);
                view_hide_show.setVisibility(View.GONE);
                if(is_show_seleted||!selected_flag.equals("1")){
                    if(selected_flag.equals("1")){
                        tv_city_tatol_service.setCompoundDrawables(null,null,drawable_three,null);
                        tv_city_tatol_service.setTextColor(Color.parseColor("#333333"));

                        txt_tatol_type.setCompoundDrawables(null,null,drawable_three,null);
                        txt_tatol_type.setTextColor(Color.parseColor("#333333"));

                        is_show_seleted=false;
                    }else if(selected_flag.equals("2")){
                        tv_city_tatol_area.setCompoundDrawables(null,null,drawable_three,null);
                        tv_city_tatol_area.setTextColor(Color.parseColor("#333333"));
                        txt_tatol_business.setCompoundDrawables(null,null,drawable_three,null);
                        txt_tatol_business.setTextColor(Color.parseColor("#333333"));
                        is_show_seleted=false;
                    }else if(selected_flag.equals("3")){
                        tv_city_distance_nearest.setCompoundDrawables(null,null,drawable_three,null);
                        tv_city_distance_nearest.setTextColor(Color.parseColor("#333333"));
                        txt_distance_near.setCompoundDrawables(null,null,drawable_three,null);
                        txt_distance_near.setTextColor(Color.parseColor("#333333"));
                        is_show_seleted=false;
                    }else if(selected_flag.equals("4")){
                        txt_tatol_content.setCompoundDrawables(null,null,drawable_three,null);
                        txt_tatol_content.setTextColor(Color.parseColor("#333333"));
                        is_show_seleted=false;
                    }
                }
                is_show_list=!is_show_list;

                if(!is_show_list){
                    nav_icon_map.setImageResource(R.drawable.icon_city_bus_list);
                    rela_list.setVisibility(View.GONE);
                    rela_map.setVisibility(View.VISIBLE);
                }else{
                    nav_icon_map.setImageResource(R.drawable.icon_city_map);
                    rela_list.setVisibility(View.VISIBLE);
                    rela_map.setVisibility(View.GONE);
                }
            }
        });

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    if(businessDetailsLists!=null&&businessDetailsLists.size()>0) {

                        if("1".equals(flag_navi)){
                            Intent sation_intent = new Intent(mContext, Citizen_Activity_Network_Navigation.class);
                            sation_intent.putExtra("longitude", "" + businessDetailsLists.get(position).getLongitude());
                            sation_intent.putExtra("latitude","" + businessDetailsLists.get(position).getLatitude());
                            sation_intent.putExtra("address","" + businessDetailsLists.get(position).getAddress());
                            startActivity(sation_intent);
                        }else if("2".equals(flag_navi)){
                            Intent buss_intent = new Intent(mContext, Activity_Service_Sattion_Navigation.class);
                            buss_intent.putExtra("siteId", "" + businessDetailsLists.get(position).getSiteId());
                            startActivity(buss_intent);
                        }else{
                            Intent sation_intent = new Intent(mContext, Citizen_Activity_Network_Navigation.class);
                            sation_intent.putExtra("longitude", "" + businessDetailsLists.get(position).getLongitude());
                            sation_intent.putExtra("latitude","" + businessDetailsLists.get(position).getLatitude());
                            sation_intent.putExtra("address","" + businessDetailsLists.get(position).getAddress());
                            startActivity(sation_intent);
                        }
                    }
                }catch (Exception e){

                }
            }
        });
        view_city_tatol_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_show_seleted = !is_show_seleted;
                // Tapping a different filter tab always opens its list. Tapping the same tab again
                // toggles it closed.
                if(!selected_flag.equals("1")){
                    is_show_seleted=true;
                }
                selected_flag="1";
                if (is_show_seleted) {
                    initSeletedData();
                    rela_down_seleted.setVisibility(View.VISIBLE);
                    view_hide_show.setVisibility(View.VISIBLE);
                    tv_city_tatol_service.setCompoundDrawables(null, null, drawable_two, null);
                    tv_city_tatol_service.setTextColor(Color.parseColor("#f53b37"));
                } else {
                    rela_down_seleted.setVisibility(View.GONE);
                    view_hide_show.setVisibility(View.GONE);
                    tv_city_tatol_service.setCompoundDrawables(null, null, drawable_three, null);
                    tv_city_tatol_service.setTextColor(Color.parseColor("#333333"));
                }
                tv_city_tatol_area.setCompoundDrawables(null, null, drawable, null);
                tv_city_distance_nearest.setCompoundDrawables(null, null, drawable, null);

                tv_city_tatol_area.setTextColor(Color.parseColor("#333333"));
                tv_city_distance_nearest.setTextColor(Color.parseColor("#333333"));
            }
        });

        txt_tatol_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_show_seleted = !is_show_seleted;
                if(!selected_flag.equals("1")){
                    is_show_seleted=true;
                }
                selected_flag="1";
                if (is_show_seleted) {
                    initSeletedData_shangjia();
                    rela_down_seleted.setVisibility(View.VISIBLE);
                    view_hide_show.setVisibility(View.VISIBLE);
                    txt_tatol_type.setCompoundDrawables(null, null, drawable_two, null);
                    txt_tatol_type.setTextColor(Color.parseColor("#f53b37"));
                } else {
                    rela_down_seleted.setVisibility(View.GONE);
                    view_hide_show.setVisibility(View.GONE);
                    txt_tatol_type.setCompoundDrawables(null, null, drawable_three, null);
                    txt_tatol_type.setTextColor(Color.parseColor("#333333"));
                }
                txt_tatol_business.setCompoundDrawables(null, null, drawable, null);
                txt_distance_near.setCompoundDrawables(null, null, drawable, null);
                txt_tatol_business.setCompoundDrawables(null, null, drawable, null);

                txt_tatol_business.setTextColor(Color.parseColor("#333333"));
                txt_distance_near.setTextColor(Color.parseColor("#333333"));
                txt_tatol_content.setTextColor(Color.parseColor("#333333"));
            }
        });
        view_city_tatol_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_show_seleted = !is_show_seleted;
                if(!selected_flag.equals("2")){
                    is_show_seleted=true;
                }
                selected_flag="2";
                if (is_show_seleted) {
                    initSeletedData();
                    rela_down_seleted.setVisibility(View.VISIBLE);
                    view_hide_show.setVisibility(View.VISIBLE);
                    tv_city_tatol_area.setCompoundDrawables(null, null, drawable_two, null);
                    tv_city_tatol_area.setTextColor(Color.parseColor("#f53b37"));
                } else {
                    rela_down_seleted.setVisibility(View.GONE);
                    view_hide_show.setVisibility(View.GONE);
                    tv_city_tatol_area.setCompoundDrawables(null, null, drawable_three, null);
                    tv_city_tatol_area.setTextColor(Color.parseColor("#333333"));
                }
                tv_city_tatol_service.setCompoundDrawables(null, null, drawable, null);
                tv_city_distance_nearest.setCompoundDrawables(null, null, drawable, null);

                tv_city_tatol_service.setTextColor(Color.parseColor("#333333"));
                tv_city_distance_nearest.setTextColor(Color.parseColor("#333333"));
            }
        });
        txt_tatol_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_show_seleted = !is_show_seleted;
                if(!selected_flag.equals("2")){
                    is_show_seleted=true;
                }
                selected_flag="2";
                if (is_show_seleted) {
                    initSeletedData_shangjia();
                    rela_down_seleted.setVisibility(View.VISIBLE);
                    view_hide_show.setVisibility(View.VISIBLE);
                    txt_tatol_business.setCompoundDrawables(null, null, drawable_two, null);
                    txt_tatol_business.setTextColor(Color.parseColor("#f53b37"));
                } else {
                    rela_down_seleted.setVisibility(View.GONE);
                    view_hide_show.setVisibility(View.GONE);
                    txt_tatol_business.setCompoundDrawables(null, null, drawable_three, null);
                    txt_tatol_business.setTextColor(Color.parseColor("#333333"));

                }
                txt_tatol_content.setCompoundDrawables(null, null, drawable, null);
                txt_distance_near.setCompoundDrawables(null, null, drawable, null);
                txt_tatol_type.setCompoundDrawables(null, null, drawable, null);


                txt_tatol_content.setTextColor(Color.parseColor("#333333"));
                txt_distance_near.setTextColor(Color.parseColor("#333333"));
                txt_tatol_type.setTextColor(Color.parseColor("#333333"));
            }
        });
        view_city_distance_nearest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_show_seleted = !is_show_seleted;
                if(!selected_flag.equals("3")){
                    is_show_seleted=true;
                }
                selected_flag="3";
                if (is_show_seleted) {
                    initSeletedData();
                    rela_down_seleted.setVisibility(View.VISIBLE);
                    view_hide_show.setVisibility(View.VISIBLE);
                    tv_city_distance_nearest.setCompoundDrawables(null, null, drawable_two, null);
                    tv_city_distance_nearest.setTextColor(Color.parseColor("#f53b37"));
                } else {
                    rela_down_seleted.setVisibility(View.GONE);
                    view_hide_show.setVisibility(View.GONE);
                    tv_city_distance_nearest.setCompoundDrawables(null, null, drawable_three, null);

                    tv_city_distance_nearest.setTextColor(Color.parseColor("#333333"));
                }
                tv_city_tatol_service.setCompoundDrawables(null, null, drawable, null);
                tv_city_tatol_area.setCompoundDrawables(null, null, drawable, null);

                tv_city_tatol_service.setTextColor(Color.parseColor("#333333"));
                tv_city_tatol_area.setTextColor(Color.parseColor("#333333"));
            }
        });
        txt_distance_near.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_show_seleted = !is_show_seleted;
                if(!selected_flag.equals("3")){
                    is_show_seleted=true;
                }
                selected_flag="3";
                if (is_show_seleted) {
                    initSeletedData_shangjia();
                    rela_down_seleted.setVisibility(View.VISIBLE);
                    view_hide_show.setVisibility(View.VISIBLE);
                    txt_distance_near.setCompoundDrawables(null, null, drawable_two, null);
                    txt_distance_near.setTextColor(Color.parseColor("#f53b37"));
                } else {
                    rela_down_seleted.setVisibility(View.GONE);
                    view_hide_show.setVisibility(View.GONE);
                    txt_distance_near.setCompoundDrawables(null, null, drawable_three, null);

                    txt_distance_near.setTextColor(Color.parseColor("#333333"));
                }
                txt_tatol_type.setCompoundDrawables(null, null, drawable, null);
                txt_tatol_business.setCompoundDrawables(null, null, drawable, null);
                txt_tatol_content.setCompoundDrawables(null, null, drawable, null);

                txt_tatol_type.setTextColor(Color.parseColor("#333333"));
                txt_tatol_business.setTextColor(Color.parseColor("#333333"));
                txt_tatol_content.setTextColor(Color.parseColor("#333333"));
            }
        });
        txt_tatol_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_show_seleted = !is_show_seleted;
                if(!selected_flag.equals("4")){
                    is_show_seleted=true;
                }

                selected_flag="4";
                if (is_show_seleted) {
                    initSeletedData_shangjia();
                    rela_down_seleted.setVisibility(View.VISIBLE);
                    view_hide_show.setVisibility(View.VISIBLE);
                    txt_tatol_content.setCompoundDrawables(null, null, drawable_two, null);
                    txt_tatol_content.setTextColor(Color.parseColor("#f53b37"));
                } else {
                    rela_down_seleted.setVisibility(View.GONE);
                    view_hide_show.setVisibility(View.GONE);
                    txt_tatol_content.setCompoundDrawables(null, null, drawable_three, null);
                    txt_tatol_content.setTextColor(Color.parseColor("#333333"));
                }


                txt_tatol_type.setCompoundDrawables(null, null, drawable, null);
                txt_tatol_business.setCompoundDrawables(null, null, drawable, null);
                txt_distance_near.setCompoundDrawables(null, null, drawable, null);

                txt_tatol_type.setTextColor(Color.parseColor("#333333"));
                txt_tatol_business.setTextColor(Color.parseColor("#333333"));
                txt_distance_near.setTextColor(Color.parseColor("#333333"));
            }
        });

        list_dwon_seleted.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rela_down_seleted.setVisibility(View.GONE);
                view_hide_show.setVisibility(View.GONE);
                is_show_seleted=false;

                String selected_text="";
                if("1".equals(flag_navi)){
                    if(selected_flag.equals("1")){
                        tv_city_tatol_service.setCompoundDrawables(null,null,drawable_three,null);
                        tv_city_tatol_service.setTextColor(Color.parseColor("#333333"));
                        seleted_item1=position;
                        selected_text=searchList.get(position).getName();
                        // Names longer than 5 characters are cut to their first 4 characters plus
                        // "...". A 6-character name shows 4 characters and "...", while a
                        // 5-character name is shown whole.
                        if(selected_text!=null&&!TextUtils.isEmpty(selected_text)&&selected_text.length()>5) {
                            tv_city_tatol_service.setText(selected_text.substring(0, 4) + "...");
                        }else{
                            tv_city_tatol_service.setText(selected_text);
                        }
                        serviceId=""+searchList.get(position).getTypeId();
                    }else if(selected_flag.equals("2")){
                        tv_city_tatol_area.setCompoundDrawables(null,null,drawable_three,null);
                        tv_city_tatol_area.setTextColor(Color.parseColor("#333333"));
                        seleted_item2=position;
                        selected_text=searchList.get(position).getName();
                        if(selected_text!=null&&!TextUtils.isEmpty(selected_text)&&selected_text.length()>5) {
                            tv_city_tatol_area.setText(selected_text.substring(0, 4) + "...");
                        }else{
                            tv_city_tatol_area.setText(selected_text);
                        }
                        areaId=""+searchList.get(position).getTypeId();
                    }else if(selected_flag.equals("3")){
                        tv_city_distance_nearest.setCompoundDrawables(null,null,drawable_three,null);
                        tv_city_distance_nearest.setTextColor(Color.parseColor("#333333"));
                        seleted_item3=position;
                        selected_text=searchList.get(position).getName();
                        if(selected_text!=null&&!TextUtils.isEmpty(selected_text)&&selected_text.length()>5) {
                            tv_city_distance_nearest.setText(selected_text.substring(0, 4) + "...");
                        }else{
                            tv_city_distance_nearest.setText(selected_text);
                        }
                        lengthId=""+searchList.get(position).getTypeId();
                    }

                    // Any filter pick restarts from the first page, using the stored location or
                    // else the default coordinates.
                    if(CitizenApplication.getInstance().getLocations()!=null){
                        currentId="0";
                        rollFlag="1";
                        businessDetailsLists.clear();
                        htppGetBusinessDetails(""+CitizenApplication.getInstance().getLocations().latitude,""+CitizenApplication.getInstance().getLocations().longitude);
                    }else{
                        currentId="0";
                        rollFlag="1";
                        businessDetailsLists.clear();
                        htppGetBusinessDetails(default_latitude,default_longitude);
                    }
                }else if("2".equals(flag_navi)){
                    if(selected_flag.equals("1")){
                        txt_tatol_type.setCompoundDrawables(null,null,drawable_three,null);
                        txt_tatol_type.setTextColor(Color.parseColor("#333333"));

                        seleted_item1=position;
                        selected_text=searchList.get(position).getName();
                        if(selected_text!=null&&!TextUtils.isEmpty(selected_text)&&selected_text.length()>5) {
                            txt_tatol_type.setText(selected_text.substring(0, 4) + "...");
                        }else{
                            txt_tatol_type.setText(selected_text);
                        }
                         sellerType=""+searchList.get(position).getTypeId();
                    }else if(selected_flag.equals("2")){
                        txt_tatol_business.setCompoundDrawables(null,null,drawable_three,null);
                        txt_tatol_business.setTextColor(Color.parseColor("#333333"));
                        seleted_item2=position;
                        selected_text=searchList.get(position).getName();
                        if(selected_text!=null&&!TextUtils.isEmpty(selected_text)&&selected_text.length()>5) {
                            txt_tatol_business.setText(selected_text.substring(0, 4) + "...");
                        }else{
                            txt_tatol_business.setText(selected_text);
                        }
                         areaId=""+searchList.get(position).getTypeId();
                    }else if(selected_flag.equals("3")){
                        txt_distance_near.setCompoundDrawables(null,null,drawable_three,null);
                        txt_distance_near.setTextColor(Color.parseColor("#333333"));
                        seleted_item3=position;
                        selected_text=searchList.get(position).getName();
                        if(selected_text!=null&&!TextUtils.isEmpty(selected_text)&&selected_text.length()>5) {
                            txt_distance_near.setText(selected_text.substring(0, 4) + "...");
                        }else{
                            txt_distance_near.setText(selected_text);
                        }
                        lengthId=""+searchList.get(position).getTypeId();
                    }else if(selected_flag.equals("4")){
                        txt_tatol_content.setCompoundDrawables(null,null,drawable_three,null);
                        txt_tatol_content.setTextColor(Color.parseColor("#333333"));
                        seleted_item4=position;
                        selected_text=searchList.get(position).getName();
                        if(selected_text!=null&&!TextUtils.isEmpty(selected_text)&&selected_text.length()>5) {
                            txt_tatol_content.setText(selected_text.substring(0, 4) + "...");
                        }else{
                            txt_tatol_content.setText(selected_text);
                        }
                        serviceId=""+searchList.get(position).getTypeId();
                    }

                    if(CitizenApplication.getInstance().getLocations()!=null){
                        currentId="0";
                        rollFlag="1";
                        businessDetailsLists.clear();
                        htppGetBusinessDetails(""+CitizenApplication.getInstance().getLocations().latitude,""+CitizenApplication.getInstance().getLocations().longitude);
                    }else{
                        currentId="0";
                        rollFlag="1";
                        businessDetailsLists.clear();
                        htppGetBusinessDetails(default_latitude,default_longitude);
                    }
                }
            }
        });
        view_cacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rela_search_top.setVisibility(View.GONE);
                rela_bar_main.setVisibility(View.VISIBLE);
                etSearch.setText("");
                clearDataAll();
            }
        });

        // A second editor-action listener is set further down, and setting one replaces the other,
        // so only the later one is active.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clearDataAll();
                    return true;
                }
                return false;
            }
        });

        img_deleted_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                clearDataAll();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
            }
        });

        view_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag is set here but not read anywhere in this class.
                is_need_claose = true;
                clearDataAll();
            }
        });

        view_hide_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_show_seleted=false;
                rela_down_seleted.setVisibility(View.GONE);
                // Tapping the dim overlay closes the drop-down and resets only the tab that opened
                // it.
                view_hide_show.setVisibility(View.GONE);
                if(selected_flag.equals("1")){
                    txt_tatol_type.setCompoundDrawables(null,null,drawable_three,null);
                    txt_tatol_type.setTextColor(Color.parseColor("#333333"));
                    tv_city_tatol_service.setCompoundDrawables(null,null,drawable_three,null);
                    tv_city_tatol_service.setTextColor(Color.parseColor("#333333"));
                }else if(selected_flag.equals("2")){
                    txt_tatol_business.setCompoundDrawables(null,null,drawable_three,null);
                    txt_tatol_business.setTextColor(Color.parseColor("#333333"));
                    tv_city_tatol_area.setCompoundDrawables(null,null,drawable_three,null);
                    tv_city_tatol_area.setTextColor(Color.parseColor("#333333"));
                }else if(selected_flag.equals("3")){
                    txt_distance_near.setCompoundDrawables(null,null,drawable_three,null);
                    txt_distance_near.setTextColor(Color.parseColor("#333333"));
                    tv_city_distance_nearest.setCompoundDrawables(null,null,drawable_three,null);
                    tv_city_distance_nearest.setTextColor(Color.parseColor("#333333"));
                }else if(selected_flag.equals("4")){
                    txt_tatol_content.setTextColor(Color.parseColor("#333333"));
                    txt_tatol_content.setCompoundDrawables(null,null,drawable_three,null);
                }
            }
        });

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                baiduMap.hideInfoWindow();
            }
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Screen pixel (0,0) is projected to get the top-left corner of the visible map,
                // and the display size gives the bottom-right corner. These four values bound the
                // next list query.
                LatLng target = mapStatus.target;
                Point pt = new Point();
                pt.x = 0;
                pt.y = 0;
                LatLng ll = baiduMap.getProjection().fromScreenLocation(pt);
                leftLon = "" + ll.longitude;
                leftLat = "" + ll.latitude;

                // 获取屏幕的宽度和高度
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                Point pty = new Point();
                pty.x = dm.widthPixels;
                pty.y = dm.heightPixels;

                // 获取右下方的坐标
                LatLng lly = baiduMap.getProjection().fromScreenLocation(pty);
                rightLat = "" + lly.latitude;
                rightLon = "" + lly.longitude;

                // Every pan or zoom that finishes reloads the first page for the new bounds.
                clearDataAll();
            }
        });

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {

                // The marker's z-index is the row's position in businessDetailsLists, because
                // addPointHTTP assigns zIndex(i) in list order. A reload empties the list before
                // its answer redraws the markers, so a marker tapped meanwhile has no row.
                position=marker.getZIndex();
                if (position >= businessDetailsLists.size()) return true;
                if("1".equals(flag_navi)){
                    Intent sation_intent = new Intent(mContext, Citizen_Activity_Network_Navigation.class);
                    sation_intent.putExtra("longitude", "" + businessDetailsLists.get(position).getLongitude());
                    sation_intent.putExtra("latitude","" + businessDetailsLists.get(position).getLatitude());
                    sation_intent.putExtra("address","" + businessDetailsLists.get(position).getAddress());
                    startActivity(sation_intent);
                }else if("2".equals(flag_navi)){
                    Intent buss_intent = new Intent(mContext, Activity_Service_Sattion_Navigation.class);
                    buss_intent.putExtra("siteId", "" + businessDetailsLists.get(position).getSiteId());
                    startActivity(buss_intent);
                }else{
                    Intent sation_intent = new Intent(mContext, Citizen_Activity_Network_Navigation.class);
                    sation_intent.putExtra("longitude", "" + businessDetailsLists.get(position).getLongitude());
                    sation_intent.putExtra("latitude","" + businessDetailsLists.get(position).getLatitude());
                    sation_intent.putExtra("address","" + businessDetailsLists.get(position).getAddress());
                    startActivity(sation_intent);
                }
                return true;
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clearDataAll();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * With a non-empty argument, the key is cleared before reloading. htppGetBusinessDetails
     * rereads the edit box anyway.
     */
    private void initDataSearch(String search){
        if(search!=null&&!TextUtils.isEmpty(search)){
            key_search="";
            clearDataAll();
        }else{
            key_search=search;
            img_deleted_city.setVisibility(View.GONE);
            clearDataAll();
        }
    }

    /**
     * This is the single reset path: it drops loaded rows, restarts paging at the first page and
     * reloads. Search, filters and map moves all go through it.
     */
    private void clearDataAll(){
        businessDetailsLists.clear();
        currentId="0";
        rollFlag="1";
        searCherInfo();
    }

    // 方向传感器监听器
    private SensorManager mSensorManager;
    private MyLocationConfiguration.LocationMode mCurrentMode;

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        double x =sensorEvent.values[SensorManager.DATA_X];
        // The map heading is only refreshed when it moves by more than 1 degree since the previous
        // event. lastX is still updated on every event, so slow drift in small steps never
        // triggers a refresh.
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection =(int) x;
            locData = new MyLocationData.Builder().accuracy(mCurrentAccracy)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(mCurrentLat)
                    .longitude(mCurrentLon).build();
            baiduMap.setMyLocationData(locData);
        }
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // On a null or failed reverse geocode, the stored address and city are left as they were.
        if (reverseGeoCodeResult == null
                || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
        } else {
            CitizenApplication.getInstance().setLocation_address(reverseGeoCodeResult.getAddress());
            CitizenApplication.getInstance().setCity(reverseGeoCodeResult.getAddressDetail().city);
        }
    }

    private void openSettingLacation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("检测到您不在合理范围内，请确保应用内的定位已开启?");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                is_open_seeting=false;
                openApplicationSetting();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                is_open_seeting=false;
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void openApplicationSetting() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and above open the app-details settings page for this package. Older levels use
        // the legacy settings activity.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || main_map == null)
                return;
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();
            // Only the first fix centres the map and runs reverse geocoding. Later fixes only
            // update the stored coordinates that onSensorChanged reuses.
            if (isFirstLoc) {
                isFirstLoc = false;
                // The list is only fetched from this fix when the application has no stored
                // location yet. Otherwise the load started in onCreate already used the stored
                // one.
                if(CitizenApplication.getInstance().getLocations()== null) {
                    businessDetailsLists.clear();
                    currentId="0";
                    rollFlag="1";

                    htppGetBusinessDetails(""+location.getLatitude(),""+location.getLongitude());
                }
                locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(mCurrentDirection)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                baiduMap.setMyLocationData(locData);

                // The centre point is rebuilt through Float, which keeps about 7 significant
                // digits. For example, 31.366747 survives unchanged.
                LatLng ptCenter = new LatLng(Float.valueOf(mCurrentLat+""), Float.valueOf(mCurrentLon+""));
                // 反Geo搜索
                mSearch_geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(ptCenter));

                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                // Storing the fix here makes later reloads in searCherInfo use it instead of the
                // default coordinates.
                CitizenApplication.getInstance().setLocations(ll);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    protected void onActivityResult(int resultRequestCode, int resultCode, Intent data) {
        // This branch runs only when both the request code and the result code equal 2000. The
        // search screen must therefore return 2000 as its result code for the query to be applied.
        if(requestCode==resultCode&&requestCode==resultRequestCode){
            String sear_string=""+data.getStringExtra("sear_string");
            etSearch.setText(""+sear_string);

            rela_bar_main.setVisibility(View.GONE);
            rela_search_top.setVisibility(View.VISIBLE);
            img_deleted_city.setVisibility(View.VISIBLE);

            key_search=""+sear_string;
            clearDataAll();
        }
    }

    private int seleted_item1=0;
    private int seleted_item2=0;
    private int seleted_item3=0;
    private int seleted_item4=0;
    /**
     * Each tab keeps its own last picked row, so reopening a tab highlights the row chosen there
     * before.
     */
    private void initSeletedData() {
        searchList.clear();
         if(selected_flag.equals("1")){
             seleted_item=seleted_item1;
            initSeletedServiceData();
        }else if(selected_flag.equals("2")){
             seleted_item=seleted_item2;
            initSeletedAreareData();
        }else if(selected_flag.equals("3")){
             seleted_item=seleted_item3;
            initSeletedDistanceData();
        }
    }

    /**
     * This is the seller-mode ("2") variant, which has a fourth tab. Its first tab lists seller
     * types instead of services.
     */
    private void initSeletedData_shangjia(){
        searchList.clear();
        if(selected_flag.equals("1")){
            seleted_item=seleted_item1;
            initSeletedSellerTypesBean();
        }else if(selected_flag.equals("2")){
            seleted_item=seleted_item2;
            initSeletedAreareData();
        }else if(selected_flag.equals("3")){
            seleted_item=seleted_item3;
            initSeletedDistanceData();
        }else if(selected_flag.equals("4")){
            seleted_item=seleted_item4;
            initSeletedServiceData();
        }
    }

    private void initSeletedDistanceData(){
        if(getDistancesBean!=null&&getDistancesBean.size()>0) {
            for (int i = 0; i < getDistancesBean.size(); i++) {
                CitizenSearchBean bean_ser = new CitizenSearchBean();
                if (seleted_item == i) {
                    bean_ser.setSeleted(true);
                } else {
                    bean_ser.setSeleted(false);
                }
                bean_ser.setName(getDistancesBean.get(i).getName());
                bean_ser.setTypeId(getDistancesBean.get(i).getTypeId());
                searchList.add(bean_ser);
            }
            if (searchList != null && searchList.size() >= 0) {
                adapter_seleted.notifyDataSetChanged();
            }
        }
    }

    private void initSeletedAreareData() {
        if(getAreasBean!=null&&getAreasBean.size()>0) {
            for (int i = 0; i < getAreasBean.size(); i++) {
                CitizenSearchBean bean_ser = new CitizenSearchBean();
                if (seleted_item == i) {
                    bean_ser.setSeleted(true);
                } else {
                    bean_ser.setSeleted(false);
                }
                bean_ser.setName(getAreasBean.get(i).getName());
                bean_ser.setTypeId(getAreasBean.get(i).getTypeId());
                searchList.add(bean_ser);
            }
            if (searchList != null && searchList.size() >= 0) {
                adapter_seleted.notifyDataSetChanged();
            }
        }

    }

    private void initSeletedServiceData(){
        if(getServicesBean!=null&&getServicesBean.size()>0) {
            for (int i = 0; i < getServicesBean.size(); i++) {
                CitizenSearchBean bean_ser = new CitizenSearchBean();
                if (seleted_item == i) {
                    bean_ser.setSeleted(true);
                } else {
                    bean_ser.setSeleted(false);
                }
                bean_ser.setName(getServicesBean.get(i).getName());
                bean_ser.setTypeId(getServicesBean.get(i).getTypeId());
                searchList.add(bean_ser);
            }
            if (searchList != null && searchList.size() >= 0) {
                adapter_seleted.notifyDataSetChanged();
            }
        }
    }

    private void initSeletedSellerTypesBean(){
        if(getSellerTypesBean!=null&&getSellerTypesBean.size()>0) {
            for (int i = 0; i < getSellerTypesBean.size(); i++) {
                CitizenSearchBean bean_ser = new CitizenSearchBean();
                if (seleted_item == i) {
                    bean_ser.setSeleted(true);
                } else {
                    bean_ser.setSeleted(false);
                }
                bean_ser.setName(getSellerTypesBean.get(i).getName());
                bean_ser.setTypeId(getSellerTypesBean.get(i).getTypeId());
                searchList.add(bean_ser);
            }
            if (searchList != null && searchList.size() >= 0) {
                adapter_seleted.notifyDataSetChanged();
            }
        }
    }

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
        // The map view is resumed along with the activity so that it redraws.
        main_map.onResume();
        super.onResume();
        if (!mLocClient.isStarted()) {
            mLocClient.start();
        }
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped and the location layer is disabled before the geocoder is
        // released and the activity torn down.
        mLocClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mSearch_geoCoder.destroy();// 释放地理编码检索实例
        main_map.onDestroy();
        super.onDestroy();
    }

}
