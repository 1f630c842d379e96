/*
 * Shows each module as a grid cell with its name and logo, and makes the logo open the screen that
 * the item's link names. The click handler ignores fast repeated taps, then compares the link, and
 * in one case the name, against fixed keys in order. Some keys open an activity directly; others
 * need a logged-in user and open the login screen otherwise. Two keys launch an external installed
 * app, or start an install helper when it is missing, and any link matching no key opens in a web
 * view. The electronic-bus key calls getUserCardState, which posts a request and picks the next
 * screen from the returned state and code.
 */
package com.valvarel.citizencard.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.CitizenCustomCardActivity;
import com.valvarel.citizencard.activity.CitizenLoginActivity;
import com.valvarel.citizencard.activity.CitizenNewsActivity;
import com.valvarel.citizencard.activity.CitizenQueryPublicCardNewActivity;
import com.valvarel.citizencard.activity.CitizenX5WebViewActivity;
import com.valvarel.citizencard.activity.Citizen_Activity_Business_Details;
import com.valvarel.citizencard.activity.Citizen_Activity_StuCards;
import com.valvarel.citizencard.activity.bus.BusHomeActivity;
import com.valvarel.citizencard.activity.buscard.CitizenBusCardHomeActivity;
import com.valvarel.citizencard.activity.buscard.ShowBusFfanQrCodeActivity;
import com.valvarel.citizencard.activity.goods.CitizenGoodsTodayActivity;
import com.valvarel.citizencard.bean.CitizenModuleBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.ButtonUtils;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.citizencard.util.ImageConfig;
import com.valvarel.citizencard.util.SharedPrefUtils;
import com.valvarel.citizencard.util.UtilInsallApk;
import com.valvarel.citizencard.util.UtilInsallSLMApkNoPage;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.List;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class CitizenHomegrid2Adapter extends BaseListAdapter<CitizenModuleBean.CitizenModuleBeanData> {

    List<CitizenModuleBean.CitizenModuleBeanData> citizenHomeGridMoreDataList;
    private Context context;

    public CitizenHomegrid2Adapter(Context context, List<CitizenModuleBean.CitizenModuleBeanData> data, int layotid) {
        super(context, data, layotid);
        this.citizenHomeGridMoreDataList = data;
        this.context = context;
    }

    @Override
    protected void setData(int pos, View convertView, final CitizenModuleBean.CitizenModuleBeanData itemData) {
        TextView gName = (TextView) getViewFromHolder(convertView, R.id.citizen_home_grid1_name);
        ImageView logo = (ImageView) getViewFromHolder(convertView, R.id.citizen_home_grid1_logo);
        // A new listener is attached on each bind and captures this bind's itemData, so a recycled
        // cell opens the module of the item it currently shows.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止重复点击
                if (ButtonUtils.isFastDoubleClick(R.id.citizen_home_grid1_logo)) {
                    return;
                }
                // The keys are tested in order and the first match wins; equals is case-sensitive,
                // so a key that differs only in case falls through to the web view at the end.
                if (itemData.getLink().equals("xiaoyuanyikatong")) {
                    context.startActivity(new Intent(context, Citizen_Activity_StuCards.class));
                }
                //公民资讯
                else if (itemData.getLink().equals("zixun")) {
                    context.startActivity(new Intent(context, CitizenNewsActivity.class));
                }
                //今日特惠
                else if (itemData.getLink().equals("jinritehui")) {
                    Intent intent = new Intent(context, CitizenGoodsTodayActivity.class);
                    context.startActivity(intent);
                }
                //热点活动：不做处理
                else if (itemData.getLink().equals("redianhuodong")) {
                }
                //卡片定制
                else if (itemData.getLink().equals("kapiandingzhi")) {
                    // A null user from CitizenUserManager means nobody is logged in, so the login
                    // screen opens in place of the card customization screen.
                    if (CitizenUserManager.getInstance().getUserInfo(context) == null) {
                        context.startActivity(new Intent(context, CitizenLoginActivity.class));
                    } else {
                        context.startActivity(new Intent(context, CitizenCustomCardActivity.class));
                    }

                }
                //公交查询
                else if (itemData.getLink().equals("gongjiaochaxun")) {
                    Intent intent = new Intent(context, BusHomeActivity.class);
                    context.startActivity(intent);
                }
                //市民卡充值
                else if (itemData.getLink().equals("chongzhi")) {
                    // Recharge follows the same login rule; only a logged-in user goes on to the
                    // external app lookup.
                    if (CitizenUserManager.getInstance().getUserInfo(context) == null) {
                        context.startActivity(new Intent(context, CitizenLoginActivity.class));
                    } else {
                        PackageManager packageManager = context.getPackageManager();
                        try {
                            // getApplicationInfo throws NameNotFoundException when the package is
                            // not installed, which moves control to the catch, where the install
                            // helper is started.
                            ApplicationInfo ai = packageManager.getApplicationInfo("com.cylalix.ks", 0);
                            String page_app_name = "" + ai.loadLabel(packageManager).toString();
                            String mobile = SharedPrefUtils.getString(context, "mobile", "");
                            // The app is launched only when its label matches the expected text;
                            // an installed package with any other label is left alone and the tap
                            // does nothing.
                            if ("云充值管理平台".equals(page_app_name)) {
                                Intent intent = new Intent();
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.setComponent(new ComponentName("com.cylalix.ks", "com.cylalix.ks.ui.EntryActivity"));
                                // The mobile number saved in shared preferences, or an empty
                                // string when none was saved, is passed to the other app's entry
                                // activity.
                                intent.putExtra("mobileNumber", mobile);
                                // FLAG_ACTIVITY_NEW_TASK lets the launch work from any Context and
                                // runs the other app in its own task, and RESET_TASK_IF_NEEDED
                                // brings that task back to its launch state when it is reopened.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                context.startActivity(intent);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            UtilInsallApk.intallApp(context);

                            e.printStackTrace();
                        }

                    }
                }
                //服务网点
                else if (itemData.getLink().equals("fuwuwangdian")) {
                    Intent fuwuwdIntent = new Intent(context, Citizen_Activity_Business_Details.class);
                    // The service-outlet and merchant-offer keys open the same activity and differ
                    // only in this ServiceType extra, "1" here and "2" below.
                    fuwuwdIntent.putExtra("ServiceType", "1");
                    context.startActivity(fuwuwdIntent);

                }
                //商家优惠
                else if (itemData.getLink().equals("shangjia")) {
                    Intent shanjiaIntent = new Intent(context, Citizen_Activity_Business_Details.class);
                    shanjiaIntent.putExtra("ServiceType", "2");
                    context.startActivity(shanjiaIntent);
                } else if (itemData.getLink().equals("jiaoyijilu")) {
                    Intent intent = new Intent(context, CitizenQueryPublicCardNewActivity.class);
                    context.startActivity(intent);
                }
                //校园卡办理
                else if (itemData.getLink().equals("xiaoyuanka")) {
                    if (CitizenUserManager.getInstance().getUserInfo(context) == null) {
                        context.startActivity(new Intent(context, CitizenLoginActivity.class));
                    } else {
                        Intent intent = new Intent(context, Citizen_Activity_StuCards.class);
                        context.startActivity(intent);
                    }
                }
                //电子公交
                else if (itemData.getLink().equals("dianzigongjiao")) {
                    if (CitizenUserManager.getInstance().getUserInfo(context) == null) {
                        context.startActivity(new Intent(context, CitizenLoginActivity.class));
                    } else {
                        String shiminamid = SharedPrefUtils.getString(context, "shiminamid", "");
                        // The stored id must be longer than 10 characters before the card state is
                        // queried; a missing or shorter id sends the user to log in.
                        if (shiminamid != null && shiminamid.length() > 10) {
                            getUserCardState();
                        } else {
                            context.startActivity(new Intent(context, CitizenLoginActivity.class));
                        }

                    }
                }
                //显示暂未开通
                else if (itemData.getLink().equals("noopen")) {
                    ToastUtils.showSSToast(getContext(), "暂未开通");
                }
                //手环
                else if (itemData.getLink().equals("shouhuan")) {
                    PackageManager packageManager = context.getPackageManager();
                    try {
                        // The wristband key follows the same pattern as recharge: launch the app's
                        // splash activity when the package exists and its label matches, otherwise
                        // start the other install helper.
                        ApplicationInfo ai = packageManager.getApplicationInfo("cn.com.cylalix.bleswiping", 0);
                        String page_app_name = "" + ai.loadLabel(packageManager).toString();
                        if ("刷了么".equals(page_app_name)) {
                            //获取PackageManager
                            PackageManager manager = context.getPackageManager();
                            Intent openQQ = new Intent(Intent.ACTION_MAIN);
                            //调用Intent的addCategory()方法,传入Intent.CATEGORY_LAUNCHER参数添加类别
                            openQQ.addCategory(Intent.CATEGORY_LAUNCHER);
                            //得到目标应用的启动Activity
                            ComponentName componentName = new ComponentName("cn.com.cylalix.bleswiping",
                                    "cn.com.cylalix.bleswiping.ui.activity.SplashActivity");
                            //设置ComponentName参数1:packagename参数2:Activity路径
                            openQQ.setComponent(componentName);
                            openQQ.setAction(Intent.ACTION_MAIN);
                            openQQ.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            context.startActivity(openQQ);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        UtilInsallSLMApkNoPage.intallApp(context);
                        e.printStackTrace();
                    }
                }
                //商城
                else if (itemData.getName().equals("商城") || itemData.getLink().equals("http://s.100qu.net/api/url/7a331f7b-78e1-48b6-9fd6-4c9af77c4494")) {

                    // This branch matches by display name or by one fixed link, and it is tested
                    // before the partner-link check and the web-view fallback, so those never see
                    // such items.
                    if (CitizenUserManager.getInstance().getUserInfo(context) == null) {
                        context.startActivity(new Intent(context, CitizenLoginActivity.class));
                    } else {

                        // The bound member id is appended to JMSDKAPI.shopUrl; an id that is empty
                        // or only one character long sends the user to the login screen.
                        String appMemberId = JMSDKUserManager.getInstance().getBindUserInfo(context).getAppMemberId();
                        Log.e("CitizenHomegrid2", "appMemberId:" + appMemberId);
                        if (!TextUtils.isEmpty(appMemberId) && appMemberId.length() > 1) {
                            context.startActivity(new Intent(context, CitizenX5WebViewActivity.class)
                                    .putExtra("link", JMSDKAPI.shopUrl + appMemberId));
                        } else {
                            context.startActivity(new Intent(context, CitizenLoginActivity.class));
                        }


                    }

                } else if (itemData.getLink().contains("hezuo.chebada.com?refid=307581449")) {
                    // Matches any link containing the fixed partner host and referral fragment;
                    // the member id is appended as an amId parameter after "&", because the link
                    // already carries a query string.
                    if (CitizenUserManager.getInstance().getUserInfo(context) == null) {
                        context.startActivity(new Intent(context, CitizenLoginActivity.class));
                    } else {

                        String  appMemberId = JMSDKUserManager.getInstance().getBindUserInfo(context).getAppMemberId();
                        context.startActivity(new Intent(context, CitizenX5WebViewActivity.class)
                                .putExtra("link", itemData.getLink() + "&amId=" + appMemberId).putExtra("hasBack", false));
                    }
                }
                //访问网页
                else {
                    // Links matching none of the keys open in the web view with hasBack false; the
                    // hot-activity key is matched above by an empty branch, so it does nothing and
                    // never gets here.
                    context.startActivity(new Intent(context, CitizenX5WebViewActivity.class)
                            .putExtra("link", itemData.getLink() + "").putExtra("hasBack", false));
                }

            }
        });
        // 设置名称+从网络加载图片
        gName.setText(itemData.getName());
        // The name and image are set on every bind; the image URL is the item's URL plus the
        // ImageConfig.module suffix, with a default drawable when loading fails.
        Glide.with(context).load(itemData.getImgUrl() + ImageConfig.module)
                .error(context.getResources().getDrawable(R.drawable.citizen_default_img))
                .into(logo);

    }

    /**
     * 查询是否签约
     */
    private void getUserCardState() {
        //访问网络
        HttpRequest.getInstance().post("card/alreadyEnroll", null, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // The response is parsed as JSON from its toString text; optString returns an
                // empty string for a missing key, so the equals checks below see "" and not null.
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    String retState = jsonObject.optString("retState");
                    String retCode = jsonObject.optString("retCode");
                    String retMsg = jsonObject.optString("retMsg");
                    // SUCCESS with code 8101 opens the bus card home screen, and SUCCESS with 8102
                    // carries card details in apiResult; any other result shows retMsg as a toast,
                    // and code 9999 also opens the login screen.
                    if (retState.equals("SUCCESS") && retCode.equals("8101")) {
                        Intent intent = new Intent(context, CitizenBusCardHomeActivity.class);
                        context.startActivity(intent);
                    } else if (retState.equals("SUCCESS") && retCode.equals("8102")) {
                        JSONObject cardInfo = jsonObject.optJSONObject("apiResult");
                        String cardNo = cardInfo.optString("cardNo");
                        String cardType = cardInfo.optString("cardType");
                        String realName = cardInfo.optString("realName");
                        // The card number, type and real name are saved to shared preferences
                        // before the next screen is started.
                        SharedPrefUtils.saveString(context, "cardNo", cardNo);
                        SharedPrefUtils.saveString(context, "cardType", cardType);
                        SharedPrefUtils.saveString(context, "realName", realName);
                        Intent intent = new Intent(context, ShowBusFfanQrCodeActivity.class);
                        context.startActivity(intent);
                    } else {
                        ToastUtils.showCToast(context, retMsg);
                        if (retCode.equals("9999")) {
                            Intent intent = new Intent(context, CitizenLoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged, so the user sees no message
                    // and no screen opens.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // A network or server failure shows a generic try-again toast and opens no screen.
                ToastUtils.showCToast(context, "网络或服务器异常,请稍后重试");
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }
        });
    }
}
