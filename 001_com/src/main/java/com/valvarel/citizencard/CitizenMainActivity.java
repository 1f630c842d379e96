/*
 * Home screen of the citizen card app: it shows the user header, banners, service grids, scrolling
 * notice lines and a news list, all filled from HTTP responses. onCreate binds the views, starts
 * the push SDK and registers a receiver, then calls reHttp, initClick and the version check in
 * that order. reHttp fans out to several requests whose callbacks write into shared fields: infos
 * and views for the banner, strings and news for the two ticker handlers, and
 * noticeNewsBeanDataList for the list adapter. Every callback returns early once the activity is
 * finishing, so late responses never touch a torn-down layout. Broadcasts on the com.citizen.home
 * actions refresh the header or open the personal center.
 */
package com.valvarel.citizencard;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.cycleviewpager.ADInfo;
import com.example.cycleviewpager.CycleViewPager;
import com.example.cycleviewpager.ViewFactory;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.igexin.sdk.PushManager;
import com.valvarel.citizencard.activity.BaseNetActivity;
import com.valvarel.citizencard.activity.CitizenLoginActivity;
import com.valvarel.citizencard.activity.CitizenMessageActivity;
import com.valvarel.citizencard.activity.CitizenNoticeActivity;
import com.valvarel.citizencard.activity.CitizenNotificationListActivity;
import com.valvarel.citizencard.activity.CitizenPersonalCenterActivity;
import com.valvarel.citizencard.activity.CitizenWebviewActivity;
import com.valvarel.citizencard.activity.CitizenX5WebViewActivity;
import com.valvarel.citizencard.adapter.CitizenHomeListAdapter;
import com.valvarel.citizencard.adapter.CitizenHomegrid1Adapter;
import com.valvarel.citizencard.bean.CitizenApiVersionBean;
import com.valvarel.citizencard.bean.CitizenBannerBean;
import com.valvarel.citizencard.bean.CitizenLoginInfoBean;
import com.valvarel.citizencard.bean.CitizenModuleBean;
import com.valvarel.citizencard.bean.CitizenNoticeBean;
import com.valvarel.citizencard.bean.CitizenNoticeNewsBean;
import com.valvarel.citizencard.http.API;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.APKVersionCodeUtils;
import com.valvarel.citizencard.util.ButtonUtils;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.citizencard.util.ImageConfig;
import com.valvarel.citizencard.util.SharedPrefUtils;
import com.valvarel.citizencard.view.AutoVerticalScrollTextView;
import com.valvarel.citizencard.view.CitizenCircleImage;
import com.valvarel.citizencard.view.Citizen_GirdView_Pager;
import com.valvarel.citizencard.view.ScrollNestedGridView;
import com.valvarel.citizencard.view.ScrollNestedListView;
import com.valvarel.getuiservice.CitizenIntentService;
import com.valvarel.getuiservice.CitizenPushService;
import com.valvarel.primarylibrary.util.ConvertUtil;
import com.valvarel.primarylibrary.util.LogUtil;
import com.valvarel.primarylibrary.util.ToastUtils;
import com.ycbjie.ycupdatelib.PermissionUtils;
import com.ycbjie.ycupdatelib.UpdateFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * 市民卡首页
 */

public class CitizenMainActivity extends BaseNetActivity {

    /**
     * Avatar in the header; its click either starts login or broadcasts the personal-center
     * action.
     */
    private CitizenCircleImage citizen_userimage;
    private TextView citizen_username;
    /**
     * Grid of default services built in getServiceDefault; it starts hidden and becomes visible
     * only after a successful response.
     */
    private ScrollNestedGridView citizen_main_grid_more1;
    private ScrollNestedGridView citizen_main_grid_more2;
    /**
     * News list backed by noticeNewsBeanDataList through citizenHomeListAdapter; item clicks read
     * that same list by position.
     */
    private ScrollNestedListView citizen_main_listview;

    /**
     * Banner fragment looked up in initViewPger; it must be assigned before the banner response
     * arrives, because the success callback calls setData on it.
     */
    private CycleViewPager cycleViewPager;
    /**
     * Banner entries rebuilt on each successful banner response; content holds the click link and
     * url holds the image address.
     */
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private String[] imageUrls = {"http://p5.so.qhimgs1.com/bdr/_240_/t014322c7863469209b.jpg", "http://p3" +
            ".so.qhmsg.com/bdr/_240_/t01437b2e570a8b9318.jpg"};

    /**
     * Banner image views, padded with a copy of the last entry in front and of the first entry at
     * the end so the cyclic pager can wrap around.
     */
    private List<ImageView> views = new ArrayList<ImageView>();

