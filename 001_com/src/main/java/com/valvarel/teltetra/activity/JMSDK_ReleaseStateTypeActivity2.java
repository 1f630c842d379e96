/*
 * Presents a full-width chooser for what to publish: a state post, an ad, a coupon, or a camera
 * shoot, plus cancel. onCreate loads the jmsdk_release_state_type2 layout, keeps the activity as
 * context, binds the five rows and the blank area to onClick, checks permissions, and resizes the
 * window. Every click first rechecks permissions; cancel and the blank area finish with result
 * 1009, and each option opens its screen and finishes this one. The shoot option goes on to
 * JMSDK_ReleaseChargeOrNorActivity2 only if the camera check passes; otherwise a dialog offers to
 * open system settings.
 */
package com.valvarel.teltetra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cjt2325.cameralibrary.CheckPermissionsUtil;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.utils.JMSDKPermissionUtils;

/**
 * 发布动态选类型
 */
public class JMSDK_ReleaseStateTypeActivity2 extends Activity implements View.OnClickListener{
    /**
     * Assigned in initViews and given listeners in setListeners, so that call order must hold.
     */
    LinearLayout releaseStateLayout;
    LinearLayout releaseAdLayout;
    LinearLayout releaseCouponLayout;
    LinearLayout cancelReleaseLayout;
    LinearLayout shootLayout;

    /**
     * Holds this activity once onCreate runs; it backs the permission helper, the dialog builder
     * and the package name lookup.
     */
    private Context context ;

    //验证权限
    private void checkPermissions(){
        // requestAllPermission is called only when context is set and checkPermissionXuShao
        // reports false.
        if(context!=null && !new CheckPermissionsUtil(context).checkPermissionXuShao()){
            new CheckPermissionsUtil(context)
                    .requestAllPermission(this);
        }
    }

    //会弹出提示框显示前往设置的框
    private void showPermissionDialog(String content){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // With cancel disabled, back and outside taps do nothing; the user must press a button.
        alertDialog.setCancelable(false);
        alertDialog.setMessage(content);
        alertDialog.setPositiveButton("去设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                        dialog.dismiss();
                    }
                });
        alertDialog.setNegativeButton("知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.create().show();
    }

    private void initViews(){
        releaseStateLayout = findViewById(R.id.ll_release_state);
        releaseAdLayout = findViewById(R.id.ll_release_ad);
        releaseCouponLayout = findViewById(R.id.ll_release_coupon);
        cancelReleaseLayout = findViewById(R.id.ll_cancel_release);
        shootLayout = findViewById(R.id.ll_shoot);
        // The blank view gets its listener here; in onClick its id shares the cancel branch.
        View v_blank = findViewById(R.id.v_blank);
        v_blank.setOnClickListener(this);

    }

    private void initData(){

    }

    private void setListeners(){
        releaseStateLayout.setOnClickListener(this);
        releaseAdLayout.setOnClickListener(this);
        releaseCouponLayout.setOnClickListener(this);
        cancelReleaseLayout.setOnClickListener(this);
        shootLayout.setOnClickListener(this);
    }

    /**
     * 跳转到当前应用的设置界面
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // For API 21 and up the intent targets this package's details page; on API 20 or below a
        // fresh intent opens the general settings screen, and that one carries no new-task flag.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        } else {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    @Override
    public void onClick(View v) {
        // Called on every click before the branches, including the ones that finish the activity.
        checkPermissions();
        Intent intent = null;
        int id = v.getId();
        // Both cancel paths hand result code 1009 back to the caller.
        if (id == R.id.ll_cancel_release || id == R.id.v_blank) {
            setResult(1009);
            finish();
        } else if (id == R.id.ll_release_state) {
            intent = new Intent(JMSDK_ReleaseStateTypeActivity2.this,JMSDK_ReleaseChargeOrNorActivity2.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.ll_release_ad) {
            intent = new Intent(JMSDK_ReleaseStateTypeActivity2.this,JMSDK_ReleaseAdActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.ll_release_coupon) {
            intent = new Intent(JMSDK_ReleaseStateTypeActivity2.this,JMSDK_ReleaseCouponsActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.ll_shoot) {

            if(context==null){
                return;
            }

            if (JMSDKPermissionUtils.cameraIsCanUse()) {
                intent = new Intent(JMSDK_ReleaseStateTypeActivity2.this,JMSDK_ReleaseChargeOrNorActivity2.class);
                // Same target as the state row; this extra, from_page with value ll_shoot, is what
                // separates the two launches.
                intent.putExtra("from_page", "ll_shoot");
                startActivity(intent);
                finish();
            } else {
                showPermissionDialog("此服务需要开启相机权限，请开启后重试");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsdk_release_state_type2);
        this.context = this;
        initViews();
        initData();
        setListeners();
        //验证权限
        checkPermissions();

        // Runs after the content is set; the window takes the full screen width and a height that
        // wraps its content.
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }
}
