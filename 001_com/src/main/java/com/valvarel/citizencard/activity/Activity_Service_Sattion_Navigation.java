/*
 * Shows one service site's details and offers back, share, navigate and call actions. onCreate
 * binds the views and listeners, then posts to site/detail with the siteId extra and the current
 * location. The success callback fills the title, image, description, address, distance and
 * discount. It also stores the phone, address and coordinates in fields that the call and
 * navigation handlers read later. A call passes through a SIM check, then a permission check on
 * newer releases, then a confirmation dialog before ACTION_CALL.
 */
package com.valvarel.citizencard.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.cycleviewpager.ADInfo;
import com.example.cycleviewpager.CycleViewPager;
import com.valvarel.citizencard.CitizenApplication;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenBusinessDeta;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * 有网点
 * **/
public class Activity_Service_Sattion_Navigation extends BaseActivity{
    private TextView tv_title_navigation,city_navigation_content,city_buttom_navi_title,city_ditance,city_detail_adress;
    private ImageView nav_icon_back,nav_icon_share;
    private View view_navigation;
    private View view_tel_phone;
    private RelativeLayout rela_tel_phone;
    private View city_view_phcacel,city_view_phok;
    private Context mContext;
    private CycleViewPager cycleViewPager;
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private ImageView            img_top_title;
    private List<ImageView> views = new ArrayList<ImageView>();
    private String               siteId;
    private RelativeLayout       rela_youhui;
    private TextView             txt_shangjia_youhui;
    private CitizenBusinessDeta  business_Datails = new CitizenBusinessDeta();
    /**
     * Site phone number from site/detail; it stays empty until the response arrives, so a call
     * confirmed earlier dials tel: with no number.
     */
    private String               photo_string = "";
    private RelativeLayout       citizen_miaoshu;
    /**
     * Coordinates and address are stored as text by the detail response and passed to the
     * navigation screen; all three stay empty if the response failed or stopped partway.
     */
    private String  latitude_str = "";
    private String  longitude_str = "";
    private String  address_str = "";
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_sation_navigation);
        mContext = this;
        initView();
        initListenr();
        // siteId comes from the launching intent and is sent as is, null included if the extra is
        // absent.
        siteId = getIntent().getStringExtra("siteId");
        // Uses the app's last known location when there is one; otherwise it sends 0 and 0 so the
        // request still carries coordinates.
        if (CitizenApplication.getInstance().getLocations() != null){
            htppGetBusinessDetails(siteId,""+CitizenApplication.getInstance().getLocations().latitude,""+CitizenApplication.getInstance().getLocations().longitude);
        }else{
            htppGetBusinessDetails(siteId,"0","0");
        }
    }


    private void initView(){
        nav_icon_back	        = (ImageView)findViewById(R.id.nav_icon_back);
        tv_title_navigation	    = (TextView)findViewById(R.id.tv_title_navigation);
        city_navigation_content	= (TextView)findViewById(R.id.city_navigation_content);
        city_buttom_navi_title	= (TextView)findViewById(R.id.city_buttom_navi_title);
        city_ditance            = (TextView)findViewById(R.id.city_ditance);
        city_detail_adress      = (TextView)findViewById(R.id.city_detail_adress);
        nav_icon_share	        = (ImageView)findViewById(R.id.nav_icon_share);
        view_navigation		    = findViewById(R.id.view_navigation);
        view_tel_phone          = findViewById(R.id.view_tel_phone);
        rela_tel_phone          = (RelativeLayout)findViewById(R.id.rela_tel_phone);
        city_view_phcacel       = findViewById(R.id.city_view_phcacel);
        city_view_phok          = findViewById(R.id.city_view_phok);
        img_top_title	        = (ImageView)findViewById(R.id.img_top_title);
        rela_youhui             = (RelativeLayout)findViewById(R.id.rela_youhui);
        txt_shangjia_youhui     = (TextView)findViewById(R.id.txt_shangjia_youhui);
        citizen_miaoshu         = (RelativeLayout)findViewById(R.id.citizen_miaoshu);
    }
    private void initListenr(){
        nav_icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nav_icon_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        // Extras are sent as strings, so the navigation screen receives empty strings until the
        // detail response has filled the fields.
        view_navigation.setOnClickListener(new View.OnClickListener() {//点击导航
            @Override
            public void onClick(View v) {
                 Intent sation_intent = new Intent(mContext,Citizen_Activity_Network_Navigation.class);
                sation_intent.putExtra("longitude",""+longitude_str);
                sation_intent.putExtra("latitude",""+latitude_str);
                sation_intent.putExtra("address",""+address_str);
                startActivity(sation_intent);
            }
        });
        view_tel_phone.setOnClickListener(new View.OnClickListener() {//点击拨打电话
            @Override
            public void onClick(View v) {
                // The SIM check comes first, so without a usable SIM the user sees only a toast
                // and no permission or call dialog.
                if (hasSimCard()){
                    testCallPhone();
                }else{
                    ToastUtils.showCToast(mContext, "未检测到SIM卡。");
                }

            }
        });
        city_view_phcacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        city_view_phok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * On API 23 and up without CALL_PHONE, no runtime request is made; the dialog instead offers
     * to open this app's settings page. With the permission, or below API 23, it goes straight to
     * the call confirmation.
     */
    private void testCallPhone(){
        //(API>=23 )检测拨打电话权限
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionChecker.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) != PermissionChecker.PERMISSION_GRANTED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("打开拨打电话权限。");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getAppDetailSettingIntent(mContext);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            } else {
                callPhoneCitizen();
            }
        } else {
            callPhoneCitizen();
        }

    }

    // 检测SIM卡
    public  boolean hasSimCard(){
        // Only SIM_STATE_ABSENT and SIM_STATE_UNKNOWN count as missing; every other state returns
        // true, locked states included.
        TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        boolean result = true;
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT://无SIM卡
                result = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN://未知状态
                result = false;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Asks for confirmation, and only then starts ACTION_CALL with a tel: URI built from
     * photo_string, which places the call directly instead of opening the dialer.
     */
    private void callPhoneCitizen(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("呼叫:"+photo_string);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent inte = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+photo_string));
                mContext.startActivity(inte);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Builds an intent for the system app-details page of this package. On API 9 and up it uses
     * the settings action with a package URI; on older releases it names the settings class and
     * passes the package as an extra.
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction("android.intent.action.VIEW");
            localIntent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName",
                    getPackageName());
        }
        startActivity(localIntent);
    }
    /**
     * Initialises the share library and opens its share sheet with a fixed title, text, comment
     * and links; only the site name comes from app_name.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("标题");
        // titleUrl 标题链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本
        oks.setText("我是分享文本");
        // url 分享链接
        oks.setUrl("http://sharesdk.cn");
        // comment是对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 初始化广告
     */
    private void initAds() {

    }
    /**
     * http请求 得到数据
     */
    private void htppGetBusinessDetails(String siteId,String latitude,String longitude) {
        // Builds the site/detail request from the site id and the coordinates passed by onCreate,
        // all sent as strings.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("latitude", ""+latitude);
        params.put("longitude", ""+longitude);
        params.put("siteId", siteId);
        HttpRequest.getInstance().post("site/detail", params, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // A reply that arrives after the screen has begun finishing is dropped before any
                // view is touched.
                if (isFinishing()) {
                    return;
                }
                try {

                    JSONObject jsonObject = new JSONObject(object.toString());
                    // The screen updates only when retState equals success in any letter case and
                    // retCode is 0000; any other reply is ignored without a message.
                    if (jsonObject.get("retState").toString().toLowerCase().equals("success") && jsonObject.get("retCode").toString().equals("0000")) {
                        JSONObject jsonObean = jsonObject.getJSONObject("apiResult");
                        photo_string  =""+jsonObean.getString("phone");
                        // Appends a fixed style query to the image URL. Glide shows the gray
                        // placeholder while loading and on failure, crops the image to fill
                        // img_top_title, and caches the transformed result on disk.
                        String url_head = jsonObean.getString("img")+"?x-oss-process=style/720_390";
                        Glide.with(mContext)
                                .load(url_head)
                                .placeholder(R.drawable.citizen_shape_defalute_gray)
                                .error(R.drawable.citizen_shape_defalute_gray)
                                .centerCrop()
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(img_top_title);

                        // The description block is hidden when context is empty and shown with the
                        // text otherwise.
                        String context_str = ""+jsonObean.getString("context");
                        if (context_str!=null&&!TextUtils.isEmpty(context_str)){
                            citizen_miaoshu.setVisibility(View.VISIBLE);
                            city_navigation_content.setText(context_str);
                        }else{
                            citizen_miaoshu.setVisibility(View.GONE);
                        }

                        city_detail_adress.setText(""+jsonObean.getString("address"));
                        city_buttom_navi_title.setText(jsonObean.getString("siteName"));
                        tv_title_navigation.setText(jsonObean.getString("siteName"));
                        // getDouble throws when distance is missing or not a number, which jumps
                        // to the catch and leaves the address, coordinates and discount below
                        // unset. Otherwise the value is shown with two decimals; for example,
                        // 1.2345 becomes 1.23km.
                        String distance = ""+jsonObean.getDouble("distance");
                        if (distance!=null&&!distance.equals("null")&&!TextUtils.isEmpty(distance)){
                            double distance_dou  = Double.parseDouble(distance);
                            city_ditance.setText(String.format("%.2f",distance_dou)+"km");
                        }else {
                            city_ditance.setText("0km");
                        }
                        // Stored after the view updates, so an exception above leaves these fields
                        // empty and the navigation action sends empty strings.
                        address_str = ""+jsonObean.getString("address");
                        latitude_str  = ""+jsonObean.getDouble("latitude");
                        longitude_str = ""+jsonObean.getDouble("longitude");
                        // The discount row appears only when the discount text is not empty.
                        String youhui_string = ""+jsonObean.getString("discount");
                        if (youhui_string!=null&&!TextUtils.isEmpty(youhui_string)){
                            rela_youhui.setVisibility(View.VISIBLE);
                            txt_shangjia_youhui.setText(youhui_string);
                        }else {
                            rela_youhui.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Returns without UI work if the screen is finishing or paused; otherwise it hides
                // the dialog and shows the generic error toast.
                if (isFinishing()||isPause()){
                    return;
                }
                hideProgressDialog();
                ToastUtils.showCToast(getApplicationContext(), getResources().getString(R.string.error_tips));
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }
        });
    }

}