    private ImageView citizen_home_back;
    /**
     * Pull-to-refresh container; pulling down runs reHttp, and the banner callbacks end the
     * refresh animation.
     */
    private PullToRefreshScrollView citizen_main_scrollview;
    private TextView citizen_main_text_more;

    private TextView citizen_jifen;
    private TextView citizen_yue;
    private ImageView citizen_main_mesage;
    private ImageView home_headcard;
    private ImageView home_code;
    private LinearLayout home_jifen;
    private LinearLayout home_yue;


    /**
     * Ticker views are looked up in the notice callback, not in initView, so they stay null until
     * the first notice response arrives.
     */
    AutoVerticalScrollTextView autoVerticalScrollTextView1;
    AutoVerticalScrollTextView autoVerticalScrollTextView2;
    /**
     * Notice titles cycled by handler1; the array is replaced only when a response has at least
     * one notice.
     */
    String[] strings = {};

    /**
     * Inform titles cycled by handler2, refilled the same way as strings.
     */
    String[] news = {};

    private static final String TAG = "GetuiSdkDemo";
    static Context mContext;

    /**
     * Backing list of the news adapter; it is cleared and refilled in place so the adapter keeps
     * the same list object.
     */
    List<CitizenNoticeNewsBean.NewsData.CitizenNoticeNewsBeanData> noticeNewsBeanDataList = new ArrayList<>();

