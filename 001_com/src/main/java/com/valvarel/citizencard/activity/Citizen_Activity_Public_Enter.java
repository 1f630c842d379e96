/*
 * Acts as a menu screen in which each PageN handler, given the clicked View, starts one of the
 * app's activities, shows a toast with the handler's own name, or does nothing. Two handlers read
 * shared preferences first. One chooses between a personal-centre screen and a login screen from a
 * stored login flag. The other passes a stored mobile number to an external app, or calls an
 * install helper when that app is absent. The handlers use the Context field, so they rely on
 * onCreate having run.
 */
package com.valvarel.citizencard.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.valvarel.citizencard.CitizenMainActivity;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.bus.MainBusActivity;
import thirdparty.leobert.pvselectorlib.jmsdkvideoeditlib.JMToastUtils;
import com.valvarel.citizencard.util.SharedPrefUtils;
import com.valvarel.citizencard.util.UtilInsallApk;
import com.valvarel.citizencard.util.UtilInsallSLMApk;

public class Citizen_Activity_Public_Enter extends Activity {

    /**
     * Holds this activity as a Context; it is assigned in onCreate and passed to Intents, toasts
     * and preference lookups by most handlers.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citizen_activity_public_enter);
        mContext = this;
    }

    /**
     * Each handler is a public void method taking one View, which is the form Android requires if
     * a layout names it in an onClick attribute.
     */
    public void Page1(View view) {
        startActivity(new Intent(mContext,CitizenMainActivity.class));
    }

    public void Page2(View view) {

    }

    public void Page3(View view) {

    }

    public void Page4(View view) {
        startActivity(new Intent(mContext,Citizen_Activity_Business_Details.class));
    }


    public void Page5(View view) {
        startActivity(new Intent(mContext,Citizen_Activity_StuCards.class));
    }

    public void Page6(View view) {
        startActivity(new Intent(mContext,Citizen_Activity_Scan_error.class));
    }

    public void Page7(View view) {
        startActivity(new Intent(mContext,Citizen_Activity_order_manager.class));
    }

    public void Page8(View view) {

    }

    public void Page9(View view) {
        // Page9 to Page12 pass this rather than mContext; once onCreate has run, both refer to the
        // same activity.
        Intent intent = new Intent(this,CitizenBindingListActivity.class);
        startActivity(intent);
    }

    public void Page10(View view) {
        Intent intent = new Intent(this,CitizenQueryPublicCardActivity.class);
        startActivity(intent);
    }

    public void Page11(View view) {
        Intent intent = new Intent(this,CitizenQueryResulNewtActivity.class);
        startActivity(intent);
    }

    public void Page12(View view) {
        Intent intent = new Intent(this,CitizenCardRechargeActivity.class);
        startActivity(intent);
    }

    public void Page13(View view) {
        startActivity(new Intent(mContext,Citizen_Activity_Logistics_info.class));
    }

    public void Page14(View view) {
        startActivity(new Intent(mContext,CitizenNewsActivity.class));
    }

    public void Page15(View view) {
        startActivity(new Intent(mContext,CitizenNewsCollectionActivity.class));
    }

    public void Page16(View view) {
        startActivity(new Intent(mContext,CitizenNewsSearchActivity.class));
    }

    public void Page17(View view) {
        startActivity(new Intent(mContext,CitizenNewsDetailActivity.class));
    }

    public void Page18(View view) {
        // Shows a toast carrying the handler's own name instead of opening a screen; Page19 and
        // Page24 do the same.
        JMToastUtils.showToast(mContext,"Page18");
    }

    public void Page19(View view) {
        JMToastUtils.showToast(mContext,"Page19");
    }

    public void Page20(View view) {

    }

    public void Page21(View view) {
        Intent intent = new Intent(this,MainBusActivity.class);
        startActivity(intent);
    }

    public void Page22(View view) {
        PackageManager packageManager = mContext.getPackageManager();
        try {
            // getApplicationInfo throws NameNotFoundException when the fixed package is not
            // installed, which sends control to the catch block and its install helper instead of
            // a launch.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.cylalix.ks",0);

            // The label is compared with one expected app name; if it differs, the method ends
            // without launching or installing anything.
            String page_app_name = ""+applicationInfo.loadLabel(packageManager).toString();
            // The stored mobile number defaults to an empty string when none has been saved, and
            // it is forwarded under the extra key mobileNumber.
            String mobile = SharedPrefUtils.getString(mContext,"mobile","");
            if("云充值管理平台".equals(page_app_name)){
                //启动云充值管理平台
                Intent mActivityIntent = new Intent("android.intent.action.MAIN",null);
                mActivityIntent.addCategory("android.intent.category.LAUNCHER");
                ComponentName cn = new ComponentName("com.cylalix.ks", "com.cylalix.ks.ui.EntryActivity");
                mActivityIntent.setComponent(cn);
                mActivityIntent.putExtra("mobileNumber", mobile);
                // NEW_TASK is needed to start another app's activity in its own task, and
                // RESET_TASK_IF_NEEDED treats the start like a launcher tap when that task already
                // exists.
                mActivityIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mActivityIntent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            UtilInsallApk.intallApp(mContext);
            e.printStackTrace();
        }
    }

    public void Page23(View view) {
        // Starts another app by package name through a helper; what happens when that app is
        // missing is decided inside the helper.
        UtilInsallSLMApk.startAPPFromPackageName(mContext,"cn.com.cylalix.bleswiping");
    }

    public void Page24(View view) {
        JMToastUtils.showToast(mContext,"Page24");
    }

    public void Page25(View view) {
        startActivity(new Intent(mContext,CitizenAddressManageActivity.class));
    }

    public void Page26(View view) {
        startActivity(new Intent(mContext,CitizenCreateAddressActivity.class));
    }

    public void Page27(View view) {
        // The stored login flag defaults to false, so a user with no saved flag is sent to the
        // login screen.
        boolean login = SharedPrefUtils.getBoolean(mContext, "login", false);
        if (login){
            startActivity(new Intent(mContext, CitizenPersonalCenterActivity.class));
        }else {
            startActivity(new Intent(mContext,CitizenLoginActivity.class));
        }
    }

    public void Page28(View view) {
        startActivity(new Intent(mContext,CitizenMessageActivity.class));
    }

    public void Page29(View view) {
        startActivity(new Intent(mContext,CitizenCustomCardActivity.class));
    }

    public void Page30(View view) {
        startActivity(new Intent(mContext,CitizenCommitOrderActivity.class));
    }

    public void Page31(View view) {
        startActivity(new Intent(mContext,CitizenRegisterActivity.class));
    }

    public void Page32(View view) {
        startActivity(new Intent(mContext,CitizenEditRegisterActivity.class));
    }
}
