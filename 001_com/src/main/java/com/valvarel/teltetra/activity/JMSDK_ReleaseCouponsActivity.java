/*
 * Lets the user publish a coupon post made of text (with an emoji panel), a coupon count capped by
 * the advertise number from the init info, and one picture, with optional voice-recording
 * controls. Tapping release checks the form and uploads the first selected media to OSS through
 * uploadFile. The upload's success callback then calls submitCoupon, which posts JSON to the
 * release endpoint with the uploaded URL as the cover enclosure. A success reply broadcasts
 * "com.home.refresh" and finishes the screen. selectedMedia is shared by the picker callback, the
 * capture result and the adapter's delete action; uploadedUrls is rebuilt on each release attempt.
 * configPictureSelector must run before openPhotoPicker, because the picker reads the global
 * PictureConfig that it installs.
 */
package com.valvarel.teltetra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jarlen.photoedit.utils.JMSDKAPIConfigure;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.cjt2325.cameralibrary.CheckPermissionsUtil;
import com.githang.statusbar.StatusBarCompat;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.adapter.ImageSelectAdapter;
import com.valvarel.teltetra.bean.DynamicCouponParam;
import com.valvarel.teltetra.bean.DynamicEnclosureParam;
import com.valvarel.teltetra.utils.EditInputFilter;
import com.valvarel.teltetra.utils.FullyGridLayoutManager;
import com.valvarel.teltetra.utils.JMSDKConstantUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.JmsdkStaticParameter;
import com.valvarel.teltetra.utils.LogUtil;
import com.valvarel.teltetra.utils.MediaTypeConvertUtils;
import com.valvarel.teltetra.utils.MediaWHUtils;
import com.valvarel.teltetra.utils.ObjectKeyNameUtils;
import com.valvarel.teltetra.utils.OssClientUtils;
import com.valvarel.teltetra.utils.ToastUtils;
import com.valvarel.teltetra.view.ScrollEditText;
import com.valvarel.teltetra.view.SpacingItemDecoration;
import com.yalantis.ucrop.entity.LocalMedia;
import com.zejian.emotionkeyboard.fragment.EmotionMainFragment;
import com.zejian.emotionkeyboard.recorder.VoiceCallBack;
import com.zejian.emotionkeyboard.recorder.VoiceManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;
import org.json.JSONException;
import org.json.JSONObject;

import thirdparty.leobert.pvselectorlib.jmsdkvideoeditlib.JMToastUtils;
import thirdparty.leobert.pvselectorlib.model.FunctionConfig;
import thirdparty.leobert.pvselectorlib.model.PictureConfig;
import thirdparty.leobert.pvselectorlib.ui.PictureVideoPlayActivity;

/**
 * 发布优惠券
 */