    /**
     * Built in onCreate after initView, because the list view it is attached to must already be
     * bound.
     */
    CitizenHomeListAdapter citizenHomeListAdapter;
    //sdk服务
    private Class userPushService = CitizenPushService.class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizenmain);
        // Static reference to this activity, used for toasts and for saving user info inside
        // request callbacks.
        mContext = this;
        // A random UUID is stored under "jsid" only the first time; later launches keep the stored
        // value.
        String jsid = SharedPrefUtils.getString(this, "jsid", "");
        if (jsid.length() == 0) {
            UUID uuid = UUID.randomUUID();
            SharedPrefUtils.saveString(this, "jsid", "" + uuid);
        }
        // Views are bound before anything else, because the adapter, the refresh listener and the
        // click listeners below all use these fields.
        initView();
        CitizenApplication.demoActivity = this;
        Log.e(TAG, "initializing sdk...");
        PackageManager pkgManager = getPackageManager();
        // 读写 sd card 权限
        boolean sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // 读取手机状态权限
        boolean phoneSatePermission = pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName())
                == PackageManager.PERMISSION_GRANTED;
        // With Java precedence this is (level 23 or above and storage write missing) OR phone
        // state missing, so a missing phone-state grant triggers the request on every API level.
        if (Build.VERSION.SDK_INT >= 23 && !sdCardWritePermission || !phoneSatePermission) {
            // Push initialization is deferred to onRequestPermissionsResult when permission is
            // requested.
            requestPermission();
        } else {
            PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
        }
        // The intent service is registered on every launch, whichever path initialized the SDK.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), CitizenIntentService.class);

        if (CitizenApplication.payloadData != null) {

        }

        // Logs the primary ABI: CPU_ABI below API 21, otherwise the first entry of SUPPORTED_ABIS.
        Log.e(TAG, "cpu arch = " + (Build.VERSION.SDK_INT < 21 ? Build.CPU_ABI : Build.SUPPORTED_ABIS[0]));
        // Checks whether the push SDK's native library was unpacked into the app's native library
        // folder and logs the result.
        File file = new File(getApplicationInfo().nativeLibraryDir + File.separator + "libgetuiext2.so");
        Log.e(TAG, "libgetuiext2.so exist = " + file.exists());

        if (CitizenUserManager.getUserInfo(getApplicationContext()) == null) {

        }

        citizenHomeListAdapter = new CitizenHomeListAdapter(this, noticeNewsBeanDataList, R.layout
                .citizen_item_home_news);

        citizen_main_listview.setAdapter(citizenHomeListAdapter);

        citizen_main_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's id is read from noticeNewsBeanDataList, the same list the
                // adapter shows, so positions match.
                startActivity(new Intent(CitizenMainActivity.this, CitizenWebviewActivity.class).putExtra("id",
                        noticeNewsBeanDataList.get(position).getId()));
            }
        });

        // Only pull-down refresh is enabled; the pull-up callback below is never triggered in this
        // mode.
        citizen_main_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        citizen_main_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                reHttp();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {

            }
        });
        // The receiver handles the three home actions; it is unregistered in onDestroy.
        myReiceiver = new MyReiceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.citizen.home.tab1");
        intentFilter.addAction("com.citizen.home.info");
        intentFilter.addAction("com.citizen.home.tab3");
        registerReceiver(myReiceiver, intentFilter);
        // Banner height must be set before reHttp, whose banner callback fills this pager.
        initViewPger();
        // reHttp shows a progress dialog; the banner request's callbacks hide it.
        reHttp();
        initClick();
        // The version check shows its own progress dialog and may open the update dialog once a
        // newer version is reported.
        getApiVersionType();
    }


    /**
     * Request code shared by requestPermission and onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION = 0;

    /**
     * Storage permissions the update download needs; they are checked again through
     * PermissionUtils before the update dialog opens.
     */
    private static final String[] mPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Static, so the version suffix appended in initUpdateApkChecked stays for as long as the
     * process runs.
     */
    private static String apkName = "CitizenApk";
    /**
     * Download address from the version response; it is read later by the delayed update dialog.
     */
    private static String firstUrl = "";
    private String updateDesc = "";

    /**
     * Compares the server version with the installed version code and starts the update flow only
     * when the server version is higher. For example, a server version "12" against an installed
     * 11 stores the description and URL, makes apkName "CitizenApk12", then shows the dialog at
     * once if storage is granted, or after the user grants it. A non-numeric version string makes
     * parseInt throw, and the caller catches it.
     */
    private void initUpdateApkChecked(CitizenApiVersionBean citizenModuleBean) {
        if (citizenModuleBean.getApiResult() != null && citizenModuleBean.getApiResult().getVersion() != null) {
            int cureentVersionCode = APKVersionCodeUtils.getVersionCode(getApplicationContext());
            int lineVersionCode = Integer.parseInt(citizenModuleBean.getApiResult().getVersion());
            if (lineVersionCode > cureentVersionCode) {
                updateDesc = "" + citizenModuleBean.getApiResult().getUpdDesc();
                firstUrl = "" + citizenModuleBean.getApiResult().getDownloadUrl();
                apkName = apkName + lineVersionCode;
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                    }
                }, 3000);
                // PermissionUtils needs this activity before isGranted or permission is called.
                PermissionUtils.init(this);
                boolean granted = PermissionUtils.isGranted(mPermission);
                if (!granted) {
                    PermissionUtils permission = PermissionUtils.permission(mPermission);
                    permission.callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            citizenMainUpdateApkLine();
                        }

                        @Override
                        public void onDenied() {
                            // On denial the user is sent to the app settings and no update dialog
                            // is shown.
                            PermissionUtils.openAppSettings();
                            Toast.makeText(CitizenMainActivity.this, "请允许权限", Toast.LENGTH_SHORT).show();
                        }
                    });
                    permission.request();
                } else {
                    citizenMainUpdateApkLine();
                }
            }


        }
    }

    /**
     * Opens the update dialog one second later, using the firstUrl, apkName and updateDesc fields
     * set just before.
     */
    private void citizenMainUpdateApkLine() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                UpdateFragment.showFragment(CitizenMainActivity.this, true, firstUrl,
                        apkName, updateDesc, "com.valvarel.citizencard");
            }
        }, 1000);
    }

    private void requestPermission() {
        // Only write storage is requested here, although onCreate also checks phone state.
        ActivityCompat.requestPermissions(CitizenMainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both branches initialize push, so the SDK starts whether or not permission was granted;
        // only the log differs.
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1]
                    == PackageManager.PERMISSION_GRANTED) {
                PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
            } else {
                Log.e(TAG, "We highly recommend that you need to grant the special permissions before initializing " +
                        "the SDK, otherwise some " + "functions will not work");
                PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // Empties the shared push payload buffer in place before the activity goes away.
        CitizenApplication.payloadData.delete(0, CitizenApplication.payloadData.length());
        super.onDestroy();
        // The receiver is registered unconditionally in onCreate; this check only guards against
        // onDestroy running before that.
        if (myReiceiver != null) {
            unregisterReceiver(myReiceiver);
        }
    }

    /**
     * Binds every header and list view; it must run before initClick, the adapter setup and any
     * request callback, all of which dereference these fields.
     */
    public void initView() {
        citizen_userimage = (CitizenCircleImage) findViewById(R.id.citizen_userimage);
        citizen_username = (TextView) findViewById(R.id.citizen_username);
        citizen_main_grid_more1 = (ScrollNestedGridView) findViewById(R.id.citizen_main_grid_more1);
        citizen_main_grid_more2 = (ScrollNestedGridView) findViewById(R.id.citizen_main_grid_more2);
        citizen_main_listview = (ScrollNestedListView) findViewById(R.id.citizen_main_listview);
        citizen_home_back = (ImageView) findViewById(R.id.citizen_home_back);
        citizen_main_scrollview = (PullToRefreshScrollView) findViewById(R.id.citizen_main_scrollview);
        citizen_main_text_more = (TextView) findViewById(R.id.citizen_main_text_more);

        citizen_jifen = (TextView) findViewById(R.id.citizen_jifen);
        citizen_yue = (TextView) findViewById(R.id.citizen_yue);
        citizen_main_mesage = (ImageView) findViewById(R.id.citizen_home_message);
        home_headcard = (ImageView) findViewById(R.id.citizen_home_headcard);
        home_code = (ImageView) findViewById(R.id.citizen_home_code);

        home_jifen = (LinearLayout) findViewById(R.id.citizen_home_jifen);
        home_yue = (LinearLayout) findViewById(R.id.citizen_home_yue);
    }

    /**
     * Wires the header controls. The avatar and the name behave the same way: logged out, they
     * start login for a result so onActivityResult refreshes the header; logged in, they broadcast
     * the tab3 action, which MyReiceiver turns into opening the personal center.
     */
    public void initClick() {
        citizen_userimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CitizenUserManager.getUserInfo(getApplicationContext()) == null) {
                    startActivityForResult(new Intent(view.getContext(), CitizenLoginActivity.class), API
                            .LoginSuccessCode);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.citizen.home.tab3");
                    sendBroadcast(intent);
                }
            }
        });


        citizen_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CitizenUserManager.getUserInfo(getApplicationContext()) == null) {
                    startActivityForResult(new Intent(CitizenMainActivity.this, CitizenLoginActivity.class), API
                            .LoginSuccessCode);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.citizen.home.tab3");
                    sendBroadcast(intent);
                }
            }
        });


        citizen_home_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls the pull-to-refresh container back to the top.
                citizen_main_scrollview.scrollTo(0, 0);
            }
        });

        citizen_main_mesage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(view.getContext(), CitizenMessageActivity.class));
            }
        });

        citizen_main_text_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CitizenMainActivity.this, CitizenNotificationListActivity.class));
            }
        });

        home_headcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Head card, code, points and balance entries only show a "not yet available"
                // toast.
                ToastUtils.showSSToast(getApplicationContext(), "暂未开通");
            }
        });

        home_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showSSToast(getApplicationContext(), "暂未开通");
            }
        });

        home_jifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showSSToast(getApplicationContext(), "暂未开通");
            }
        });

        home_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showSSToast(getApplicationContext(), "暂未开通");
            }
        });
    }


    /**
     * Finds the banner fragment and gives it half the screen width as height: on a 1080-pixel-wide
     * screen the pager is 540 pixels tall.
     */
    public void initViewPger() {
        cycleViewPager = (CycleViewPager) getSupportFragmentManager().findFragmentById(R.id
                .citizen_main_viewpager);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // The width is kept in screenWidth but is only used here.
        screenWidth = wm.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                screenWidth / 2);
        cycleViewPager.getView().setLayoutParams(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The header is refreshed after any return from login, whatever the result code, since
        // setUserInfoData reads the stored user either way.
        if (requestCode == API.LoginSuccessCode) {
            setUserInfoData();
        }
        // The default services are reloaded only when the more-services screen returns with the
        // same code it was started with.
        if (requestCode == API.ServiceSuccessCode && resultCode == API.ServiceSuccessCode) {
            getServiceDefault();
        }
    }

    /**
     * Loads the default service modules into grid_more1. A blank module is appended as the last
     * cell, so n server modules become n+1 cells, and clicking index n opens login or the
     * more-services screen. Any other index opens the module link in the X5 web view. A 9999
     * retCode shows the message, opens login and clears the stored user. Parse errors are
     * swallowed, leaving the grid as it was.
     */
    public void getServiceDefault() {
        String modelDefult = "customservice/query/default";
        HttpRequest.getInstance().post(modelDefult, new HashMap(), new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if ("0000".equals(jsonObject.getString("retCode"))) {
                        CitizenModuleBean citizenModuleBean = new Gson().fromJson(object.toString(),
                                CitizenModuleBean.class);
                        //末尾追加一个空格子，点击进入“更多”
                        citizenModuleBean.getApiResult().add(new CitizenModuleBean.CitizenModuleBeanData());
                        citizen_main_grid_more1.setVisibility(View.VISIBLE);
                        citizen_main_grid_more1.setAdapter(new CitizenHomegrid1Adapter(CitizenMainActivity.this,
                                citizenModuleBean.getApiResult(), R.layout.citizen_item_home_grid1));
                        citizen_main_grid_more1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Debounces rapid repeat taps on this grid, keyed by its view id.
                                if (!ButtonUtils.isFastDoubleClick(R.id.citizen_main_grid_more1)) {
                                    // With 5 modules plus the appended blank, the count is 6 and
                                    // position 5 is the more cell.
                                    if (position == citizen_main_grid_more1.getAdapter().getCount() - 1) {
                                        if (CitizenUserManager.getUserInfo(getApplicationContext()) == null) {
                                            startActivityForResult(new Intent(CitizenMainActivity.this,
                                                    CitizenLoginActivity.class), API.LoginSuccessCode);
                                        } else {
                                            // Started for a result with ServiceSuccessCode so the
                                            // grid reloads when that screen reports a change.
                                            startActivityForResult(new Intent(view.getContext(),
                                                    CitizenMainMoreActivity.class), API.ServiceSuccessCode);
                                        }
                                    } else {
                                        startActivity(new Intent(view.getContext(), CitizenX5WebViewActivity.class)
                                                .putExtra("link", citizenModuleBean.getApiResult().get(position)
                                                        .getLink()).putExtra("title", citizenModuleBean
                                                        .getApiResult().get(position).getName()));
                                    }
                                }
                            }
                        });
                    } else if ("9999".equals(jsonObject.getString("retCode"))) {
                        ToastUtils.showSToast(CitizenMainActivity.this, jsonObject.getString("retMsg"));
                        startActivity(new Intent(CitizenMainActivity.this, CitizenLoginActivity.class));
                        CitizenUserManager.saveUserInfo(CitizenMainActivity.this, null);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(int errorCode, String msg) {

            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }
        });
    }


    /**
     * Requests the latest app version. An update is considered only when retState equals "success"
     * ignoring case and retCode is "0000". Otherwise the server message is shown along with the
     * no-network view. The progress dialog is hidden after success and in onResponse.
     */
    private void getApiVersionType() {
        showProgressDialog();
        HashMap<String, Object> parames = new HashMap<String, Object>();
        HttpRequest.getInstance().post("api/version/2", parames, new HttpRequest.ResponseListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(final Object object) {
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // Compared in lower case, so "SUCCESS" and "success" both pass.
                    if (jsonObject.get("retState").toString().toLowerCase().equals("success") && jsonObject.get
                            ("retCode").toString().equals("0000")) {
                        final CitizenApiVersionBean citizenModuleBean = new Gson().fromJson(jsonObject.toString(),
                                CitizenApiVersionBean.class);
                        initUpdateApkChecked(citizenModuleBean);
                    } else {
                        ToastUtils.showToast(mContext, jsonObject.get("retMsg").toString());
                        setErrorNoNetWorkVisiable();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                hideProgressDialog();
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (isFinishing()) {
                    return;
                } else if (errorCode == 1003) {
                    setErrorNoNetWorkVisiable();
                    hideProgressDialog();
                } else if (!isFinishing() && !isPause()) {
                    ToastUtils.showCToast(getApplicationContext(), getResources().getString(R.string.error_tips));
                    hideProgressDialog();
                }
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Sends three independent requests: notices and informs for the two tickers, all modules for
     * the paged grid, and banners for the carousel. They can finish in any order, and each
     * callback checks isFinishing on its own. The banner callbacks are the ones that end
     * pull-to-refresh and hide the progress dialog.
     */
    public void getNoticeInfo() {

        String url = "innotice/info";
        HttpRequest.getInstance().post(url, new HashMap(), new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {


                if (isFinishing()) {
                    return;
                }

                try {
                    final CitizenNoticeBean citizenNoticeBean = new Gson().fromJson(object.toString(),
                            CitizenNoticeBean.class);

                    List<CitizenNoticeBean.CitizenNoticeBeanData> Inform = citizenNoticeBean.getApiResult();
                    autoVerticalScrollTextView1 = (AutoVerticalScrollTextView) findViewById(R.id.citizen_main_scrollview1);
                    autoVerticalScrollTextView2 = (AutoVerticalScrollTextView) findViewById(R.id.citizen_main_scrollview2);

                    List<CitizenNoticeBean.CitizenNoticeBeanData.CitizenNoticeBeanInform> noticeList = new
                            ArrayList<>();
                    List<CitizenNoticeBean.CitizenNoticeBeanData.CitizenNoticeBeanInform> informList = new
                            ArrayList<>();
                    // Groups entries by type: "notice" titles feed the first ticker and "inform"
                    // titles feed the second; other types are ignored.
                    for (int i = 0; i < Inform.size(); i++) {
                        if ("notice".equals(Inform.get(i).getType())) {
                            noticeList.addAll(Inform.get(i).getList());
                        }
                        if ("inform".equals(Inform.get(i).getType())) {
                            informList.addAll(Inform.get(i).getList());
                        }
                    }
                    if (noticeList.size() > 0) {
                        strings = new String[noticeList.size()];
                    }
                    for (int i = 0; i < noticeList.size(); i++) {
                        strings[i] = noticeList.get(i).getTitle();
                    }
                    if (informList.size() > 0) {
                        news = new String[informList.size()];
                    }
                    for (int i = 0; i < informList.size(); i++) {
                        news[i] = informList.get(i).getTitle();
                    }

                    if (strings.length > 0) {
                        findViewById(R.id.citizen_main_scrollview1_layout).setVisibility(View.VISIBLE);
                        // The tag marks a ticker loop as already running, so a later refresh
                        // updates the titles without starting a second loop.
                        if (autoVerticalScrollTextView1.getTag() == null) {
                            handler1.sendEmptyMessage(199);
                        }
                        autoVerticalScrollTextView1.setTag("1");

                        autoVerticalScrollTextView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                Intent intent = new Intent(CitizenMainActivity.this, CitizenNoticeActivity.class);
                                Bundle bundle = new Bundle();
                                // Both tickers pass the whole response bean; only the title extra,
                                // announcement or notification, differs.
                                bundle.putSerializable("notice", citizenNoticeBean);
                                intent.putExtras(bundle);
                                intent.putExtra("title", "公告");
                                startActivity(intent);

                            }
                        });

                    } else {
                        findViewById(R.id.citizen_main_scrollview1_layout).setVisibility(View.GONE);
                    }

                    if (news.length > 0) {
                        findViewById(R.id.citizen_main_scrollview2_layout).setVisibility(View.VISIBLE);
                        if (autoVerticalScrollTextView2.getTag() == null) {
                            // The second ticker starts 2.5 seconds after the first, so the two
                            // lines do not flip at the same moment.
                            handler2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handler2.sendEmptyMessage(299);
                                }
                            }, 2500);
                        }
                        autoVerticalScrollTextView2.setTag("1");

                        autoVerticalScrollTextView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(CitizenMainActivity.this, CitizenNoticeActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("notice", citizenNoticeBean);
                                intent.putExtras(bundle);
                                intent.putExtra("title", "通知");
                                startActivity(intent);
                            }
                        });

                    } else {
                        findViewById(R.id.citizen_main_scrollview2_layout).setVisibility(View.GONE);

                    }

                } catch (Exception e) {
                }


            }

            @Override
            public void onError(int errorCode, String msg) {
                System.out.println("msg===>>" + msg);
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }
        });

        String modelUrl = "module/queryall";
        HttpRequest.getInstance().post(modelUrl, new HashMap(), new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if (isFinishing()) {
                    return;
                }
                LogUtil.e("zsw", "模块结果=" + object.toString());

                CitizenModuleBean citizenModuleBean = new Gson().fromJson(object.toString(), CitizenModuleBean.class);
                // A missing result leaves the module pager unchanged.
                if (citizenModuleBean == null || citizenModuleBean.getApiResult() == null) {
                    return;
                }

                Citizen_GirdView_Pager citizen_girdView_pager = (Citizen_GirdView_Pager)
                        findViewById(R.id.citizen_viewpager);
                LinearLayout.LayoutParams layoutParams;
                // Up to 8 modules get a 220 dp pager and more get 230 dp, always with a 10 dp top
                // margin.
                if (citizenModuleBean.getApiResult().size() <= 8) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtil
                            .dp2px(getApplicationContext(), 220));
                } else {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtil
                            .dp2px(getApplicationContext(), 230));
                }

                layoutParams.setMargins(0, ConvertUtil.dp2px(getApplicationContext(), 10), 0, 0);
                citizen_girdView_pager.setLayoutParams(layoutParams);
                citizen_girdView_pager.setData(citizenModuleBean.getApiResult());
            }

            @Override
            public void onError(int errorCode, String msg) {
                System.out.println("msg===>>" + msg);
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }
        });


        String banner = "banner/list";
        HttpRequest.getInstance().post(banner, new HashMap(), new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {


                if (isFinishing()) {
                    return;
                }
                // The refresh and dialog are ended before the retCode check, so they finish on any
                // successful reply.
                hideProgressDialog();
                citizen_main_scrollview.onRefreshComplete();
                CitizenBannerBean citizenBannerBean = new Gson().fromJson(object.toString(), CitizenBannerBean
                        .class);
                if ("0000".equals(citizenBannerBean.getRetCode())) {
                    infos.clear();
                    for (int i = 0; i < citizenBannerBean.getApiResult().size(); i++) {
                        ADInfo info = new ADInfo();
                        // The banner link goes into content and the image into url, the fields
                        // that onImageClick and the image views read.
                        info.setContent(citizenBannerBean.getApiResult().get(i).getUrl());
                        info.setUrl(citizenBannerBean.getApiResult().get(i).getImg());
                        infos.add(info);
                    }
                    if (infos.size() == 0) {

                    } else {
                        views.clear();
                        // For infos [A, B, C] the views become [C, A, B, C, A], five images, so
                        // the pager can wrap in both directions.
                        views.add(ViewFactory.getImageView(CitizenMainActivity.this, infos.get(infos.size() - 1)
                                .getUrl() + ImageConfig.banner));
                        for (int i = 0; i < infos.size(); i++) {
                            views.add(ViewFactory.getImageView(CitizenMainActivity.this, infos.get(i).getUrl() +
                                    ImageConfig.banner));
                        }
                        views.add(ViewFactory.getImageView(CitizenMainActivity.this, infos.get(0).getUrl() +
                                ImageConfig.banner));
                        // Cycling, auto-scroll every 2000 ms and a centered indicator are set
                        // after the data.
                        cycleViewPager.setCycle(true);
                        cycleViewPager.setData(views, infos, mAdCycleViewListener);
                        cycleViewPager.setWheel(true);
                        cycleViewPager.setTime(2000);
                        cycleViewPager.setIndicatorCenter();
                    }
                } else {
                    ToastUtils.showSToast(CitizenMainActivity.this, citizenBannerBean.getRetMsg());
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (isFinishing()) {
                    return;
                } else {
                    citizen_main_scrollview.onRefreshComplete();
                    hideProgressDialog();
                }
                if (isFinishing()) {
                    return;
                } else if (errorCode == 1003 && views.size() == 0) {
                    setErrorNoNetWorkVisiable();
                } else if (!isFinishing() && !isPause()) {
                    ToastUtils.showCToast(getApplicationContext(), getResources().getString(R.string.error_tips));
                }
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }
        });
    }


    /**
     * Fills the header from the stored user: placeholders "未登录", "-" and "-.-" when nobody is
     * logged in, otherwise nickname, points, fund and avatar. Any branch that reads the name label
     * depends on the exact "未登录" text set here.
     */
    public void setUserInfoData() {
        if (CitizenUserManager.getUserInfo(getApplicationContext()) == null) {
            citizen_userimage.setImageResource(R.drawable.citizen_icon_default_nologin);
            citizen_username.setText("未登录");
            citizen_jifen.setText("-");
            citizen_yue.setText("-.-");
        } else {
            CitizenLoginInfoBean.CitizenLoginInfoData citizenLoginInfoData = CitizenUserManager.getUserInfo
                    (getApplicationContext()).getApiResult();
            // Appends an image-style query to the avatar URL; if loading fails, Glide shows the
            // default user logo.
            Glide.with(this).load(citizenLoginInfoData.getHeadImg() + "?x-oss-process=style/240_240").error(R
                    .drawable.citizen_icon_default_userlogo).into(citizen_userimage);

            citizen_username.setText(citizenLoginInfoData.getNickName());
            citizen_jifen.setText(citizenLoginInfoData.getPoints());
            citizen_yue.setText(citizenLoginInfoData.getFund());
        }
    }

    /**
     * Refreshes the stored user from the server. On success it saves the whole bean and also
     * stores apiResult.amid under "shiminamid". A 9999 retCode opens login without clearing the
     * stored user. setUserInfoData runs after either outcome, and only if parsing did not throw.
     */
    private void getUserNewInfo() {
        HttpRequest.getInstance().post("user/detail", new HashMap(), new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if (isFinishing()) {
                    return;
                }
                String json = object.toString();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String retState = jsonObject.getString("retState");
                    String retCode = jsonObject.getString("retCode");

                    if (retCode.equals("0000") && retState.equals("SUCCESS")) {
                        CitizenLoginInfoBean citizenLoginInfoBean = new Gson().fromJson(json,
                                CitizenLoginInfoBean.class);
                        CitizenUserManager.saveUserInfo(mContext, citizenLoginInfoBean);
                        JSONObject jsonObject2 = new JSONObject(jsonObject.get("apiResult").toString());
                        String amid = jsonObject2.getString("amid") + "";
                        SharedPrefUtils.saveString(CitizenMainActivity.this, "shiminamid", amid);
                    } else if (retCode.equals("9999")) {
                        startActivity(new Intent(CitizenMainActivity.this, CitizenLoginActivity.class));
                    }
                    setUserInfoData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The list view check confirms initView has run, and the label check skips the request
        // while the header shows the logged-out text. On the first resume, reHttp has already set
        // that text synchronously in onCreate.
        if (citizen_main_listview != null && !citizen_username.getText().toString().equals("未登录")) {
            getUserNewInfo();
        }
    }

    /**
     * Loads the news list. The list is replaced inside a UI-thread runnable and the adapter is
     * notified there. The scroll to the top is issued right away and does not wait for that
     * runnable to run.
     */
    public void getNoticeDefault() {
        String noticedefaullurl = "citicard/notice/default";
        HttpRequest.getInstance().post(noticedefaullurl, new HashMap(), new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(final Object object) {
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            CitizenNoticeNewsBean citizenNoticeNewsBean = new Gson().fromJson(object.toString(),
                                    CitizenNoticeNewsBean.class);
                            noticeNewsBeanDataList.clear();
                            // A response without apiResult or data throws here and is swallowed,
                            // so the previous list stays on screen.
                            noticeNewsBeanDataList.addAll(citizenNoticeNewsBean.getApiResult().getData());
                            citizenHomeListAdapter.notifyDataSetChanged();
                        } catch (Exception e) {

                        }
                    }
                });
                citizen_main_scrollview.getRefreshableView().smoothScrollTo(0, 0);
            }

            @Override
            public void onError(int errorCode, String msg) {

            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }
        });
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // Banner positions are offset by one because views has the wrapped copy in front:
            // position 1 is infos[0]. Empty links and "#" open nothing.
            if (cycleViewPager.isCycle() && infos.size() > 0) {
                if (!TextUtils.isEmpty(infos.get(position - 1).getContent().trim())) {
                    if (!infos.get(position - 1).getContent().equals("#")) {
                        startActivity(new Intent(CitizenMainActivity.this, CitizenX5WebViewActivity.class).putExtra
                                ("link", infos.get(position - 1).getContent()));
                    }
                }
            }
        }

    };


    /**
     * Running counters for the two tickers; they only grow, and the modulo in the handlers keeps
     * the index inside the title array.
     */
    int number1 = 0;
    int number2 = 0;
    /**
     * Ticker loop for the first line: each 199 message advances the view, shows the next title and
     * schedules another 199 after 5 seconds. With three titles, number1 goes 1, 2, 3 and shows
     * indices 1, 2, 0. The loop starts only from getNoticeInfo, once strings is non-empty.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 199) {
                autoVerticalScrollTextView1.next();
                number1++;
                autoVerticalScrollTextView1.setAutoText(strings[number1 % strings.length]);
                handler1.postDelayed(new Runnable() {
                    public void run() {
                        handler1.sendEmptyMessage(199);
                    }
                }, 5000);
            }
        }
    };


    /**
     * Same loop as handler1, for the inform titles in news, using message 299.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 299) {
                autoVerticalScrollTextView2.next();
                number2++;
                autoVerticalScrollTextView2.setAutoText(news[number2 % news.length]);
                handler2.postDelayed(new Runnable() {
                    public void run() {
                        handler2.sendEmptyMessage(299);
                    }
                }, 5000);
            }
        }
    };

    int screenWidth = 0;

    /**
     * Full reload used by onCreate and pull-to-refresh: it shows the dialog, fires the news
     * request and the three requests in getNoticeInfo, redraws the header from stored data, then
     * reloads the default services.
     */
    @Override
    public void reHttp() {
        showProgressDialog();
        getNoticeDefault();
        getNoticeInfo();
        setUserInfoData();
        getServiceDefault();
    }

    MyReiceiver myReiceiver;

    /**
     * Receives the home actions registered in onCreate: tab1 and info redraw the header from the
     * stored user.
     */
    public class MyReiceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.citizen.home.tab1".equals(intent.getAction())) {
                setUserInfoData();
            } else if ("com.citizen.home.info".equals(intent.getAction())) {
                setUserInfoData();
            } else if ("com.citizen.home.tab3".equals(intent.getAction()) && hasWindowFocus()) {
                // The personal center is the home's third tab; only while the home is in front.
                startActivity(new Intent(CitizenMainActivity.this, CitizenPersonalCenterActivity.class));
            }
        }
    }


}
