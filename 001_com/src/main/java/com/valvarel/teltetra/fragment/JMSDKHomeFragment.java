/*
 * Shows a paged feed of posts under a profile header, lets the user reply to posts or copy and
 * delete their own replies through an emoji input panel, and lets them replace the header
 * background with a cropped photo uploaded to OSS. Server responses from JMSDKAPI are merged into
 * jmsdkHomeDataList, which HomeFeedAdapter2 renders. That list keeps a placeholder at index 0 and,
 * once a first page has loaded, one at the end, and every paging, refresh and broadcast edit works
 * around those two slots. The page, listenerStatus and isRefresh fields decide whether a response
 * rebuilds, extends or closes the list. The photo flow runs changeHeadBg, the permission check,
 * camera or gallery, onActivityResult, the crop screen, ossUpLoad and then changeBg.
 */
package com.valvarel.teltetra.fragment;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jarlen.photoedit.utils.JMSDKAPIConfigure;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.kevin.crop.UCrop;
import com.valvarel.teltetra.JMSDKHomeActivity;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.activity.JMSDKIndexInfoActivity;
import com.valvarel.teltetra.activity.JMSDK_ReleaseStateTypeActivity;
import com.valvarel.teltetra.adapter.HomeFeedAdapter2;
import com.valvarel.teltetra.adapter.OssStyle;
import com.valvarel.teltetra.bean.JMSDKHomeBean;
import com.valvarel.teltetra.bean.JMSDKNewsListBean;
import com.valvarel.teltetra.bean.JMSDKUserInfo;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.imagecrop.CropActivity;
import com.valvarel.teltetra.utils.JMSDKConstantUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.LogUtil;
import com.valvarel.teltetra.utils.ObjectKeyNameUtils;
import com.valvarel.teltetra.utils.OssClientUtils;
import com.valvarel.teltetra.utils.ToastUtils;
import com.valvarel.teltetra.view.DividerItemDecoration;
import com.valvarel.teltetra.view.FriendsCircleBgDialog;
import com.valvarel.teltetra.view.JMSDKFixConsumeTextView;
import com.valvarel.teltetra.view.JMSDKRecycleView;
import com.zejian.emotionkeyboard.fragment.EmotionMainFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;

import thirdparty.leobert.pvselectorlib.jmsdkvideoeditlib.JMToastUtils;

/**
 * The host activity must implement BackHandlerInterface, which onCreate and onAttach both check
 * with a ClassCastException. It is also cast to JMSDKHomeActivity for its progress dialog. The
 * OnLayoutChangeListener callback is implemented with an empty body.
 */
public class JMSDKHomeFragment extends BaseFragment2 implements View.OnLayoutChangeListener {
    private static final int REQUEST_EXTERNAL_STORAGE = 2;
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private HomeFeedAdapter2 jmsdkIndexRecycleAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    ImageView header_bg;
    ImageView header_img;
    TextView header_name;
    private JMSDKHomeBean.JMSDKHomeData lastListData;
    private LayoutInflater layoutInflater;
    /**
     * Registered in onCreate for two actions and unregistered in onDestroy, so it only receives
     * broadcasts while the fragment exists.
     */
    HomeReceiver myReiceiver;
    /**
     * Index 0 holds an empty placeholder, and after a non-empty first page the last index holds
     * another one, with real posts in between. For example, [placeholder, p1..p5, placeholder] has
     * size 7, and its posts sit at indices 1 to 5.
     */
    List<JMSDKHomeBean.JMSDKHomeData> jmsdkHomeDataList = new ArrayList<>();   //动态集合
    private Context context;
    /**
     * Set when a load starts from page 1. The next page-1 response then rebuilds the list around
     * the two placeholders instead of appending to it, and the flag is cleared afterwards.
     */
    private boolean isRefresh = false;
    /**
     * When true, a non-empty response inserts only its first post, and only if no loaded post has
     * the same axisId.
     */
    private boolean isFromResult = false;
    private String pickedRealPath = "";
    private View rootView;//缓存Fragment view

    /**
     * One third of screenHeight, assigned in setSoftAdjustScreen.
     */
    private int keyHeight = 0; // 软件盘弹起后所占高度阀值

    /**
     * Raw display height in pixels, read in setSoftAdjustScreen. It is used by setYOffset.
     */
    private int screenHeight = 0;//屏幕高度
    /**
     * Zero means the keyboard has not been measured yet. goReply measures it once from the visible
     * window frame and reuses the value afterwards.
     */
    private int keyboardHeight = 0;//软件盘高度

    /**
     * A fixed 22dp, for example 66px at density 3, rather than a value measured from the window.
     */
    private int statusBarHeight = DensityUtil.dip2px(22.0F);//状态栏的高度

    /**
     * Holds the last offset computed by setYOffset.
     */
    private int listViewVisibleHeight;

    private LinearLayout ll_pinglun_root;

    /**
     * Rebuilt on every click of the change-image entry. It is shown either right away or after the
     * camera and storage permissions are granted.
     */
    PopupWindow mPopupWindow;
    /**
     * Anchor view for showing mPopupWindow. It is looked up from the activity in changeHeadBg, so
     * that method must run before the popup is shown.
     */
    private View wrap;

    private File mTmpFile;

    /**
     * Message code for the handler below. Its arg1 and arg2 are read into locals before the soft
     * keyboard is toggled.
     */
    protected final static int MOVETOPOSITION = -1;
    private EmotionMainFragment emotionMainFragment;
    private JMSDKFixConsumeTextView tv_text;
    private JMSDKRecycleView home_listview;

    private SpannableString spannableText = null;