@SuppressLint("NewApi")
public class JMSDK_ReleaseCouponsActivity extends BaseFragmentActivity implements View.OnClickListener,
        View.OnLayoutChangeListener {

    /**
     * Root view watched from onResume for layout changes; a large change in its bottom edge is
     * read as the soft keyboard opening or closing.
     */
    private View rootLayout;

    /**
     * Read once in initViews from the default display and used only to derive keyboardThreshold.
     */
    private int screenHeight;                      //屏幕高度
    /**
     * One third of the screen height: with a 1920 px screen this is 640, so only a bottom-edge
     * change of more than 640 px counts as the keyboard showing or hiding.
     */
    private int keyboardThreshold;                 //弹起键盘时的值

    /**
     * Created and attached in initEmotionFragment; onLayoutChange and onKeyDown show or hide it
     * through fragment transactions.
     */
    private EmotionMainFragment emotionFragment;
    private ScrollView emotionScrollView;

    /**
     * Holds the post text; submitCoupon sends it trimmed as "content".
     */
    private ScrollEditText contentEditText;
    /**
     * Coupon count; the release click parses it and checks it against advertiseNum before any
     * upload starts.
     */
    private EditText couponNumEdit;

    /**
     * Null until the add-record dialog is opened; each opening builds a new manager bound to that
     * dialog's view, and onDestroy checks for null before stopping playback.
     */
    private VoiceManager voiceManager;
    /**
     * Set by the recorder's voicePath callback and handed to sessionPlay when the play/stop area
     * is tapped.
     */
    private String voicePath;
    /**
     * Decides whether the play/stop tap starts or stops playback; it is also cleared when playback
     * ends on its own.
     */
    private boolean isVoicePlaying;
    private Context context;

    LinearLayout recordResultLayout;
    LinearLayout playStopLayout;
    private ImageView deleteRecordButton;
    ImageView playRecordImage;

    ImageView microphoneImage;
    ImageView recordingImage;
    LinearLayout addRecordLayout;
    TextView recordingStateText;
    TextView recordingTimeText;

    private TextView voiceTimeView;
    TextView cancelButton;
    TextView releaseButton;

    /**
     * Frame animation taken from playRecordImage in bindClickListeners; it runs while a recording
     * plays and is reset to frame 0 when playback stops.
     */
    AnimationDrawable playAnimation;

    TextView titleText;
    private LinearLayout titleLayout;

    /**
     * 选择图片适配器
     */
    private ImageSelectAdapter mediaAdapter;
    private RecyclerView recyclerView;
    /**
     * Media shown in the grid and the one source for uploads: only the element at index 0 is
     * uploaded, and its type and path also describe the cover in submitCoupon.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * URLs of finished uploads; cleared on every release tap so that index 0 always belongs to the
     * current attempt when submitCoupon reads it.
     */
    private List<String> uploadedUrls = new ArrayList<String>();

    /**
     * 选择模式
     */
    private int selectMode = 1;
    /**
     * 最大选择数量
     */
    private int maxSelectNum = 1;
    /**
     * 已选择数量
     */
    private int initialSelectNum = 1;
    /**
     * 是否显示拍照按钮
     */
    private boolean showCamera = true;
    /**
     * 选择类型
     */
    private int mediaType = 1;
    /**
     * 拷贝模式
     */
    private int copyMode = 0;
    /**
     * 是否开启预览功能
     */
    private boolean enablePreview = true;
    /**
     * 是否开启预览视频功能
     */
    private boolean previewVideo = true;
    /**
     * 是否开启裁剪
     */
    private boolean enableCrop = true;

    /**
     * 是否启动主题色
     */
    private boolean useThemeColor = false;
    /**
     * 是否自定义复选框样式
     */
    private boolean useCheckedBoxDrawable = false;

    private int cropW = 0;
    private int cropH = 0;
    private int compressW = 0;
    private int compressH = 0;
    /**
     * 是否自动压缩
     */
    private boolean compress = false;
    /**
     * 是否显示选中序号
     */
    private boolean checkNumMode = false;

    String fileBaseUrl="https://file.media.example";

    /**
     * Mode string passed to applyMode from initViews, where "1" selects image settings and "2"
     * video settings.
     */
    private String defaultMode = "1";//1代表图片，2代表视频

    /**
     * Passed to the picker as its compress flag in configPictureSelector.
     */
    private int compressFlag = 1;

    /**
     * Upper bound for the coupon count, kept as text; initViews and the release check both parse
     * it as an integer, so non-numeric text throws NumberFormatException there.
     */
    String advertiseNum = "";



    // 发布优惠券是否选择视频
    private boolean isVideoShoot = false;

    /**
     * Set when the user asks for video; configPictureSelector then reports maxSelectNum - 1 items
     * as already chosen instead of the list size.
     */
    private boolean isVideoUnsupported = false;


    /**
     * Order matters: initViews must run before bindClickListeners and initEmotionFragment, because
     * both use the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsdk_activity_release_coupons);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statebar_color), false);
        // Set before initViews because the layout manager, the adapter and the picker callbacks
        // all use it.
        context = this;
        initViews();
        initDefaults();
        bindClickListeners();
        initEmotionFragment();
        // Asks for the permissions handled by CheckPermissionsUtil as soon as the screen opens,
        // before any camera or recorder use.
        CheckPermissionsUtil checkPermissionsUtil=new CheckPermissionsUtil(context);
        checkPermissionsUtil.requestAllPermission(JMSDK_ReleaseCouponsActivity.this);
        // Global flag raised while this screen is alive; onDestroy lowers it again.
        JmsdkStaticParameter.SisSendCoupon=true;
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_release_title);
        titleText.setText("发布优惠券");
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        titleLayout.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));
        rootLayout = findViewById(R.id.root_layout);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Derived from the height read just above, e.g. 1920 / 3 = 640 px.
        keyboardThreshold = screenHeight / 3;

        // 滚动条
        emotionScrollView = (ScrollView) findViewById(R.id.sv_emotion);

        // 发布内容输入框
        contentEditText = (ScrollEditText) findViewById(R.id.et_release_words);

        // 优惠券份数
        couponNumEdit = findViewById(R.id.et_coupon_num);

        //获取广告数量
        advertiseNum = JMSDKUserManager.getInitInfo(JMSDK_ReleaseCouponsActivity.this).getAdvertiseNum();
        // Hint shows the allowed range, e.g. "请输入1-10" when advertiseNum is "10".
        couponNumEdit.setHint("请输入1-" + advertiseNum);


        //限制不能输入0开头的数字
        couponNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputStr = s.toString();
                if (inputStr.startsWith("0")) {
                    couponNumEdit.setText(s.toString().subSequence(1, inputStr.length()));
                }
            }
        });
        //设置输入框只能输入1-advertiseNum的数字
        InputFilter[] filters = {new EditInputFilter(this, Integer.valueOf(advertiseNum), 0)};
        couponNumEdit.setFilters(filters);

        // 语音时间
        voiceTimeView = (TextView) findViewById(R.id.tv_voice_time);

        // 删除语音录音按钮
        deleteRecordButton = (ImageView) findViewById(R.id.iv_del_record);

        // 语音结果布局
        recordResultLayout = (LinearLayout) findViewById(R.id.ll_record_result);

        // 播放录音，停止录音
        playStopLayout = (LinearLayout) findViewById(R.id.ll_play_and_stop_record);

        // 录音播放控制图标
        playRecordImage = (ImageView) findViewById(R.id.iv_play_record);

        // 录音麦克风图标
        microphoneImage = (ImageView) findViewById(R.id.iv_microphone);

        // 录音中图标
        recordingImage = (ImageView) findViewById(R.id.iv_recording);

        // 点击开始录音
        addRecordLayout = (LinearLayout) findViewById(R.id.ll_add_record);

        // 录音开始、结束状态
        recordingStateText = (TextView) findViewById(R.id.tv_recording_state);

        // 录音时间
        recordingTimeText = (TextView) findViewById(R.id.tv_recording_time);

        // 取消发布优惠券
        cancelButton = (TextView) findViewById(R.id.tv_cancel);

        // 发布优惠券
        releaseButton = (TextView) findViewById(R.id.tv_release);

        /**
         * 选择图片或拍摄视频部分
         */
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.item_space);
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacingInPixels));
        // Four-column grid for the media thumbnails.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // mediaListener is a field initializer, so it is already set when onCreate reaches this
        // line.
        mediaAdapter = new ImageSelectAdapter(context, mediaListener);
        // Must follow the adapter's creation, because applyMode attaches mediaAdapter to the
        // RecyclerView and sets its item click listener.
        applyMode(defaultMode);
    }

    private void initDefaults() {
    }

    /**
     * 绑定事件
     */
    private void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        releaseButton.setOnClickListener(this);
        addRecordLayout.setOnClickListener(this);
        playStopLayout.setOnClickListener(this);

        // The cast requires the play icon's drawable in the layout to be an AnimationDrawable; any
        // other drawable throws ClassCastException here.
        playAnimation = (AnimationDrawable) playRecordImage.getDrawable();
        // The add-record entry starts hidden even though its click listener is registered on the
        // next lines.
        findViewById(R.id.ll_add_record).setVisibility(View.GONE);
        deleteRecordButton.setOnClickListener(this);
    }

    /**
     * Builds the emoji panel with options from the bundle, points it at the scroll view and the
     * content field, and puts it into the fl_emotionview_main container.
     */
    public void initEmotionFragment() {
        //给输入框添加表情
        Bundle bundle = new Bundle();
        bundle.putBoolean("bind_to_edittext", false);
        bundle.putBoolean("hide bar's editText and btn", true);
        emotionFragment = EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionFragment.bindToContentView(emotionScrollView);
        emotionFragment.bindToEditView(contentEditText);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fl_emotionview_main, emotionFragment);
        // commit is asynchronous, so the fragment is attached after this method returns;
        // onLayoutChange and onKeyDown null-check the field rather than the fragment state.
        ft.commit();
    }

    /**
     * Binds a new VoiceManager to the given view and routes its callbacks into this screen's
     * duration text, saved path and playback state.
     */
    public void initRecorder(View view) {
        //初始化录音管理器
        voiceManager = new VoiceManager(this, view, "/com.youmu.voicemanager/audio");
        voiceManager.setVoiceListener(new VoiceCallBack() {
            @Override
            public void recFinish(int i, String s, long l) {
                // The duration text from the recorder is shown as is in the voice-time view.
                voiceTimeView.setText(s);
            }

            @Override
            public void voicePath(int i, String path) {
                voicePath = path;
            }

            @Override
            public void voicePlayFinish(int i) {
                isVoicePlaying = false;
                // Frame 0 is selected before stop so the icon rests on its first frame instead of
                // wherever the animation happened to be.
                playAnimation.selectDrawable(0);
                playAnimation.stop();
            }
        });
    }

    /**
     * 设置不同选择模式下的参数
     *
     * @param mode
     */
    private void applyMode(String mode) {
        if ("2".equals(mode)) {
            mediaAdapter.setMaxCount(maxSelectNum);
        } else if ("1".equals(mode)) {
            mediaAdapter.setMaxCount(maxSelectNum);
        } else if ("3".equals(mode)) {
        }

        recyclerView.setAdapter(mediaAdapter);
        mediaAdapter.setItemClickListener(new ImageSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // 视频则播放，图片则预览
                if (2 == selectedMedia.get(position).getType()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("video_path", selectedMedia.get(position).getPath());
                    bundle.putSerializable("function_config", PictureConfig.config);
                    Intent intent = new Intent(context, PictureVideoPlayActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    PictureConfig.getPictureConfig().externalPicturePreview(context, position, selectedMedia);
                }


            }
        });

        if ("2".equals(mode)) {
            // 视频
            selectMode = 1;
            mediaType = 2;
            showCamera = false;
            copyMode = 0;
            enablePreview = true;
            previewVideo = true;
            enableCrop = false;
            useThemeColor = false;
            useCheckedBoxDrawable = false;

        } else {
            // 图片
            selectMode = 1;
            mediaType = 1;
            showCamera = false;
            copyMode = 0;
            enablePreview = true;
            previewVideo = true;
            enableCrop = false;
            useThemeColor = false;
            useCheckedBoxDrawable = false;
        }
    }

    /**
     * Appends the picked items to selectedMedia instead of replacing it, then gives the whole list
     * to the adapter and redraws the grid.
     */
    private PictureConfig.OnSelectResultCallback selectCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> result) {
            selectedMedia.addAll(result);
            if (selectedMedia != null) {
                mediaAdapter.setMedias(selectedMedia);
                mediaAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Builds a FunctionConfig from the fields that applyMode set and installs it globally with
     * PictureConfig.init; openPhotoPicker uses whatever config was installed last.
     */
    public void configPictureSelector() {
        int cb_drawable = R.drawable.jmsdk_select_cb;
        FunctionConfig config = new FunctionConfig();
        config.setType(mediaType);
        config.setCopyMode(copyMode);
        config.setCompress(compress);
        config.setEnablePixelCompress(true);
        config.setEnableQualityCompress(true);
        config.setMaxSelectNum(maxSelectNum);
        config.setSelectMode(selectMode);
        config.setShowCamera(showCamera);
        config.setEnablePreview(enablePreview);
        config.setEnableCrop(enableCrop);
        config.setPreviewVideo(previewVideo);
        // Video recording in the picker is limited to 60 seconds, images are compressed at quality
        // 100, and the picker grid has 4 columns.
        config.setRecordVideoDefinition(1);
        config.setRecordVideoSecond(60);
        config.setCropW(cropW);
        config.setCropH(cropH);
        config.setCheckNumMode(checkNumMode);
        config.setCompressQuality(100);
        config.setImageSpanCount(4);
        // Tells the picker how many items count as already selected: after a video request with
        // maxSelectNum 1 this is 1 - 1 = 0; otherwise it is the current list size, e.g. 1 when one
        // picture is already chosen.
        if (selectedMedia != null) {
            if (isVideoUnsupported) {
                config.setSelectMedia_num_xy(maxSelectNum - 1);
            }else {
                config.setSelectMedia_num_xy(selectedMedia.size());
            }
        } else {
            config.setSelectMedia_num_xy(0);
        }
        config.setCompressFlag(compressFlag);
        config.setCompressW(compressW);
        config.setCompressH(compressH);

        // Only when the theme flag is set are the title, preview and bottom-bar colours
        // overridden; the preview colours are left alone in number mode.
        if (useThemeColor) {
            // 头部标题、右侧字体颜色、底部预览字体颜色 主题
            config.setThemeStyle(ContextCompat.getColor(context, R.color.blue));
            if (!checkNumMode) {
                // 预览页面选中按钮的颜色
                config.setPreviewColor(ContextCompat.getColor(context, R.color.white));
                // 预览页面原图字体颜色
                config.setCompleteColor(ContextCompat.getColor(context, R.color.white));
                // 预览页面底部背景色
                config.setPreviewBottomBgColor(ContextCompat.getColor(context, R.color.blue));
                // 底部背景色
                config.setBottomBgColor(ContextCompat.getColor(context, R.color.blue));
            }
        }
        if (useCheckedBoxDrawable) {
            config.setCheckedBoxDrawable(cb_drawable);
        }
        PictureConfig.init(config);
    }

    /**
     * Opens the picker with selectCallback, so results are added to selectedMedia.
     */
    public void openPhotoPicker() {
        PictureConfig.getPictureConfig().openPhoto(context, selectCallback);
    }

    /**
     * Switches the record area to its recording look: the microphone is hidden and the recording
     * icon, timer and result layout are shown.
     */
    private void showRecordingState() {
        microphoneImage.setVisibility(View.GONE);
        recordingStateText.setText("正在录音");
        recordingImage.setVisibility(View.VISIBLE);
        recordingTimeText.setVisibility(View.VISIBLE);
        recordResultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 向服务器提交发布的优惠券
     */
    private void submitCoupon() {
        String url = JMSDKAPIConfigure.url + "/v1/dynamic/coupon/release";
        RequestParams couponParams = new RequestParams(url);
        couponParams.setAsJsonContent(true);
        DynamicCouponParam couponParam = new DynamicCouponParam();
        couponParam.setAppId("1");
        couponParam.setAppSource("android");
        // Prefixing "" turns the content into a String before it is stored.
        couponParam.setContent("" + contentEditText.getText().toString());
        couponParam.setDynamicType(2);
        couponParam.setCharge(0);
        couponParam.setAppMemberId(JMSDKUserManager.getInstance().getBindUserInfo(this).getAppMemberId());
        LogUtil.e("zsw","memberId="+JMSDKUserManager.getInstance().getBindUserInfo(this).getAppMemberId());

        ArrayList<DynamicEnclosureParam> enclosureParams = new ArrayList<>();
        //设置封面图片URL
        if (uploadedUrls.size() > 0) {
            DynamicEnclosureParam coverUrl = new DynamicEnclosureParam();
            coverUrl.setContent(uploadedUrls.get(0));
            coverUrl.setBizType(0);//封面
            coverUrl.setEnclosureType(MediaTypeConvertUtils.convertType(selectedMedia.get(0).getType()));
            coverUrl.setRatio(MediaWHUtils.getImageWH(selectedMedia.get(0).getPath()));//宽高比例值
            enclosureParams.add(coverUrl);
        }
        couponParam.setEnclosureList(enclosureParams);
        // Safe to parse here only because the release click already checked that the field holds a
        // number from 1 to advertiseNum.
        couponParam.setReceiveNum(Integer.parseInt(couponNumEdit.getText().toString()));

        couponParams.addParameter("appId", couponParam.getAppId());
        couponParams.addParameter("appMemberId", JMSDKUserManager.getInstance().getBindUserInfo(this).getAppMemberId());
        couponParams.addParameter("appSource", couponParam.getAppSource());
        couponParams.addParameter("charge", couponParam.getCharge());
        couponParams.addParameter("content", couponParam.getContent().trim());
        couponParams.addParameter("dynamicType", couponParam.getDynamicType());
        couponParams.addParameter("enclosureList", couponParam.getEnclosureList());
        couponParams.addParameter("mo", JMSDKUserManager.getInstance().getBindUserInfo(this).getMo());
        couponParams.addParameter("receiveNum", couponParam.getReceiveNum());

        // Every outcome hides the progress dialog shown by uploadFile; onFinished runs after
        // success, error or cancel, so it hides the dialog again.
        x.http().post(couponParams, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
                hideProgressDialog();
                new ToastUtils().showCToast(x.app(), "cancelled");
            }

            @Override
            public void onError(Throwable error, boolean flag) {
                hideProgressDialog();
                if (error instanceof HttpException) {
                    HttpException httpEx = (HttpException) error;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }

                // Every error, HTTP or not, ends in the same retry toast.
                JMToastUtils.showToast(JMSDK_ReleaseCouponsActivity.this, "发布失败，请重试");
            }

            @Override
            public void onFinished() {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(String arg0) {
                // Skips all UI work if the activity is already closing when the reply arrives.
                if (!isFinishing()) {
                    hideProgressDialog();
                    try {
                        JSONObject responseJson = new JSONObject(arg0);
                        // "0000" in retCode means success; any other code shows the server's
                        // retMsg, and a body without these keys throws JSONException, which is
                        // only printed.
                        if (responseJson.getString("retCode").equals("0000")) {
                            JMToastUtils.showToast(JMSDK_ReleaseCouponsActivity.this, "发布成功");
                            Intent intent = new Intent();
                            // Broadcasts the refresh action so receivers of "com.home.refresh" can
                            // reload before this screen closes.
                            intent.setAction("com.home.refresh");
                            sendBroadcast(intent);
                            finish();
                        } else {
                            JMToastUtils.showToast(JMSDK_ReleaseCouponsActivity.this, responseJson.getString("retMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 点击返回，弹出取消发布对话框
     */
    @Override
    public void onBackPressed() {
        if (uploadTask != null && !uploadTask.isCanceled()) {
            uploadTask.cancel();
        }

        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(JMSDK_ReleaseCouponsActivity.this);
        confirmDialog.setMessage("确认取消发布？");
        confirmDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        confirmDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Handle of the latest OSS upload; it stays null until the first release, which is why
     * onBackPressed checks it.
     */
    OSSAsyncTask uploadTask;

    /**
     * 图片上传至OSS
     *
     * @param path 图片路径
     */
    private void uploadFile(String path, int type) {
        showProgressDialog("发布中...",false);
        String finalPath = ObjectKeyNameUtils.getObjectKey(path);
        PutObjectRequest put = new PutObjectRequest(ObjectKeyNameUtils.getBucketName(), finalPath, path);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long l, long l1) {

            }
        });
        OssClientUtils ossClientUtils = new OssClientUtils(this);
        uploadTask = ossClientUtils.getOssClient().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // 记录上传后的地址并提交优惠券
                if (!isFinishing()) {
                    // The stored URL is the file host, a slash and the same object key used for
                    // the put, so it points at the uploaded object.
                    uploadedUrls.add(OssClientUtils.getFileHost(JMSDK_ReleaseCouponsActivity.this) + "/" + finalPath);
                    LogUtil.e("PutObject", "path:" + fileBaseUrl + "/" + finalPath);
                    LogUtil.e("PutObject", "Success-UploadFilePath:" + request.getUploadFilePath());
                    // The upload success is the only path that submits the coupon.
                    submitCoupon();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                if (!isFinishing()) {

                    // Each kind of failure has its own toast; if both exceptions are non-null,
                    // both toasts are shown. The dialog is hidden and the toast shown through
                    // runOnUiThread, so they run on the main thread whatever thread delivers the
                    // callback.
                    if (clientException != null) {
                        clientException.printStackTrace();
                        new Thread() {
                            @Override
                            public void run() {
                                JMSDK_ReleaseCouponsActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        JMToastUtils.showToast(JMSDK_ReleaseCouponsActivity.this, "网络异常，请重试");
                                    }
                                });
                            }
                        }.start();
                    }
                    if (serviceException != null) {
                        new Thread() {
                            @Override
                            public void run() {
                                JMSDK_ReleaseCouponsActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        JMToastUtils.showToast(JMSDK_ReleaseCouponsActivity.this, "服务异常，请重试");
                                    }
                                });
                            }
                        }.start();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches every click this activity registered on, by view id.
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            // 取消发布优惠券
            AlertDialog.Builder confirmDialog = new AlertDialog.Builder(JMSDK_ReleaseCouponsActivity.this);
            confirmDialog.setMessage("确认取消发布？");
            confirmDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            confirmDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            confirmDialog.show();
        } else if (id == R.id.tv_release) {
            // Cleared first so that URLs from an earlier failed attempt cannot end up at index 0.
            uploadedUrls.clear();
            // Checks run in order: at least one picture, then a count that is not empty, not 0 and
            // not above advertiseNum. With advertiseNum "10", an input of "12" shows the range
            // toast and nothing is uploaded.
            if (selectedMedia.size()==0){
                JMToastUtils.showToast(this,"需添加一张优惠券图片");
                return;
            }else if (TextUtils.isEmpty(couponNumEdit.getText().toString().trim())
                    ||Integer.parseInt(couponNumEdit.getText().toString().trim())==0
                    ||Integer.parseInt(couponNumEdit.getText().toString().trim())>Integer.parseInt(advertiseNum)){
                JMToastUtils.showToast(this,"请设置发放总数为1-"+advertiseNum);
                return;
            }else {
                // 上传优惠券第一张图片
                uploadFile(selectedMedia.get(0).getPath(), selectedMedia.get(0).getType());
            }
        } else if (id == R.id.ll_recording) {
            showRecordingState();
        } else if (id == R.id.iv_del_record) {
            // Hides the recording result and stops playback; voicePath is kept.
            recordResultLayout.setVisibility(View.GONE);
            voiceManager.stopPlay();
        } else if (id == R.id.ll_play_and_stop_record) {
            // Toggles playback: a stop resets the animation to frame 0 and stops the manager, and
            // a start runs the animation and plays voicePath.
            if (isVoicePlaying) {
                isVoicePlaying = false;
                playAnimation.selectDrawable(0);
                playAnimation.stop();
                voiceManager.stopPlay();
            } else {
                isVoicePlaying = true;
                playAnimation.start();
                voiceManager.sessionPlay(true, voicePath);
            }
        } else if (id == R.id.ll_add_record) {//添加语音描述
            // Single-element arrays let the anonymous click listener change these values, since it
            // may capture only effectively final locals.
            final int[] count = {0};
            final boolean[] isRecording = {false};
            Dialog dialog = new Dialog(this, R.style.custom_dialog);
            dialog.setCancelable(false);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_start_recording, null);
            // Each opening of the dialog binds a new VoiceManager to its view, replacing any
            // earlier one.
            initRecorder(dialogView);
            dialog.setContentView(dialogView);
            ImageView startRecordingImage = dialog.findViewById(R.id.iv_cancel_recording);
            // This local refers to the dialog's recording icon and hides the field of the same
            // name inside this block.
            ImageView recordingImage = dialog.findViewById(R.id.iv_recording_state);
            TextView textView = dialogView.findViewById(R.id.tv_recording_state);
            TextView textView2 = dialogView.findViewById(R.id.tv_recording_time);
            LinearLayout click_rec = dialog.findViewById(R.id.ll_record);
            click_rec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap starts recording and switches the dialog to its stop look. The
                    // second tap closes the dialog and shows the result layout only if
                    // clickRecordFinish returns true. Later taps match no case.
                    count[0]++;
                    switch (count[0]) {
                        case 1:
                            voiceManager.sessionRecord(true);
                            textView.setText("停止录音");
                            startRecordingImage.setVisibility(View.INVISIBLE);
                            textView2.setVisibility(View.VISIBLE);
                            recordingImage.setImageResource(R.drawable.jmsdk_record_animlist);
                            AnimationDrawable animationDrawable = (AnimationDrawable) recordingImage.getDrawable();
                            animationDrawable.start();
                            break;
                        case 2:
                            dialog.dismiss();
                            if (voiceManager.clickRecordFinish()) {
                                recordResultLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
            });
            //取消录音
            startRecordingImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * 跳转到视频录制页面
     */
    public void startVideoShoot() {
        Intent videoshootIntent = new Intent(context, JMSDK_Activity_Video_Shoot.class);
        startActivityForResult(videoshootIntent, 2031);
    }

    /**
     * Type 0 is an add request and type 1 a delete. Add action 1 opens the image picker. Action 2
     * asks for video, which coupons do not accept: it shows a toast, marks the request and opens
     * the image picker instead. Actions 5 and 6 open the capture screen, and any other action
     * opens the image picker.
     */
    private ImageSelectAdapter.OnActionListener mediaListener = new ImageSelectAdapter.OnActionListener() {
        @Override
        public void onAction(int type, int position, int action) {

            switch (type) {
                case 0:
                    if (action == 1) {
                        isVideoUnsupported = false;
                        applyMode("1");
                        configPictureSelector();
                        openPhotoPicker();
                    } else if (action == 2) {
                        //选择视频
                        isVideoUnsupported = true;
                        JMToastUtils.showToast(context,"发布优惠券不支持视频");
                        applyMode("1");
                        configPictureSelector();
                        openPhotoPicker();
                    } else if (action == 5) {
                        //拍摄视频
                        isVideoUnsupported = false;
                        isVideoShoot = false;
                        startVideoShoot();
                    } else if (action == 6) {
                        //录制视频
                        isVideoUnsupported = false;
                        isVideoShoot = true;
                        startVideoShoot();
                    } else {
                        // For any other add action the flag is reset and the image picker is
                        // configured and opened.
                        isVideoUnsupported = false;
                        applyMode("1");
                        configPictureSelector();
                        openPhotoPicker();
                    }
                    break;
                case 1:

                    // Removes the item from the shared list and tells the adapter which position
                    // went, so the grid and selectedMedia stay in line.
                    selectedMedia.remove(position);
                    mediaAdapter.notifyItemRemoved(position);
                default:
                    break;
            }
        }
    };

    /**
     * Wraps a captured file path as a checked LocalMedia of type 1, so the grid's click handler
     * previews it as a picture. It appends it and reinstalls the image-mode picker config so the
     * picker's selected count includes it.
     */
    private void addMedia(String url) {
        LocalMedia videomedia = new LocalMedia();
        videomedia.setPath(url);
        videomedia.setPosition(0);
        videomedia.setChecked(true);
        videomedia.setType(1);
        selectedMedia.add(videomedia);
        if (selectedMedia != null) {
            applyMode("1");
            configPictureSelector();
            mediaAdapter.setMedias(selectedMedia);
            mediaAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request 2031 with RESULT_OK and data: type "2" (video) is not added and
        // only a toast is shown, type "1" adds the captured picture, and any other value shows the
        // permission dialog.
        if (requestCode == 2031 && resultCode == Activity.RESULT_OK && data != null) {
            String typeFlag = data.getStringExtra("type");
            if ("2".equals(typeFlag)) {
                new ToastUtils().showCToast(context, "优惠券不支持视频,录制的视频已保存在本地。");
            } else if ("1".equals(typeFlag)) {
                // 拍摄的图片
                String localUrl = data.getStringExtra("url");
                addMedia(localUrl);
            } else {
                showPermissionDialog();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added on every resume, so onLayoutChange can start watching only after
        // the screen is visible.
        rootLayout.addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms, as on the first layout pass, are ignored. A drop of more than
        // keyboardThreshold means the keyboard opened, and the emoji panel is shown if the content
        // field has focus; e.g. 1800 to 1000 is 800 > 640.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {
            if (contentEditText.isFocused()) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.show(emotionFragment);
                ft.commit();
            }
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {
            if (emotionFragment != null && !emotionFragment.mEmotionLayout.isShown()) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.hide(emotionFragment);
                ft.commit();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the emoji panel wants the back key, the press only hides the panel and is consumed
        // by returning true; otherwise default handling runs, which leads to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && emotionFragment != null && emotionFragment.isInterceptBackPress()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.hide(emotionFragment);
            ft.commit();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;

    }

    /**
     * 显示权限被拒绝提示框
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage("此服务需要开启相机权限，请开启定位后重试。");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("知道了", new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.create().show();
    }

    /**
     * 打开应用设置界面
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

    /**
     * Stops any playing recording and lowers the global flag raised in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (voiceManager != null) {
            voiceManager.stopPlay();
        }
        JmsdkStaticParameter.SisSendCoupon = false;
    }
}