    /**
     * Bound to the thread that creates the fragment. It handles only MOVETOPOSITION, by calling
     * toggleSoftInput with HIDE_NOT_ALWAYS; other message codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MOVETOPOSITION:
                    int keyHeight2 = Integer.valueOf(msg.arg1);
                    int position = Integer.valueOf(msg.arg2);

                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
            }
        }
    };
    /**
     * Stamped with the current time by setListPosition whenever the list is scrolled to a reply
     * target.
     */
    long lastKeyboardShowTime = 0;
    /**
     * Gates load-more requests. It becomes false when a response has fewer than pageSize posts and
     * true again when a refresh rebuilds the list.
     */
    private boolean listenerStatus = true;
    /**
     * Starts at 1, is reset to 1 by each full reload, and goes up by one after every successful
     * response. So page != 1 means at least one page has arrived.
     */
    int page = 1;
    /**
     * Used both as the request size and as the end-of-data threshold. A response with fewer than 5
     * posts marks the feed as fully loaded.
     */
    int pageSize = 5;
    /**
     * Set on the first onBackPressed call. Only that method assigns it.
     */
    private boolean mHandledPress = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断当前Activity是否实现了BackHandlerInterface
        if (!(getActivity() instanceof BackHandlerInterface)) {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        } else {
            backHandlerInterface = (BackHandlerInterface) getActivity();
        }
        // Listens for a full refresh and for single-post updates. See HomeReceiver.
        myReiceiver = new HomeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valvarel.order");
        intentFilter.addAction("com.home.refresh");
        getActivity().registerReceiver(myReiceiver, intentFilter);

    }

    /**
     * Assigned in onCreate and again in onAttach. Used in onStart to register this fragment with
     * the host.
     */
    protected BackHandlerInterface backHandlerInterface;

    /*
     * 宿主Activity必须实现该接口
     */
    public interface BackHandlerInterface {
        /**
         * 向宿主注册当前Fragment
         */
        void registerFragment(JMSDKHomeFragment selectedFragment);
    }

    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on these together with
     * the two crop codes.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int GALLERY_REQUEST_CODE = 0;
    private String content;

    /**
     * Deletes the camera output file at mTempPhotoPath if it exists as a regular file. Called
     * before handling either crop outcome.
     */
    private void deleteTempPhotoFile() {
        File tempFile = new File(mTempPhotoPath);
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    /**
     * Below JELLY_BEAN the read permission is not checked. Otherwise a missing grant goes to the
     * base class's requestPermission with code 101 and no picker opens. With the grant,
     * ACTION_PICK over external images returns under GALLERY_REQUEST_CODE.
     */
    private void pickFromGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //申请读取存储卡权限
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.permission_read_storage_rationale),
                    101);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, GALLERY_REQUEST_CODE);
        }
    }

    /**
     * First shows FriendsCircleBgDialog. Its change-image entry dismisses it and builds a
     * full-screen popup offering gallery, camera and cancel. Each option dismisses the popup after
     * acting. The popup itself is shown only through requestPermission or the 1001 permission
     * result.
     */
    public void changeHeadBg() {
        Log.e("JMSDKHome", "click");
        // Captured here because requestPermission and onRequestPermissionsResult both show the
        // popup at this anchor.
        wrap = getActivity().findViewById(R.id.ll_pinglun_root);
        final FriendsCircleBgDialog dialog = new FriendsCircleBgDialog(getActivity(), R.style.VerificationDialog);
        dialog.show();
        TextView think = (TextView) dialog.findViewById(R.id.tv_change_image);

        think.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                View popWindow = getActivity().getLayoutInflater().inflate(R.layout.pick_phone_popview, null);
                TextView galley = (TextView) popWindow.findViewById(R.id.galley);
                TextView take = (TextView) popWindow.findViewById(R.id.take);
                TextView cancle = (TextView) popWindow.findViewById(R.id.cancle);
                mPopupWindow = new PopupWindow(popWindow, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setFocusable(true);

                galley.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pickFromGallery();
                        mPopupWindow.dismiss();
                    }
                });
                take.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        takePhoto();
                        mPopupWindow.dismiss();
                    }
                });
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPopupWindow.dismiss();
                    }
                });
                // The popup is shown only once both permissions are held. Otherwise the request
                // under code 1001 resumes in onRequestPermissionsResult.
                String [] strings = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermission(strings);
            }
        });
    }

    /**
     * Checks only the first two entries, so the array needs at least two elements. On M and later
     * a missing grant requests CAMERA and WRITE_EXTERNAL_STORAGE under code 1001, whatever array
     * was passed. Below M, and when both are granted, the popup is shown at wrap right away.
     */
    public void requestPermission(String [] premissions){
        int first = ContextCompat.checkSelfPermission(getActivity(), premissions[0]);
        int second = ContextCompat.checkSelfPermission(getActivity(), premissions[1]);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (first!=PackageManager.PERMISSION_GRANTED||second!=PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            }else {
                mPopupWindow.showAtLocation(wrap, Gravity.CENTER, 0, 0);
            }
        }else {
            mPopupWindow.showAtLocation(wrap, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Without the camera permission it asks through the activity with code 102. This fragment's
     * permission handler only acts on 1001, so no photo is taken on that path. With the
     * permission, the camera writes its output to mTempPhotoPath and returns under
     * CAMERA_REQUEST_CODE.
     */
    private void takePhoto() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            //申请相机权限
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA}, 102);
        } else {// 有相机权限，开启相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image to this file, which
            // onActivityResult later passes to the crop screen.
            Uri uri = Uri.fromFile(new File(mTempPhotoPath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //添加权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            //启动相机程序
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * A null or "file" scheme yields the URI path directly, for example /sdcard/a.jpg. A "content"
     * scheme queries the first row's DATA column. A null URI, any other scheme, an empty cursor or
     * a missing column returns null.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        String realPath = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null)
                realPath = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                realPath = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver()
                        .query(uri,
                                new String[]{MediaStore.Images.ImageColumns.DATA},
                                null, null, null);

                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            realPath = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return realPath;
    }

    private Uri resultUri;
    /**
     * Assigned here and again in onActivityResult. Both values are external storage root,
     * separator, then ".jpeg", so the camera output and the file deleteTempPhotoFile removes are
     * the same file.
     */
    private String mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + ".jpeg";
    /**
     * Crop destination. It is set in onActivityResult before startCropActivity reads it, so
     * cropping only works on paths that pass through there.
     */
    private Uri mDestinationUri;

    /**
     * Shows the crop library's error message if it supplies one, and a generic toast otherwise.
     */
    private void handleCropError(Intent result) {
        deleteTempPhotoFile();
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            Toast.makeText(mContext, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On success the cropped file's real path goes to ossUpLoad. A null output URI only shows a
     * toast.
     */
    private void handleCropResult(Intent result) {
        deleteTempPhotoFile();
        resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            try {
                // The decoded bitmap is not kept. A missing or unreadable file only prints a stack
                // trace, and the upload below still runs.
                MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogUtil.e("RealFilePath&Uri", getRealFilePath(getActivity(), resultUri));
            ossUpLoad(getRealFilePath(getActivity(), resultUri));
        } else {
            Toast.makeText(mContext, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only RESULT_OK is handled. Each accepted result first gets a fresh destination in the cache
     * directory, then is dispatched by request code: gallery and camera go on to cropping, and the
     * crop codes go to the result or error handlers. Other codes fall through.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = mActivity;

        if (resultCode == Activity.RESULT_OK) {
            String timeStamp = String.valueOf(new Date().getTime());
            // The millisecond timestamp prefix, as in "<millis>cropImage.jpeg", gives each crop
            // its own cache file.
            mDestinationUri = Uri.fromFile(new File(context.getCacheDir(), timeStamp + "cropImage.jpeg"));
            mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + ".jpeg";

            switch (requestCode) {
                case GALLERY_REQUEST_CODE:
                    startCropActivity(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    startCropActivity(Uri.fromFile(new File(mTempPhotoPath)));
                    break;
                case 69: // 裁剪完成
                    handleCropResult(data);
                    break;
                case 96: // 裁剪出错
                    handleCropError(data);
                    break;
            }
        }
        // Called for every result, including those this method did not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Crops to a square of at most 512×512 pixels in CropActivity. Starting it with this fragment
     * routes the result back to this fragment's onActivityResult. mDestinationUri must already be
     * set.
     */
    public void startCropActivity(@NonNull Uri uri) {
        UCrop uCrop = UCrop.of(uri, mDestinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(512, 512)
                .withTargetActivity(CropActivity.class);
        uCrop.start(mActivity, JMSDKHomeFragment.this);
    }



    /**
     * Acts only on code 1001. With both grants it shows the pending popup. Otherwise it shows a
     * toast and a dialog whose positive button opens this app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any exception thrown while handling the result is swallowed, so no popup or dialog
        // appears in that case.
        try {
            if (requestCode == 1001 ) {
                if (grantResults.length >= 1  && grantResults[0] == PackageManager.PERMISSION_GRANTED&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    mPopupWindow.showAtLocation(wrap, Gravity.CENTER, 0, 0);
                } else {
                    /*permission denied*/
                    JMToastUtils.showToast(getActivity(),"权限被拒绝,请前往应用管理中开启权限", Toast.LENGTH_SHORT);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("请前往应用管理中开启相机和存储权限");
                    builder.setNegativeButton("知道了", null);
                    builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openApplicationSetting();
                        }
                    });
                    builder.show();

                }
            }
        }catch (Exception e){

        }
    }

    /**
     * From API 9 it opens the application details settings page for this package through a
     * "package:" URI. At API 8 and below it targets the legacy InstalledAppDetails screen with the
     * package name as an extra. NEW_TASK is added in both cases.
     */
    private void openApplicationSetting() {
        Intent intent = new Intent();
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        if( Build.VERSION.SDK_INT >= 9 ){
            intent.setAction( "android.settings.APPLICATION_DETAILS_SETTINGS" );
            intent.setData( Uri.fromParts( "package", getActivity().getPackageName(), null ) );
        }else if( Build.VERSION.SDK_INT <= 8 ){
            intent.setAction( Intent.ACTION_VIEW );
            intent.setClassName( "com.android.settings", "com.android.settings.InstalledAppDetails" );
            intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        startActivity( intent );
    }


    /**
     * Builds the list, adapter and header before starting the first page load, because the
     * response callback uses home_listview and the adapter. swipeRefreshLayout is assigned later,
     * in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.jmsdk_fragment_home, container, false);
        context = this.getContext();
        initListView();
        ((JMSDKHomeActivity) getActivity()).showProgressDialog();
        // Reserves index 0 for the header placeholder. Real posts are inserted after it.
        jmsdkHomeDataList.add(0, new JMSDKHomeBean.JMSDKHomeData());
        jmsdkIndexRecycleAdapter = new HomeFeedAdapter2(getActivity(), jmsdkHomeDataList, new HomeFeedAdapter2.OnItemActionListener() {
            @Override
            public void onItemAction(View v, JMSDKHomeBean.JMSDKHomeData dynamicInfosBean, int replyPosition) {
                // A replyPosition of -1 means the post itself was tapped. A reply whose author id
                // equals the bound user's id opens the copy-or-delete dialog. Any other reply, or
                // the post, broadcasts "com.jmsdk.mainbottom" and opens the reply input. The view
                // tag carries the item position.
                if (replyPosition > -1) {
                    if (JMSDKUserManager.getInstance().getBindUserInfo(getActivity()).getUserId() == dynamicInfosBean.getReplyList().get(replyPosition).getReplyUser().getUserId()) {
                        deleteReply(Integer.parseInt(v.getTag().toString()), dynamicInfosBean, replyPosition);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("com.jmsdk.mainbottom");
                        getActivity().sendBroadcast(intent);
                        goReply(v, dynamicInfosBean, replyPosition);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.jmsdk.mainbottom");
                    getActivity().sendBroadcast(intent);
                    goReply(v, dynamicInfosBean, replyPosition);
                }
            }
        });

        // Passes this fragment to the adapter.
        jmsdkIndexRecycleAdapter.setFragment(this);

        home_listview.setAdapter(jmsdkIndexRecycleAdapter);
        // axisId 0 with rollFlag 0 makes http reset page to 1 and mark a refresh.
        http(rootView, 0, 0);
        View headerView = jmsdkIndexRecycleAdapter.getHeaderView();
        header_bg = (ImageView) headerView.findViewById(R.id.jmsdk_index_header_bg);
        header_img = (ImageView) headerView.findViewById(R.id.jmsdk_index_header_img);
        header_name = (TextView) headerView.findViewById(R.id.jmsdk_index_header_name);
        // Needs rootView, so it runs after inflation.
        setSoftAdjustScreen();

        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.header);
        // Colours the navigation bar from JMSDKConstantUtils.jmsdk_navigation_color, which
        // Color.parseColor must be able to parse.
        relativeLayout.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));
        ImageView add = (ImageView) rootView.findViewById(R.id.jmsdk_act_header_img);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, JMSDK_ReleaseStateTypeActivity.class);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.nav_icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JMSDKHomeActivity.appId!=null&&!TextUtils.isEmpty(JMSDKHomeActivity.appId)) {
                    getActivity().finish();
                } else {
                    getActivity().finish();
                }
            }
        });
        TextView title = (TextView) rootView.findViewById(R.id.jmsdk_act_header_title);
        title.setText("微友");

        return rootView;
    }

    /**
     * Load-more requests take the axisId of the last real post as their cursor.
     */
    private void initListView() {
        home_listview = (JMSDKRecycleView) rootView.findViewById(R.id.jmsdk_home_listview);
        home_listview.setLoadMoreListener(getContext(), new JMSDKRecycleView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No request is sent before the first page arrives or after the end of data is
                // reached.
                if (listenerStatus&&page!=1) {
                    // Index size - 2 skips the footer placeholder. With [placeholder, p1..p5,
                    // placeholder], size 7, it reads index 5, which is p5.
                    http(rootView, jmsdkHomeDataList.get(jmsdkHomeDataList.size() - 2).getAxisId(), 0);
                }
            }
        });
    }

    /**
     * Posts a reply to the post. On success the returned reply is appended locally, and the
     * message badge and profile are then refreshed.
     */
    public void httpReplay(final JMSDKHomeBean.JMSDKHomeData dynamicInfosBean, final String trim, int index) {
        // With an unbound user id of 0 this starts an asynchronous profile fetch. The fetch does
        // not finish before the parameters below are built.
        if (JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId() == 0) {
            getPersonInfo();
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // A reply to a reply is addressed to that reply's author. A comment on the post is
        // addressed to the bound user's own id.
        if (index > -1) {
            params.put("acceptUserId", dynamicInfosBean.getReplyList().get(index).getReplyUser().getUserId());
        } else {
            params.put("acceptUserId", JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId());
        }
        try {
            params.put("content", trim.trim());
        } catch (Exception ignored) {
        }
        params.put("dynamicBusId", dynamicInfosBean.getDynamicBusId());
        params.put("dynamicId", dynamicInfosBean.getDynamicId());
        JMSDKAPI.getInstance().post(context, "v1/dynamic/reply", params, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (context != null) {
                    jmsdkIndexRecycleAdapter.refreshData();
                    try {
                        JSONObject json = new JSONObject(result);
                        // The reply is appended only when retState is "SUCCESS" and retCode is
                        // "0000". The reply list is created first if the post has none. retMsg is
                        // shown as a toast either way.
                        if (json.getString("retState").equals("SUCCESS") && "0000".equals(json.getString("retCode"))) {
                            JMSDKHomeBean.JMSDKHomeData.JMSDKReply fromJson = new Gson().fromJson(json.getString("apiResult"), JMSDKHomeBean.JMSDKHomeData.JMSDKReply.class);
                            if (dynamicInfosBean.getReplyList() == null) {
                                dynamicInfosBean.setReplyList(new ArrayList<>());
                            }
                            dynamicInfosBean.getReplyList().add(fromJson);
                            jmsdkIndexRecycleAdapter.refreshData();
                        }
                        new ToastUtils().showToast(context, json.getString("retMsg"));
                    } catch (JSONException ignored) {

                    }
                    // Runs after every success response, including ones that could not be parsed.
                    getMessage();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (context != null) {
                    new ToastUtils().showToast(context, "回复失败");
                }
            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Broadcasts "com.jmsdk.reply", sets the hint and a send handler, and then either opens the
     * keyboard or shows the top bar and scrolls the tapped item to a set offset. Which of these
     * happens depends on isReplying.
     */
    public void goReply(final View v, final JMSDKHomeBean.JMSDKHomeData dynamicInfosBean, final int index) {
        Intent intent = new Intent();
        intent.setAction("com.jmsdk.reply");
        getActivity().sendBroadcast(intent);
        // The hint is "回复 " plus the friend remark and a colon, or the nickname with no colon if
        // the remark is empty. For example, remark "A" gives "回复 A:".
        if (index > -1) {
            emotionMainFragment.editText.setHint("回复 " +
                    (TextUtils.isEmpty(dynamicInfosBean.getReplyList().get(index).getReplyUser().getFriendRemark()) ? dynamicInfosBean.getReplyList().get(index).getReplyUser().getUserNick() :
                            dynamicInfosBean.getReplyList().get(index).getReplyUser().getFriendRemark() + ":"));
        } else {
            emotionMainFragment.editText.setHint("评论");
        }
        // An empty or blank input only shows a toast. Otherwise the text is sent through
        // httpReplay, the panel is hidden and cleared, and isReplying is set back to true.
        // Returning false leaves the event to default handling.
        emotionMainFragment.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == KeyEvent.KEYCODE_BACK) {
                    if (getActivity() != null) {
                        if (TextUtils.isEmpty(emotionMainFragment.editText.getText().toString().trim())) {
                            com.valvarel.primarylibrary.util.ToastUtils.showCToast(getContext(), "输入内容不能为空");
                        } else {
                            if (dynamicInfosBean.getReplyList() != null && dynamicInfosBean.getReplyList().size() > 0) {
                                httpReplay(dynamicInfosBean, emotionMainFragment.editText.getText().toString(), index);
                            } else {
                                httpReplay(dynamicInfosBean, emotionMainFragment.editText.getText().toString(), index);
                            }
                            //隐藏键盘
                            emotionMainFragment.hideSoftInput();
                            emotionMainFragment.ll_top_bar.setVisibility(View.GONE);
                            emotionMainFragment.emotion_button.setImageResource(R.drawable.jmsdk_emoticon);
                            emotionMainFragment.editText.setText("");
                            isReplying = true;
                        }
                    }
                }
                return false;
            }
        });
        // Cleared before opening input so that the tapped item starts from a fresh selection.
        jmsdkIndexRecycleAdapter.clearSelectedHolder();
        // When isReplying is true, the top bar is shown, focused and scrolled into place, and the
        // flag is then set to false. The next call while it is still false only opens the keyboard
        // and clears the text.
        if (!isReplying) {
            emotionMainFragment.showSoftInput();
            emotionMainFragment.editText.setText("");
        } else {

            emotionMainFragment.ll_top_bar.setVisibility(View.VISIBLE);
            emotionMainFragment.editText.requestFocus();


            // The first time, the keyboard height is measured after layout, and the tapped item is
            // scrolled only if the measured height is positive. Later calls scroll at once using
            // the stored height.
            if (keyboardHeight == 0) {
                // 首次弹出键盘时计算键盘高度
                emotionMainFragment.editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (keyboardHeight == 0) {
                            Rect r = new Rect();
                            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                            int screenHeight = DensityUtil.getScreenHeight();
                            // For example, a 1920px screen whose visible frame ends at 1120 gives
                            // a keyboard height of 800. A frame that still reaches the bottom
                            // gives 0, so no scroll happens and measuring repeats on the next
                            // layout pass.
                            keyboardHeight = screenHeight - r.bottom;
                            if (v.getTag() != null) {
                                if (keyboardHeight > 0) {
                                    setListPosition(Integer.parseInt(v.getTag().toString()));
                                }
                                if (Build.VERSION.SDK_INT > 15 && keyboardHeight > 0) {
                                }
                            }
                        }
                    }
                });
            } else {
                if (v.getTag() != null) {
                    setListPosition(Integer.parseInt(v.getTag().toString()));
                }
            }
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            // Cleared after setListPosition on the immediate path, because setListPosition sets it
            // to true.
            isReplying = false;
        }

    }

    /**
     * Starts true and is set to true by each list scroll-state change, each sent reply and
     * setListPosition. goReply sets it to false once it has opened the bar.
     */
    boolean isReplying = true;

    @Override
    protected int getContentViewId() {
        return 0;
    }

    /**
     * Fetches one page of posts before or after axisId. Only axisId 0 with rollFlag 0 resets
     * paging here; other callers set page and isRefresh themselves. Responses after the fragment
     * has detached are ignored.
     */
    public void http(View view, int axisId, final int rollFlag) {
        if (axisId == 0 && rollFlag == 0) {
            page = 1;
            isRefresh = true;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("axisId", axisId);
        params.put("rollFlag", rollFlag);
        params.put("pageSize", pageSize);
        JMSDKAPI.getInstance().post(context, "v1/dynamic/list", params, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (getActivity() != null) {
                    JMSDKHomeBean fromJson = new Gson().fromJson(result, JMSDKHomeBean.class);
                    List<JMSDKHomeBean.JMSDKHomeData> apiResult = fromJson.getApiResult();
                    // The divider is added only once, tracked by the list's own flag, and only
                    // after a non-empty response.
                    if (apiResult.size() > 0) {
                        if (!home_listview.isItemDecorationEnabled()) {
                            home_listview.setIsaddItemDecoration(true);
                            home_listview.addItemDecoration(new DividerItemDecoration(context, 1));
                        }
                        // The first returned post is inserted only if its axisId is not already in
                        // the list. With posts already loaded it goes to index 1, right after the
                        // header, and the method returns early without touching paging or the
                        // footer.
                        if (isFromResult) {
                            List<JMSDKHomeBean.JMSDKHomeData> check = new ArrayList<>();
                            int axisId = apiResult.get(0).getAxisId();
                            //检测是否已经存在动态列表
                            for (int i = 0; i < jmsdkHomeDataList.size(); i++) {
                                if (jmsdkHomeDataList.get(i).getAxisId() == axisId) {
                                    axisId = 0;
                                    break;
                                }
                            }
                            if (axisId != 0) {
                                check.add(apiResult.get(0));
                                // A list holding only the header placeholder gets the post
                                // appended instead. Processing then continues below.
                                if (jmsdkHomeDataList.size() != 1) {
                                    jmsdkHomeDataList.addAll(1, check);
                                    getMessage();
                                    isFromResult = false;
                                    jmsdkIndexRecycleAdapter.refreshData();
                                    return;
                                }
                                jmsdkHomeDataList.addAll(check);
                            }
                        }
                    }

                    if (page == 1) {
                        // An empty first page on an otherwise empty list stops loading, shows a
                        // toast and returns. No footer placeholder is added, and page is not
                        // incremented.
                        if (jmsdkHomeDataList.size() == 1 && apiResult.size() == 0) {
                            if (getActivity() != null) {
                                ((JMSDKHomeActivity) getActivity()).hideProgressDialog();
                            }
                            swipeRefreshLayout.setRefreshing(false);
                            new ToastUtils().showToast(getContext(), "未获取到任何数据");
                            return;
                        }
                        if (isRefresh) {
                            // The first and last items are deep-copied with a Gson round trip
                            // before clear(), so the rebuilt list is: header copy, the new posts,
                            // footer copy.
                            JMSDKHomeBean.JMSDKHomeData clone = new Gson().fromJson(new Gson().toJson(jmsdkHomeDataList.get(0)), JMSDKHomeBean.JMSDKHomeData.class);
                            JMSDKHomeBean.JMSDKHomeData clone2 = new Gson().fromJson(new Gson().toJson(jmsdkHomeDataList.get(jmsdkHomeDataList.size() - 1)), JMSDKHomeBean.JMSDKHomeData.class);
                            jmsdkHomeDataList.clear();
                            jmsdkHomeDataList.add(clone);
                            jmsdkHomeDataList.addAll(apiResult);
                            jmsdkHomeDataList.add(clone2);
                            listenerStatus = true;
                            isRefresh = false;
                        } else {
                            // The first load on a fresh list appends the posts and then creates
                            // the footer placeholder.
                            jmsdkHomeDataList.addAll(apiResult);
                            jmsdkHomeDataList.add(new JMSDKHomeBean.JMSDKHomeData());

                        }
                    } else {
                        // Later pages are inserted before the footer. With size 7, the new posts
                        // start at index 6, and the footer moves to the end.
                        jmsdkHomeDataList.addAll(jmsdkHomeDataList.size() - 1, apiResult);
                    }

                    jmsdkIndexRecycleAdapter.refreshData();
                    if (page == 1) {
                        getMessage();
                    }

                    // Fewer posts than pageSize means the end of data. For example, 3 < 5 shows
                    // "全部已加载", hides the progress view and stops load-more.
                    if (apiResult.size() < pageSize) {
                        View footerView = jmsdkIndexRecycleAdapter.getFooterView();
                        TextView footerTitle = (TextView) footerView.findViewById(R.id.jmsdk_footer_title);
                        footerTitle.setText("全部已加载");
                        footerView.findViewById(R.id.jmsdk_footer_progress).setVisibility(View.GONE);
                        listenerStatus = false;
                    } else {
                        View footerView = jmsdkIndexRecycleAdapter.getFooterView();
                        TextView footerTitle = (TextView) footerView.findViewById(R.id.jmsdk_footer_title);
                        footerTitle.setText("正在加载");
                        footerView.findViewById(R.id.jmsdk_footer_progress).setVisibility(View.VISIBLE);
                    }
                    // Runs only after a complete response. The early returns above leave page
                    // unchanged.
                    page++;
                    swipeRefreshLayout.setRefreshing(false);
                    if (getActivity() != null) {
                        ((JMSDKHomeActivity) getActivity()).hideProgressDialog();
                    }
                    home_listview.setLoadingMore(false);
                }
            }

            // Clears all loading indicators so that a failed request can be retried by refresh or
            // scrolling.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (getActivity() != null) {
                    // ex.getMessage() may be null, so it is checked before contains. The matching
                    // branch is empty.
                    if (ex.getMessage() != null && ex.getMessage().contains("Network is unreachable")) {
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    ((JMSDKHomeActivity) getActivity()).hideProgressDialog();
                    home_listview.setLoadingMore(false);
                }
            }

            @Override
            public void onCancelled(Exception cex) {

            }

            // Runs after success or failure and hides the indicators again, guarded against a
            // detached fragment.
            @Override
            public void onFinished() {
                if (getActivity() != null) {
                    ((JMSDKHomeActivity) getActivity()).hideProgressDialog();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Throws if the host does not implement BackHandlerInterface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            backHandlerInterface = (BackHandlerInterface) getActivity();
        } catch (Exception e) {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        }
    }

    /**
     * Fetches the current user's profile, saves it through JMSDKUserManager and fills the header
     * the same way setPersonInfo does. Network errors and parse failures are silent.
     */
    public void getPersonInfo() {
        HashMap<String, Object> params = new HashMap<>();
        JMSDKAPI.getInstance().post(getContext(), "v1/user/myInfo/get", params, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("JMSDKHome", "获取用户信息:" + result);
                if (context != null) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                        String apiResult = json.getString("apiResult");
                        final JMSDKUserInfo jmsdkUserInfo = new Gson().fromJson(apiResult, JMSDKUserInfo.class);
                        if (jmsdkUserInfo != null) {
                            JMSDKUserManager.getInstance().saveUserInfo(getActivity(), jmsdkUserInfo);

                            View headerView = jmsdkIndexRecycleAdapter.getHeaderView();
                            header_bg = (ImageView) headerView.findViewById(R.id.jmsdk_index_header_bg);
                            if (!TextUtils.isEmpty(jmsdkUserInfo.getBgImg()))
                                Glide.with(getActivity()).load(jmsdkUserInfo.getBgImg()+ OssStyle.STYLE_720_390).error(R.drawable.jmsdk_home_default).into(header_bg);
                            else {
                                header_bg.setImageResource(R.drawable.jmsdk_home_default);
                            }
                            if (!TextUtils.isEmpty(jmsdkUserInfo.getHeadImg()))
                                Glide.with(getActivity()).load(jmsdkUserInfo.getHeadImg()+ OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_home_default_icon).into(header_img);
                            else {
                                header_img.setImageResource(R.drawable.jmsdk_home_default_icon);
                            }
                            header_name.setText(jmsdkUserInfo.getNick());
                            header_bg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    changeHeadBg();
                                }
                            });
                            header_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getContext(), JMSDKIndexInfoActivity.class);
                                    intent.putExtra("username", jmsdkUserInfo.getNick());
                                    intent.putExtra("headerBg", jmsdkUserInfo.getBgImg());
                                    intent.putExtra("headerImg", jmsdkUserInfo.getHeadImg());
                                    intent.putExtra("isMine", true);
                                    startActivity(intent);
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * v is the post's list position from the view tag, and index is the reply's position in that
     * post. Copy puts the reply text on the clipboard. Delete posts the removal, and on success
     * removes the reply locally and refreshes that one item.
     */
    public void deleteReply(final int v, final JMSDKHomeBean.JMSDKHomeData jmsdkHomeData, final int index) {
        final Dialog dialog = new Dialog(getActivity());
        //去掉标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.jmsdk_reply_dialog, null);
        TextView copy = (TextView) view.findViewById(R.id.jmsdk_reply_copy);
        TextView delete = (TextView) view.findViewById(R.id.jmsdk_reply_delete);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    // ClipboardManager.setText replaces the current clipboard content with the
                    // plain reply text.
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(jmsdkHomeData.getReplyList().get(index).getContent());
                    new ToastUtils().showToast(context, "已复制");
                    dialog.dismiss();
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("dynamicBusId", jmsdkHomeData.getDynamicBusId());
                    params.put("replyId", jmsdkHomeData.getReplyList().get(index).getReplyId());
                    JMSDKAPI.getInstance().post(getContext(), "v1/dynamic/reply/del", params, new JMSDKAPI.JMSDKHttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                jmsdkHomeData.getReplyList().remove(index);
                                jmsdkIndexRecycleAdapter.refreshItem(v);
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(Exception cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                    // The dialog closes as soon as the request is sent, without waiting for the
                    // result. A failed delete leaves the list unchanged and shows no message.
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * "com.home.refresh" reloads from page 1. "com.valvarel.order" carries dynamicBusId and reloads
     * every matching post in place. Only indices 1 to size-2 are searched, which skips the header
     * and footer placeholders.
     */
    public class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.home.refresh")) {
                page = 1;
                isRefresh=true;
                http(rootView, 0, 0);
            } else
            if (intent.getAction().equals("com.valvarel.order")) {
                final String nordindex = intent.getStringExtra("dynamicBusId");
                if (!TextUtils.isEmpty(nordindex)) {
                    for (int k = 1; k < jmsdkHomeDataList.size() - 1; k++) {
                        if (jmsdkHomeDataList.get(k).getDynamicBusId().equals(nordindex)) {
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("dynamicBugId", nordindex);
                            // The position is fixed when the request is sent, so the response
                            // replaces whatever item occupies that index when it arrives. Each
                            // matching post gets its own request.
                            final int flag = k;
                            JMSDKAPI.getInstance().post(context, "v1/dynamic/info", params, new JMSDKAPI.JMSDKHttpCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    LogUtil.e("JMSDKOrder", "返回结果:" + result);
                                    JSONObject json = null;
                                    try {
                                        json = new JSONObject(result);
                                        JMSDKHomeBean.JMSDKHomeData fromJson = new Gson().fromJson(json.getString("apiResult"), JMSDKHomeBean.JMSDKHomeData.class);
                                        jmsdkHomeDataList.set(flag, fromJson);
                                        jmsdkIndexRecycleAdapter.refreshItem(flag);

                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {

                                }

                                @Override
                                public void onCancelled(Exception cex) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the header from stored user info. Image URLs get an OSS style suffix, and an empty URL
     * falls back to the default drawable. A background tap starts changeHeadBg, and a head tap
     * opens JMSDKIndexInfoActivity with isMine true. header_bg, header_img and header_name must
     * already be set by onCreateView.
     */
    public void setPersonInfo(final JMSDKUserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.getBgImg()))
            Glide.with(getActivity()).load(userInfo.getBgImg()+OssStyle.STYLE_720_390).error(R.drawable.jmsdk_home_default).into(header_bg);
        else {
            header_bg.setImageResource(R.drawable.jmsdk_home_default);
        }
        if (!TextUtils.isEmpty(userInfo.getHeadImg()))
            Glide.with(getActivity()).load(userInfo.getHeadImg()+OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_home_default_icon).into(header_img);

        else {
            header_img.setImageResource(R.drawable.jmsdk_home_default_icon);
        }
        header_name.setText(userInfo.getNick());
        header_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeHeadBg();
            }
        });
        header_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), JMSDKIndexInfoActivity.class);
                intent.putExtra("username", userInfo.getNick());
                intent.putExtra("headerBg", userInfo.getBgImg());
                intent.putExtra("headerImg", userInfo.getHeadImg());
                intent.putExtra("isMine", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Uploads the cropped file to OSS under a key built from its path. On success the public URL
     * is the bucket's address plus that key, and it is saved as the background through changeBg. On
     * failure a toast is posted to the UI thread.
     */
    private void ossUpLoad(String imagePath) {
        // The same key is used for the upload and for the public URL built on success.
        final String objectKey = ObjectKeyNameUtils.getObjectKey(imagePath);

        PutObjectRequest put = new PutObjectRequest(ObjectKeyNameUtils.getBucketName(), objectKey, imagePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        OssClientUtils ossClientUtils = new OssClientUtils(getActivity());
        ossClientUtils.getOssClient().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (context != null) {
                    // The URL is the file host from OssClientUtils, a slash, then the object key.
                    // A detached fragment, where context is null, skips the update.
                    String headImg = OssClientUtils.getFileHost(context) + "/" + objectKey;
                    changeBg(headImg);
                    LogUtil.e("PutObject", "Success-UploadFilePath:" + headImg);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {
                // 请求异常
                new Thread() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new ToastUtils().showSToast(getActivity(), "背景修改失败");
                            }
                        });
                    }
                }.start();
            }
        });
    }

    /**
     * Saves the uploaded image URL as the user's background through an xUtils JSON POST built on
     * JMSDKAPIConfigure.url. On success the header image and cached user info are updated, and a
     * toast is shown on error or cancel.
     */
    private void changeBg(final String path) {
        String url = JMSDKAPIConfigure.url + "/v1/user/update/bgimg";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        // appId is fixed at "1". The member id and mo come from the bound user.
        params.addParameter("appId", "1");
        params.addParameter("appMemberId", JMSDKUserManager.getInstance().getBindUserInfo(getActivity()).getAppMemberId());
        params.addParameter("mo", JMSDKUserManager.getInstance().getBindUserInfo(getActivity()).getMo());
        params.addParameter("userBgImg", path);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String json) {
                handleResponse(json);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("JMSDKHome", "onError");
                if (throwable instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) throwable;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
                new ToastUtils().showSToast(getActivity(), "背景修改失败");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                LogUtil.e("JMSDKHome", "cancelled");
                new ToastUtils().showSToast(x.app(), "cancelled");
            }

            @Override
            public void onFinished() {
                LogUtil.e("JMSDKHome", "onFinished");
            }

            // Any body that parses as JSON updates the header and the saved bgImg, whatever its
            // status fields say. A body that does not parse only prints a stack trace.
            public void handleResponse(String json) {
                if (context != null) {
                    try {
                        JSONObject resultJson = new JSONObject(json);
                        LogUtil.e("JMSDKHome", json);

                        /* 请求成功代码 */
                        Glide.with(getActivity()).load(path+OssStyle.STYLE_720_390).error(R.drawable.jmsdk_home_default).into(header_bg);
                        JMSDKUserInfo userInfo = JMSDKUserManager.getInstance().getUserInfo(getActivity());
                        userInfo.setBgImg(path);
                        JMSDKUserManager.getInstance().saveUserInfo(getActivity(), userInfo);
                        new ToastUtils().showSToast(getActivity(), resultJson.getString("retMsg"));

                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Balances the registerReceiver call in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myReiceiver != null) {
            getActivity().unregisterReceiver(myReiceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Re-registers this fragment with the host on every start. The host uses it for back-press
     * handling.
     */
    @Override
    public void onStart() {
        super.onStart();
        backHandlerInterface.registerFragment(this);
    }

    /**
     * Drops the adapter's selected item whenever the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        jmsdkIndexRecycleAdapter.clearSelectedHolder();
    }

    /**
     * Wires scrolling and pull-to-refresh, creates the emoji panel and fills the header from
     * cached and then freshly fetched user info.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        home_listview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滑动列表时收起输入栏
                if (emotionMainFragment.ll_top_bar.getVisibility() == View.VISIBLE && isReplying) {
                    emotionMainFragment.hideSoftInput();
                    emotionMainFragment.ll_top_bar.setVisibility(View.GONE);
                    emotionMainFragment.emotion_button.setImageResource(R.drawable.jmsdk_emoticon);
                    emotionMainFragment.isInterceptBackPress();
                }
                isReplying = true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                jmsdkIndexRecycleAdapter.clearSelectedHolder();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        swipeRefreshLayout.setSize(1);
        // Resets page and sends a rollFlag 1 request, which http does not treat as a reset.
        // isRefresh is set here after the request is sent, and the response callback reads it when
        // it arrives.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        http(rootView, 0, 1);
                        isRefresh = true;
                    }
                }).start();
            }
        });
        // Must follow the assignment of swipeRefreshLayout above, because the panel binds to it.
        initEmotionMainFragment();
        // Cached user info fills the header right away, and getPersonInfo then replaces it with
        // server data.
        if (JMSDKUserManager.getInstance().getUserInfo(getActivity()) != null) {
            LogUtil.e("JMSDKHome", "有用户数据");
            setPersonInfo(JMSDKUserManager.getInstance().getUserInfo(getActivity()));
        }
        getPersonInfo();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    /**
     * The item at index + 1 is placed with its top at setYOffset pixels from the top of the list.
     */
    public void setListPosition(int index) {
        lastKeyboardShowTime = System.currentTimeMillis();
        int offset = setYOffset();
        home_listview.getLinearLayoutManager().scrollToPositionWithOffset(index + 1, offset);
        isReplying = true;
    }

    /**
     * Reads the display height and sets the one-third threshold. Any touch on the comment root
     * hides the keyboard and the reply bar.
     */
    private void setSoftAdjustScreen() {
        ll_pinglun_root = (LinearLayout) rootView.findViewById(R.id.ll_pinglun_root);
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;  //软键盘高度阈值

        ll_pinglun_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emotionMainFragment.hideSoftInput();
                emotionMainFragment.ll_top_bar.setVisibility(View.GONE);
                // Returning false lets the touch continue to the view's normal handling.
                return false;
            }
        });
    }

    // 计算列表滚动时的偏移量
    private int setYOffset() {
        // Screen height minus keyboard height, 90dp and the status bar. For example, 1920 - 800 -
        // 270 - 66 = 784 at density 3.
        listViewVisibleHeight = screenHeight - keyboardHeight - DensityUtil.dip2px(90) - statusBarHeight;
        return listViewVisibleHeight;
    }

    /**
     * 初始化表情面板
     */
    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", true);
        bundle.putBoolean("hide bar's editText and btn", false);
        // The bundle keys are read by EmotionMainFragment. Binding to swipeRefreshLayout ties the
        // panel to the list container.
        emotionMainFragment = EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionMainFragment.bindToContentView(swipeRefreshLayout);
        //替换fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The panel is placed with the activity's fragment manager, so fl_emotionview_main must
        // exist in the activity's view hierarchy.
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.commit();
    }


    /**
     * Refreshes the profile, then asks for messages starting from the first stored message's
     * msgId, or from 0 if nothing is stored. A non-empty response is saved and drives the header's
     * unread badge.
     */
    public void getMessage() {
        getPersonInfo();
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (JMSDKUserManager.getInstance().getMessageInfo(context) != null) {
            params.put("msgId", JMSDKUserManager.getInstance().getMessageInfo(context).getApiResult().get(0).getMsgId());
        } else {
            params.put("msgId", 0);
        }
        JMSDKAPI.getInstance().post(context, "v1/dynamic/msg/list", params, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (context == null || jmsdkIndexRecycleAdapter == null) {
                    return;
                }
                int count = 0;
                View view = jmsdkIndexRecycleAdapter.getHeaderView();
                LinearLayout messageLayout = (LinearLayout) view.findViewById(R.id.jmsdk_index_message_layout);
                ImageView img = (ImageView) view.findViewById(R.id.jmsdk_index_message_img);
                TextView message_count = (TextView) view.findViewById(R.id.jmsdk_index_message_count);

                try {
                    JMSDKNewsListBean jmsdkNewsListBean = new Gson().fromJson(result, JMSDKNewsListBean.class);
                    if (jmsdkNewsListBean.getApiResult() != null && jmsdkNewsListBean.getApiResult().size() > 0) {
                        messageLayout.setVisibility(View.VISIBLE);
                        if (JMSDKUserManager.getInstance().getMessageInfo(context) != null) {
                            JMSDKUserManager.getInstance().saveMessageInfo(context, jmsdkNewsListBean);
                        } else {
                            JMSDKUserManager.getInstance().saveMessageInfo(context, jmsdkNewsListBean);
                        }
                        // 统计未读消息数
                        for (int i = 0; i < JMSDKUserManager.getInstance().getMessageInfo(context).getApiResult().size(); i++) {
                            if (!JMSDKUserManager.getInstance().getMessageInfo(context).getApiResult().get(i).isReaded()) {
                                count++;
                            }
                        }
                        // The count covers every unread item in the stored list, for example 2
                        // unread of 3 gives "2条新消息". The avatar comes from the first message's
                        // sender.
                        message_count.setText(count + "条新消息");
                        Glide.with(getActivity()).load(jmsdkNewsListBean.getApiResult().get(0).getSendUser().getUserHead() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_home_default_icon).into(img);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Only the first call checks the emoji panel, and it returns false when the panel intercepts
     * and is hidden. Every later call skips the check and returns true, because mHandledPress
     * stays set.
     */
    public boolean onBackPressed() {
        if (!mHandledPress) {
            mHandledPress = true;
            if (emotionMainFragment != null && emotionMainFragment.isInterceptBackPress()) {
                //隐藏键盘
                emotionMainFragment.hideSoftInput();
                emotionMainFragment.ll_top_bar.setVisibility(View.GONE);
                emotionMainFragment.emotion_button.setImageResource(R.drawable.jmsdk_emoticon);
                return false;//拦截了返回键
            }

        }
        return true;
    }

}
