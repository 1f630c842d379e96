/*
 * Runs a screen for composing and publishing a post made of a free part and an optional paid part.
 * Each part can hold text, picked or recorded images and videos, and one voice recording. Picker
 * results, recorder results and voice callbacks land in freeMediaList or chargeMediaList according
 * to isFreeMode, which every entry point sets before it opens the picker or recorder. On release,
 * submitRelease checks the input and builds one upload queue, free entries first. uploadMedia
 * sends the entries one by one, each success starting the next, and after the last one
 * releaseDynamic posts the collected URLs, text and price.
 */
package com.valvarel.teltetra.activity;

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
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.valvarel.teltetra.adapter.BottomImageSelectAdapter;
import com.valvarel.teltetra.adapter.ImageSelectAdapter;
import com.valvarel.teltetra.bean.DynamicChargeParam;
import com.valvarel.teltetra.bean.DynamicEnclosureParam;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.CashierInputFilter;
import com.valvarel.teltetra.utils.FullyGridLayoutManager;
import com.valvarel.teltetra.utils.JMSDKConstantUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.LogUtil;
import com.valvarel.teltetra.utils.MediaTypeConvertUtils;
import com.valvarel.teltetra.utils.MediaWHUtils;
import com.valvarel.teltetra.utils.ObjectKeyNameUtils;
import com.valvarel.teltetra.utils.OssClientUtils;
import com.valvarel.teltetra.utils.VideoFirstFrameUtils;
import com.valvarel.teltetra.view.ScrollEditText;
import com.valvarel.teltetra.view.SpacingItemDecoration;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yalantis.ucrop.util.Utils;
import com.zejian.emotionkeyboard.fragment.EmotionMainFragment;
import com.zejian.emotionkeyboard.recorder.VoiceCallBack;
import com.zejian.emotionkeyboard.recorder.VoiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.HttpException;
import org.xutils.x;
import org.json.JSONException;
import org.json.JSONObject;

import thirdparty.leobert.pvselectorlib.jmsdkvideoeditlib.JMToastUtils;
import thirdparty.leobert.pvselectorlib.model.FunctionConfig;
import thirdparty.leobert.pvselectorlib.model.PictureConfig;
import thirdparty.leobert.pvselectorlib.ui.PictureVideoPlayActivity;

/**
 * 收费版
 */

public class JMSDK_ReleaseChargeOrNorActivity2 extends BaseFragmentActivity implements
        View.OnClickListener, View.OnLayoutChangeListener, View.OnTouchListener {
    /**
     * Holds the "from_page" extra, which may be null because it is only compared with
     * "ll_shoot".equals. The value "ll_shoot" makes setClickListeners open the video recorder at
     * once. It also makes onActivityResult close the screen when that recording brings nothing
     * back and both media lists are empty.
     */
    private String fromPage = "";//来源页面
    private boolean isInitialized = false;

    /**
     * Both paths are filled by the VoiceManager voicePath callback, slot 1 for free and slot 2 for
     * charge. An empty string means no recording, and in that case submitRelease adds no voice
     * entry for that part.
     */
    private String freeVoicePath = "";//编辑框的普通录音文件路径
    private String chargeVoicePath = "";//收费框的收费录音文件路径

    private int screenHeight;//屏幕高度
    /**
     * Set in initViews to one third of the screen height, for example 1920 px gives 640 px.
     * onLayoutChange treats a bottom-edge shift larger than this as the soft keyboard opening or
     * closing.
     */
    private int keyboardThreshold;//键盘弹起判断高度
    private View couponRootView;//底层Layout

    /**
     * True while the free recording is playing. onClick flips it and the voicePlayFinish callback
     * for slot 1 resets it.
     */
    private boolean isFreeVoicePlaying;
    /**
     * Cast from the free play icon's drawable in initViews, so that drawable must be an
     * AnimationDrawable. Frame 0 is the idle picture shown whenever playback stops.
     */
    private AnimationDrawable freeVoiceAnimation;
    private ImageView freeVoiceIcon;
    private LinearLayout freeVoiceLayout;
    private LinearLayout freeVoiceControlLayout;

    private TextView chargeVoiceTimeText;
    private boolean isChargeVoicePlaying;
    private ImageView chargeVoiceIcon;
    private AnimationDrawable chargeVoiceAnimation;
    private LinearLayout chargeVoiceLayout;
    private LinearLayout chargeVoiceControlLayout;

    /**
     * Set once in initEmotionFragment. onKeyDown and onLayoutChange show or hide it through
     * fragment transactions.
     */
    private EmotionMainFragment emotionFragment;//表情键盘Fragment
    private ScrollView emotionScrollView;//滚动入内容的Layout
    /**
     * Built anew by initRecorder each time showRecordDialog opens, so callbacks always go through
     * the latest dialog's instance. It stays null until the first recording dialog is shown, which
     * is why onDestroy checks it.
     */
    private VoiceManager voiceManager;//录音辅助工具类
    EditText releaseWordsEdit, chargeWordsEdit;//发布内容输入框,收费内容输入框
    private ScrollEditText releaseContentEdit;//发布内容输入框

    TextView cancelButton, releaseButton, titleText;//取消，确定，标题
    LinearLayout addChargeContentLayout, chargeContentLayout, couponRootLayout;//添加收费内容等操作

    private TextView voiceTimeText;//录音显示时间文本
    EditText chargeMoneyEdit;//输入收费金额Edit

    private LinearLayout titleLayout;//标题Layout

    /**
     * Filled by the recFinish callback and only written to the log in releaseDynamic. The server
     * receives the displayed time text instead.
     */
    private long freeVoiceDuration;//免费录音时长
    private long chargeVoiceDuration;//收费录音时长

    private Context activityContext;//上下文

    /**
     * Holds the most recent upload task from uploadMedia so that onBackPressed can cancel an
     * upload that is still running.
     */
    OSSAsyncTask uploadTask;

    //展示图片、视频
    private RecyclerView mediaRecyclerView;
    private ImageSelectAdapter mediaAdapter;
    /**
     * These picker settings are read only by configPictureSelector. setupFreeMediaGrid and
     * setupChargeMediaGrid overwrite most of them, so those calls must come before the
     * configuration is built.
     */
    private int selectMode = 1;

    /**
     * Every add action in both listeners resets this to defaultMaxSelectNum before the picker or
     * recorder is launched.
     */
    private int maxSelectNum = 9;
    private int defaultMaxSelectNum = 9;
    private boolean showCamera = true;//是否显示拍照按钮
    private int mediaType = 1;//图片或视频or所有
    private int copyMode = 0;//裁剪比例
    private boolean enablePreview = true;//是否开启预览功能
    private boolean previewVideo = true;//是否预览视频
    private boolean enableCrop = true;//是否裁剪
    private boolean useThemeColor = false;//是否开启主题色背景
    private boolean useCheckedBoxDrawable = false;//是否开启自定义check框样式
    private int cropWidth = 0;
    private int cropHeight = 0;//裁剪宽高比
    private int compressWidth = 0;
    private int compressHeight = 0;//压缩宽高比
    private boolean enableCompress = false;//是否启用压缩
    private boolean checkNumMode = false;//计数样式
    private int compressFlag = 1;//压缩库
    /**
     * Media shown in the top grid. Type 1 is used for images and type 2 for videos by the add
     * methods and click handlers.
     */
    private List<LocalMedia> freeMediaList = new ArrayList<>();//普通版照片列表
    /**
     * Rebuilt on each submit from freeMediaList. submitRelease then appends a type 3 voice entry
     * and a type 4 first-frame entry when these apply.
     */
    private List<LocalMedia> freeUploadList = new ArrayList<>();//普通版上传列表（带语音）

    /**
     * When true, releaseDynamic drops the last uploaded free URL, which is the first frame, from
     * the attachment loop and uses it as the video thumbnail instead.
     */
    private boolean hasFreeVideo = false;//普通版是否含有视频

    private boolean hasChargeVideo = false;//收费版版是否含有视频
    /**
     * Initial grid kind handed to both setup methods in initViews. "1" selects the image picker
     * settings.
     */
    private String mediaKind = "1";
    /**
     * Decides which part receives picker and recorder results. Each listener sets it before
     * opening anything, because the results arrive later in callbacks that only read this flag.
     */
    private boolean isFreeMode = true;
    private List<LocalMedia> chargeMediaList = new ArrayList<>();//收费照片列表
    private List<LocalMedia> chargeUploadList = new ArrayList<>();//收费上传列表（带语音）
    /**
     * Upload queue in which all free entries come first, then all charge entries. The upload
     * callback uses freeUploadList.size() to tell which part each finished upload belongs to.
     */
    private List<LocalMedia> allUploadList = new ArrayList<>();//全部上传列表（带语音）
    /**
     * URLs are appended in upload order, so index j here matches entry j of freeUploadList. The
     * same holds for uploadedChargeUrls and chargeUploadList.
     */
    private List<String> uploadedFreeUrls = new ArrayList<>();
    private List<String> uploadedChargeUrls = new ArrayList<>();

    private ImageView deleteFreeVoiceButton, deleteChargeVoiceButton;
    /**
     * Number of finished uploads in the current round. It is also the queue index of the next
     * entry to upload.
     */
    int uploadIndex = 0;
    String fileHostUrl = "https://file.example";
    private RecyclerView bottomRecyclerView;
    private BottomImageSelectAdapter chargeAdapter;
    /**
     * When set, configPictureSelector reports maxSelectNum - 1 items as already chosen, instead of
     * the real list size.
     */
    private boolean reserveVideoSlot;
    /**
     * When true, a video coming back from the recorder is refused with a toast instead of being
     * added to a list.
     */
    private boolean isSingleVideoMode;

    /**
     * Upper price bound. It is passed to the amount input filter and compared against in
     * submitRelease.
     */
    private static int maxChargeAmount = 200;
    private View chargeToggleLayout, chargeToggleThumb;

    /**
     * Starts false. updateToggleState draws the switch from it in onCreate, and the toggle click
     * listener flips it.
     */
    private boolean isChargeEnabled = false;


    //选中一条媒体后加载集合
    private void setupFreeMediaGrid(String kind) {
        // Kinds "1" and "2" both cap the adapter at maxSelectNum. Kind "3", or any other value,
        // leaves the cap as it was.
        if ("2".equals(kind)) {
            mediaAdapter.setMaxCount(maxSelectNum);
        } else if ("1".equals(kind)) {
            mediaAdapter.setMaxCount(maxSelectNum);
        } else if ("3".equals(kind)) {
        }
        // Each call attaches the adapter again and installs a fresh item click listener over
        // freeMediaList.
        mediaRecyclerView.setAdapter(mediaAdapter);
        mediaAdapter.setItemClickListener(new ImageSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // A tapped video (type 2) opens the video player with the current global picker
                // config. Any other type opens the picture preview at that position over the whole
                // free list.
                if (2 == freeMediaList.get(position).getType()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("video_path", freeMediaList.get(position).getPath());
                    bundle.putSerializable("function_config", PictureConfig.config);
                    Intent pictureVideoIntent = new Intent(activityContext, PictureVideoPlayActivity.class);
                    pictureVideoIntent.putExtras(bundle);
                    activityContext.startActivity(pictureVideoIntent);
                } else
                    PictureConfig.getPictureConfig().externalPicturePreview(activityContext, position, freeMediaList);
            }
        });
        // The two branches differ only in mediaType: 2 limits the picker to videos, and 1 is used
        // otherwise. The values take effect at the next configPictureSelector call.
        if ("2".equals(kind)) {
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
     * Action 0 adds media, with v choosing the source. Action 1 deletes the item at position.
     * isFreeMode is set first so the later picker or recorder result lands in freeMediaList.
     */
    private ImageSelectAdapter.OnActionListener freeMediaListener = new ImageSelectAdapter.OnActionListener() {
        @Override
        public void onAction(int action, int position, int v) {
            isFreeMode = true;
            switch (action) {
                case 0:
                    // The grid setup call sets mediaType and the other picker fields, so it must
                    // run before configPictureSelector builds the config that openPhotoPicker
                    // uses.
                    if (v == 1) {//选择图片
                        reserveVideoSlot = false;
                        maxSelectNum = defaultMaxSelectNum;
                        setupChargeMediaGrid("1");
                        configPictureSelector();
                        openPhotoPicker();
                    } else if (v == 2) {//选择视频
                        // With reserveVideoSlot set, the picker is told 8 of 9 items are already
                        // chosen, so only one more can be picked.
                        reserveVideoSlot = true;
                        maxSelectNum = defaultMaxSelectNum;
                        setupChargeMediaGrid("2");
                        configPictureSelector();
                        openPhotoPicker();
                    } else if (v == 5) {//视频录制
                        reserveVideoSlot = false;
                        maxSelectNum = defaultMaxSelectNum;
                        isSingleVideoMode = false;
                        startVideoRecord();
                    } else if (v == 6) {//单个原视频替换
                        reserveVideoSlot = false;
                        maxSelectNum = defaultMaxSelectNum;
                        isSingleVideoMode = true;
                        startVideoRecord();
                    }
                    break;
                case 1:
                    // position must be a valid index into freeMediaList. The item is removed from
                    // the list before the adapter animates its removal.
                    freeMediaList.remove(position);
                    mediaAdapter.notifyItemRemoved(position);
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Works like the free listener, but clears isFreeMode so that results go to chargeMediaList
     * and its bottom grid.
     */
    private BottomImageSelectAdapter.OnActionListener chargeMediaListener = new BottomImageSelectAdapter.OnActionListener() {
        @Override
        public void onAction(int action, int position, int v) {
            isFreeMode = false;
            switch (action) {
                case 0:
                    if (v == 1) {//选择图片
                        reserveVideoSlot = false;
                        maxSelectNum = defaultMaxSelectNum;
                        setupFreeMediaGrid("1");
                        configPictureSelector();
                        openPhotoPicker();
                    } else if (v == 2) {//选择视频
                        // Reserves one slot in the same way as the free listener: with the default
                        // of 9, the picker is told 8 are taken.
                        reserveVideoSlot = true;
                        maxSelectNum = defaultMaxSelectNum;
                        setupFreeMediaGrid("2");
                        configPictureSelector();
                        openPhotoPicker();
                    } else if (v == 5) {//录制视频
                        reserveVideoSlot = false;
                        maxSelectNum = defaultMaxSelectNum;
                        isSingleVideoMode = false;
                        startVideoRecord();
                    } else if (v == 6) {//单个原视频替换
                        reserveVideoSlot = false;
                        maxSelectNum = defaultMaxSelectNum;
                        isSingleVideoMode = true;
                        startVideoRecord();
                    }
                    break;
                case 1:
                    // Removes the tapped charge item and animates its removal. position must index
                    // chargeMediaList.
                    chargeMediaList.remove(position);
                    chargeAdapter.notifyItemRemoved(position);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 配置多媒体选择器
     */
    public void configPictureSelector() {
        int cameraImageResId = R.drawable.jmsdk_select_cb;
        // Builds a new config from the current fields on every call. PictureConfig.init at the end
        // installs it globally, and openPhoto and the preview and play intents later read that
        // global config.
        FunctionConfig config =new FunctionConfig();
        config.setType(mediaType);
        config.setCopyMode(copyMode);
        config.setCompress(enableCompress);
        config.setEnablePixelCompress(true);
        config.setEnableQualityCompress(true);
        config.setMaxSelectNum(maxSelectNum);
        config.setSelectMode(selectMode);
        config.setShowCamera(showCamera);
        config.setEnablePreview(enablePreview);
        config.setEnableCrop(enableCrop);
        config.setPreviewVideo(previewVideo);
        // Recording inside the picker uses definition 1 and a 60-second limit. Four thumbnails are
        // shown per row.
        config.setRecordVideoDefinition(1);
        config.setRecordVideoSecond(60);
        config.setCropW(cropWidth);
        config.setCropH(cropHeight);
        config.setCheckNumMode(checkNumMode);
        config.setCompressQuality(100);
        config.setImageSpanCount(4);
        // Tells the picker how many items already count as chosen. This is the current size of the
        // active list, or maxSelectNum - 1 when a slot is reserved; for example, 3 free items with
        // no reservation gives 3.
        if (isFreeMode) {
            if (freeMediaList != null) {
                if (reserveVideoSlot) {
                    config.setSelectMedia_num_xy(maxSelectNum - 1);
                } else
                    config.setSelectMedia_num_xy(freeMediaList.size());
            } else
                config.setSelectMedia_num_xy(maxSelectNum);
        } else {
            if (chargeMediaList != null) {
                if (reserveVideoSlot) {
                    config.setSelectMedia_num_xy(maxSelectNum - 1);
                } else
                    config.setSelectMedia_num_xy(chargeMediaList.size());
            } else
                config.setSelectMedia_num_xy(maxSelectNum);
        }
        config.setCompressFlag(compressFlag);
        config.setCompressW(compressWidth);
        config.setCompressH(compressHeight);
        // Custom theme colors apply only when useThemeColor is set. Both grid setup methods set it
        // to false.
        if (useThemeColor) {
            config.setThemeStyle(ContextCompat.getColor(activityContext, R.color.blue));
            if (!checkNumMode) {
                config.setPreviewColor(ContextCompat.getColor(activityContext, R.color.white));
                config.setCompleteColor(ContextCompat.getColor(activityContext, R.color.white));
                config.setPreviewBottomBgColor(ContextCompat.getColor(activityContext, R.color.blue));
                config.setBottomBgColor(ContextCompat.getColor(activityContext, R.color.blue));
            }
        }
        if (useCheckedBoxDrawable) {
            config.setCheckedBoxDrawable(cameraImageResId);
        }
        // Stores the config globally, so openPhotoPicker and the preview calls use whatever was
        // configured last.
        PictureConfig.init(config);
    }

    /**
     * Opens the album with the current global config. The chosen items come back through
     * selectResultCallback.
     */
    public void openPhotoPicker() {
        // 进入相册
        PictureConfig.getPictureConfig().openPhoto(activityContext, selectResultCallback);
    }

    /*初始化表情键盘Fragment*/
    public void initEmotionFragment() {
        // Needs emotionScrollView, releaseContentEdit and chargeWordsEdit, so it must run after
        // initViews. The flags stop the panel from binding its own editor and hide the panel bar's
        // editor and button.
        Bundle bundle = new Bundle();
        // 不绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", false);
        // 隐藏控件
        bundle.putBoolean("hide bar's editText and btn", true);
        emotionFragment = EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionFragment.bindToContentView(emotionScrollView);
        emotionFragment.bindToEditView(releaseContentEdit);//绑定编辑框
        emotionFragment.bindToEditView2(chargeWordsEdit);
        // 替换fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionFragment);
        transaction.commit();
    }

    /*初始化录音Manager*/
    public void initRecorder(View view) {
        // Binds a new recorder to the dialog's view and a fixed audio sub-path. Every callback
        // carries the slot set through setFrom: 1 is the free voice and 2 is the charge voice.
        voiceManager = new VoiceManager(this, view, "/com.youmu.voicemanager/audio");
        voiceManager.setVoiceListener(new VoiceCallBack() {
            /*设置录音文件路径*/
            @Override
            public void voicePath(int slot, String path) {
                // Stores the finished file path for the slot. submitRelease later turns a
                // non-empty path into a type 3 upload entry.
                switch (slot) {
                    case 1:
                        freeVoicePath = path;
                        break;
                    case 2:
                        chargeVoicePath = path;
                        break;
                    default:
                        break;
                }
            }

            /*设置录音播放状态*/
            @Override
            public void voicePlayFinish(int slot) {
                // Resets the matching play flag and shows frame 0 as the idle picture when
                // playback ends by itself.
                switch (slot) {
                    case 1:
                        isFreeVoicePlaying = false;
                        freeVoiceAnimation.selectDrawable(0);
                        freeVoiceAnimation.stop();
                        break;
                    case 2:
                        isChargeVoicePlaying = false;
                        chargeVoiceAnimation.selectDrawable(0);
                        chargeVoiceAnimation.stop();
                        break;
                    default:
                        break;
                }
            }

            /*录音完成后回调，更新时间，录音时间*/
            @Override
            public void recFinish(int slot, String time, long duration) {
                // The time text shown here is what releaseDynamic later sends as the voice
                // duration. The long duration is only logged.
                switch (slot) {
                    case 1:
                        voiceTimeText.setText(time);
                        freeVoiceDuration = duration;
                        break;
                    case 2:
                        chargeVoiceTimeText.setText(time);
                        chargeVoiceDuration = duration;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Appends the picked items to the list chosen by isFreeMode, then passes the whole list to
     * that grid's adapter and redraws it.
     */
    private PictureConfig.OnSelectResultCallback selectResultCallback =
            new PictureConfig.OnSelectResultCallback() {
                @Override
                public void onSelectSuccess(List<LocalMedia> resultList) {
                    if (isFreeMode) {
                        freeMediaList.addAll(resultList);
                        if (freeMediaList != null) {
                            mediaAdapter.setMedias(freeMediaList);
                            mediaAdapter.notifyDataSetChanged();
                        }
                    } else {
                        chargeMediaList.addAll(resultList);
                        if (chargeMediaList != null) {
                            chargeAdapter.setMedias(chargeMediaList);
                            chargeAdapter.notifyDataSetChanged();
                        }
                    }

                }
            };

    private boolean hasActivityResult = false;

    /*录制视频返回数据*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2031 matches startVideoRecord. Type "2" adds a video to the active part.
        // Type "1" adds a type 1 item through the add*Audio methods. Any other type is taken as a
        // failed camera permission, and the settings dialog is shown.
        if (requestCode == 2031 && resultCode == RESULT_OK) {
            hasActivityResult = true;
            if (data != null) {
                String type = data.getStringExtra("type");
                if ("2".equals(type)) {//视频
                    if (isSingleVideoMode) {
                        Toast.makeText(activityContext, "最多只能选择一个视频,可用录制视频替换原有视频。", Toast.LENGTH_LONG).show();
                    } else {
                        if (isFreeMode) {
                            addFreeVideo(data.getStringExtra("url"));
                        } else addChargeVideo(data.getStringExtra("url"));
                    }
                } else if ("1".equals(type)) {//图片
                    if (isFreeMode) {
                        addFreeAudio(data.getStringExtra("url"));
                    } else addChargeAudio(data.getStringExtra("url"));
                } else {//权限开启没成功
                    showPermissionDialog("此服务需要开启相机权限，请开启后重试");
                    return;
                }
            }
        } else if ("ll_shoot".equals(fromPage)) {
            if (freeMediaList.size() < 1 && chargeMediaList.size() < 1) {
                finish();
            }
        }
    }

    /**
     * Appends a type 1 item to the charge list. The setupFreeMediaGrid and configPictureSelector
     * calls then reset the picker fields and global config, and the charge grid is redrawn.
     */
    private void addChargeAudio(String url) {
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(url);
        localMedia.setPosition(0);
        localMedia.setChecked(true);
        localMedia.setType(1);
        chargeMediaList.add(localMedia);
        if (chargeMediaList != null) {
            setupFreeMediaGrid("1");
            configPictureSelector();
            chargeAdapter.setMedias(chargeMediaList);
            chargeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends a type 2 item to the charge list. The kind "2" grid setup switches the picker
     * settings to video before the config is rebuilt.
     */
    private void addChargeVideo(String url) {
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(url);
        localMedia.setPosition(0);
        localMedia.setChecked(true);
        localMedia.setType(2);
        chargeMediaList.add(localMedia);
        if (chargeMediaList != null) {
            setupFreeMediaGrid("2");
            configPictureSelector();
            chargeAdapter.setMedias(chargeMediaList);
            chargeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends a type 1 item to the free list, reconfigures the picker for images and redraws the
     * top grid.
     */
    private void addFreeAudio(String url) {
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(url);
        localMedia.setPosition(0);
        localMedia.setChecked(true);
        localMedia.setType(1);
        freeMediaList.add(localMedia);
        if (freeMediaList != null) {
            setupFreeMediaGrid("1");
            configPictureSelector();
            mediaAdapter.setMedias(freeMediaList);
            mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends a type 2 item to the free list, reconfigures the picker for video and redraws the
     * top grid.
     */
    private void addFreeVideo(String url) {
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(url);
        localMedia.setPosition(0);
        localMedia.setChecked(true);
        localMedia.setType(2);
        freeMediaList.add(localMedia);
        if (freeMediaList != null) {
            setupFreeMediaGrid("2");
            configPictureSelector();
            mediaAdapter.setMedias(freeMediaList);
            mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The result comes back in onActivityResult under code 2031. Callers must set isFreeMode and
     * isSingleVideoMode first, because those flags decide what happens to the result.
     */
    public void startVideoRecord() {
        Intent intent = new Intent(activityContext, JMSDK_Activity_Video_Shoot.class);
        startActivityForResult(intent, 2031);
    }

    //显示权限不足弹框
    private void showPermissionDialog(String tip) {
        // The dialog cannot be dismissed from outside. The positive button leads to the system
        // settings, and the negative button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setCancelable(false);
        builder.setMessage(tip);
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                openAppSettings();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void openAppSettings() {
        final Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Above KITKAT_WATCH (API 20), this app's own details page is opened through a package
        // URI. Older systems get the general settings screen.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activityContext.getPackageName(), null));
            activityContext.startActivity(intent);
        } else {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    //显示录音对话框
    public void showRecordDialog(int from) {
        // from is the slot to record into: 1 is free and 2 is charge. Each call inflates a new
        // layout and creates a new VoiceManager bound to it.
        final Dialog recordDialog = new Dialog(JMSDK_ReleaseChargeOrNorActivity2.this, R.style.custom_dialog);
        recordDialog.setCancelable(false);
        View myView = LayoutInflater.from(JMSDK_ReleaseChargeOrNorActivity2.this).inflate(R.layout.dialog_start_recording, null);
        initRecorder(myView);
        recordDialog.setContentView(myView);
        // One-element arrays let the anonymous listener update the values. i[0] counts taps on the
        // record area.
        final int[] i = {0};
        final boolean[] isFirstClick = {false};
        final ImageView cancelIcon = recordDialog.findViewById(R.id.iv_cancel_recording);
        View bottomLayout = recordDialog.findViewById(R.id.ll_record);
        final ImageView recordingStateIcon = recordDialog.findViewById(R.id.iv_recording_state);
        final TextView recordingStateText = myView.findViewById(R.id.tv_recording_state);
        final TextView recordingTimeText = myView.findViewById(R.id.tv_recording_time);
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i[0] = i[0] + 1;
                // The first tap starts recording, tags it with the slot and shows the timer and
                // animation. The second tap closes the dialog and, if clickRecordFinish returns
                // true, shows that slot's result row. Any later tap does nothing.
                switch (i[0]) {
                    case 1://第一次点击
                        voiceManager.sessionRecord(true);
                        voiceManager.setFrom(from);
                        recordingStateText.setText("停止录音");
                        cancelIcon.setVisibility(View.INVISIBLE);
                        recordingTimeText.setVisibility(View.VISIBLE);
                        recordingStateIcon.setImageResource(R.drawable.jmsdk_record_animlist);
                        AnimationDrawable drawable = (AnimationDrawable) recordingStateIcon.getDrawable();
                        drawable.start();
                        break;
                    case 2://第二次点击
                        recordDialog.dismiss();
                        if (voiceManager.clickRecordFinish()) {
                            switch (from) {
                                case 1:
                                    freeVoiceLayout.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    chargeVoiceLayout.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    default://其他情况
                        break;
                }
            }
        });
        // The cancel icon only closes the dialog. The first record tap hides it, so it can only be
        // used before recording starts.
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordDialog.dismiss();
            }
        });
        recordDialog.setCanceledOnTouchOutside(false);
        recordDialog.show();
    }


    //初始化控件
    private void initViews() {
        titleText = findViewById(R.id.tv_release_title);
        titleText.setText("发布状态");
        titleLayout = findViewById(R.id.ll_title);
        // The title bar color comes from a shared constant string, which Color.parseColor must be
        // able to parse.
        titleLayout.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));
        couponRootView = findViewById(R.id.ll_release_coupon_root);
        // Screen height in pixels is used for the keyboard threshold in onLayoutChange.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        keyboardThreshold = screenHeight / 3; //弹起高度为屏幕高度的1/3

        chargeMoneyEdit = findViewById(R.id.et_charge_money);
        chargeMoneyEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        chargeMoneyEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Amount input is filtered against maxChargeAmount. The watcher below also strips invalid
        // leading characters.
        InputFilter[] filters = {new CashierInputFilter(JMSDK_ReleaseChargeOrNorActivity2.this, maxChargeAmount, 2)};//绑定最大限制
        chargeMoneyEdit.setFilters(filters);
        chargeMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable original) {
                // A leading '.', or a '0' followed by another digit, loses its first character.
                // For example "05" becomes "5" and ".5" becomes "5", while "0.5" is kept. Setting
                // the text runs this watcher again, so "005" goes to "05" and then to "5".
                String temp = original.toString();
                if (temp.startsWith("00")
                        || temp.startsWith("01")
                        || temp.startsWith("02")
                        || temp.startsWith("03")
                        || temp.startsWith("04")
                        || temp.startsWith("05")
                        || temp.startsWith("06")
                        || temp.startsWith("07")
                        || temp.startsWith("08")
                        || temp.startsWith("09")
                        || temp.startsWith(".")) {
                    chargeMoneyEdit.setText(original.toString().subSequence(1, temp.length()));
                    // This puts the cursor at the end of the current text.
                    chargeMoneyEdit.setSelection(chargeMoneyEdit.getText().length());
                }
            }
        });
        emotionScrollView = findViewById(R.id.sv_emotion);
        releaseContentEdit = findViewById(R.id.et_release_words);
        voiceTimeText = findViewById(R.id.tv_voice_time);
        chargeVoiceTimeText = findViewById(R.id.tv_voice_time2);
        deleteFreeVoiceButton = findViewById(R.id.iv_del_record);
        freeVoiceIcon = findViewById(R.id.iv_play_record);
        chargeVoiceIcon = findViewById(R.id.iv_play_record2);
        deleteChargeVoiceButton = findViewById(R.id.iv_del_record2);
        // Both play icons must use AnimationDrawable images, or these casts throw when the screen
        // is created.
        freeVoiceAnimation = (AnimationDrawable) freeVoiceIcon.getDrawable();
        chargeVoiceAnimation = (AnimationDrawable) chargeVoiceIcon.getDrawable();
        freeVoiceLayout = findViewById(R.id.ll_record_result);
        chargeVoiceLayout = findViewById(R.id.ll_record_result2);
        // This uses the same view id as releaseContentEdit, so both fields point to the same
        // editor.
        releaseWordsEdit = findViewById(R.id.et_release_words);
        chargeWordsEdit = findViewById(R.id.et_release_charge_words);
        couponRootLayout = findViewById(R.id.ll_release_coupon_root);
        cancelButton = findViewById(R.id.tv_cancel);
        releaseButton = findViewById(R.id.tv_release);
        addChargeContentLayout = findViewById(R.id.ll_add_charge_content);
        chargeContentLayout = findViewById(R.id.ll_charge_content);
        freeVoiceControlLayout = findViewById(R.id.ll_play_and_stop_record);
        chargeVoiceControlLayout = findViewById(R.id.ll_play_and_stop_record2);


        // Both grids use 4 columns and the same item spacing.
        int spanCount = 4;//显示4列
        int spacing = this.getResources().getDimensionPixelSize(R.dimen.item_space);
        mediaRecyclerView = findViewById(R.id.recycler);
        mediaRecyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
        FullyGridLayoutManager manager1 = new FullyGridLayoutManager(activityContext, spanCount, GridLayoutManager.VERTICAL, false);
        mediaRecyclerView.setLayoutManager(manager1);
        // The adapter must exist before setupFreeMediaGrid, which sets its cap and attaches it to
        // the grid.
        mediaAdapter = new ImageSelectAdapter(activityContext, freeMediaListener);
        setupFreeMediaGrid(mediaKind);

        bottomRecyclerView = findViewById(R.id.recycler_bottom);
        bottomRecyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
        FullyGridLayoutManager manager2 = new FullyGridLayoutManager(activityContext, spanCount, GridLayoutManager.VERTICAL, false);
        bottomRecyclerView.setLayoutManager(manager2);
        chargeAdapter
                = new BottomImageSelectAdapter(activityContext, chargeMediaListener);
        // This runs after the free setup, so the picker fields end up as set by the charge grid
        // setup. With kind "1" both produce the same values.
        setupChargeMediaGrid(mediaKind);

        chargeToggleLayout = findViewById(R.id.rl_tog);//收费开关按钮布局
        chargeToggleThumb = findViewById(R.id.tog_thumb);//收费开关按钮

    }

    //收费布局媒体集合展示
    private void setupChargeMediaGrid(String kind) {
        // Kinds "1" and "2" cap the charge adapter at maxSelectNum. Other kinds leave the cap
        // unchanged.
        if ("2".equals(kind)) {
            chargeAdapter.setMaxCount(maxSelectNum);
        } else if ("1".equals(kind)) {
            chargeAdapter.setMaxCount(maxSelectNum);
        } else if ("3".equals(kind)) {
        }
        // Attaches the charge adapter again and installs a fresh click listener over
        // chargeMediaList.
        bottomRecyclerView.setAdapter(chargeAdapter);
        chargeAdapter.setItemClickListener(new BottomImageSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // A charge video opens the player, and any other type opens the picture preview at
                // that position over the charge list.
                if (2 == chargeMediaList.get(position).getType()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("video_path", chargeMediaList.get(position).getPath());
                    bundle.putSerializable("function_config", PictureConfig.config);
                    Intent pictureVideoIntent = new Intent(activityContext, PictureVideoPlayActivity.class);
                    pictureVideoIntent.putExtras(bundle);
                    activityContext.startActivity(pictureVideoIntent);
                } else
                    PictureConfig.getPictureConfig().externalPicturePreview(activityContext, position, chargeMediaList);
            }
        });
        // Only mediaType differs between the branches: 2 is video-only, and 1 is used otherwise.
        // The values apply at the next configPictureSelector call.
        if ("2".equals(kind)) {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsdk_activity_release_charge_or_nor2);
        StatusBarCompat.setStatusBarColor(this, getResources()
                .getColor(R.color.statebar_color), false);

        // The context must be set before initViews, because the layout managers, adapters and
        // picker config all use activityContext.
        activityContext = this;
        isInitialized = true;
        Intent intent = getIntent();
        fromPage = intent.getStringExtra("from_page");
        // The order matters. Views exist before listeners are attached, and setClickListeners may
        // start recording at once. The emotion panel binds views that initViews found, and
        // updateToggleState draws the off state.
        initViews();
        initData();
        setClickListeners();
        initEmotionFragment();
        updateToggleState();
        // Asks for all permissions the camera helper handles. Recording still checks the recorder
        // permission on each add-voice tap.
        CheckPermissionsUtil checkPermissionsUtil = new CheckPermissionsUtil(activityContext);
        checkPermissionsUtil.requestAllPermission(JMSDK_ReleaseChargeOrNorActivity2.this);
    }

    private void updateToggleState() {
        // The thumb is a 28 dp square with 3 dp side margins, centred vertically. It sits at the
        // right edge when the switch is on and at the left edge when it is off.
        if (isChargeEnabled) {
            chargeToggleLayout.setBackgroundResource(R.drawable.jmsdk_switch_btn_on);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.dip2px(JMSDK_ReleaseChargeOrNorActivity2.this, 28), Utils.dip2px(JMSDK_ReleaseChargeOrNorActivity2.this, 28));
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.setMargins(Utils.dip2px(JMSDK_ReleaseChargeOrNorActivity2.this, 3), 0, Utils.dip2px(JMSDK_ReleaseChargeOrNorActivity2.this, 3), 0);
            chargeToggleThumb.setLayoutParams(lp);

        } else {
            chargeToggleLayout.setBackgroundResource(R.drawable.jmsdk_switch_btn_off);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.dip2px(JMSDK_ReleaseChargeOrNorActivity2.this, 28), Utils.dip2px(JMSDK_ReleaseChargeOrNorActivity2.this, 28));
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.setMargins(Utils.dip2px(JMSDK_ReleaseChargeOrNorActivity2.this, 3), 0, Utils.dip2px(JMSDK_ReleaseChargeOrNorActivity2.this, 3), 0);
            chargeToggleThumb.setLayoutParams(lp);
        }
    }

    //添加监听
    private void setClickListeners() {
        // All plain clicks go to onClick, and touches on both text editors go to onTouch for
        // scroll handling.
        cancelButton.setOnClickListener(this);
        addChargeContentLayout.setOnClickListener(this);
        releaseButton.setOnClickListener(this);
        releaseWordsEdit.setOnTouchListener(this);
        chargeWordsEdit.setOnTouchListener(this);
        freeVoiceLayout.setOnClickListener(this);
        chargeVoiceLayout.setOnClickListener(this);
        deleteFreeVoiceButton.setOnClickListener(this);
        deleteChargeVoiceButton.setOnClickListener(this);
        findViewById(R.id.ll_add_record).setOnClickListener(this);
        findViewById(R.id.ll_add_record2).setOnClickListener(this);
        // When the screen was opened to record, recording starts at once in free mode, and the
        // result is added as a normal free item.
        if ("ll_shoot".equals(fromPage)) {
            isFreeMode = true;
            isSingleVideoMode = false;
            startVideoRecord();
        }
        chargeToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visuals follow the old value, and the flag is flipped last. Turning the
                // switch on dims the add-charge row to 0.3 and makes it unclickable, and turning
                // it off restores it.
                if (isChargeEnabled) {
                    chargeToggleLayout.setBackgroundResource(R.drawable.jmsdk_switch_btn_off);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.dip2px(JMSDK_ReleaseChargeOrNorActivity2.this, 28), Utils.dip2px(JMSDK_ReleaseChargeOrNorActivity2.this, 28));
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    lp.setMargins(Utils.dip2px(JMSDK_ReleaseChargeOrNorActivity2.this, 3), 0, Utils.dip2px(JMSDK_ReleaseChargeOrNorActivity2.this, 3), 0);
                    chargeToggleThumb.setLayoutParams(lp);
                    addChargeContentLayout.setAlpha(1);
                    addChargeContentLayout.setClickable(true);
                } else {
                    chargeToggleLayout.setBackgroundResource(R.drawable.jmsdk_switch_btn_on);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.dip2px(JMSDK_ReleaseChargeOrNorActivity2.this, 28), Utils.dip2px(JMSDK_ReleaseChargeOrNorActivity2.this, 28));
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    lp.setMargins(Utils.dip2px(JMSDK_ReleaseChargeOrNorActivity2.this, 3), 0, Utils.dip2px(JMSDK_ReleaseChargeOrNorActivity2.this, 3), 0);
                    chargeToggleThumb.setLayoutParams(lp);
                    addChargeContentLayout.setAlpha(0.3f);
                    addChargeContentLayout.setClickable(false);
                }
                isChargeEnabled = !isChargeEnabled;
            }
        });
    }

    private void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped only if a recording dialog ever created the manager.
        if (voiceManager != null) {
            voiceManager.stopPlay();
        }
    }

    /*删除录音警告对话框*/
    private void showDeleteFreeVoiceDialog() {
        // Opened from the iv_del_record2 button. Confirming clears chargeVoicePath, so
        // submitRelease adds no charge voice entry, then hides the charge result row and stops
        // playback.
        AlertDialog.Builder builder = new AlertDialog.Builder(JMSDK_ReleaseChargeOrNorActivity2.this);
        builder.setMessage("确认删除录音？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                chargeVoicePath = "";
                chargeVoiceLayout.setVisibility(View.GONE);
                voiceManager.stopPlay();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showDeleteChargeVoiceDialog() {
        // Opened from the iv_del_record button. Confirming clears freeVoicePath, hides the free
        // result row and stops playback.
        AlertDialog.Builder builder = new AlertDialog.Builder(JMSDK_ReleaseChargeOrNorActivity2.this);
        builder.setMessage("确认删除录音？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                freeVoicePath = "";
                freeVoiceLayout.setVisibility(View.GONE);
                voiceManager.stopPlay();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /*判断编辑框文本是否可以滚动*/
    private boolean canScrollText(EditText edit) {
        // h is the text layout height minus the visible content height. For example, a 500 px
        // layout in a 300 px view with 20 px padding at top and bottom gives h = 240, and at
        // scroll 0 the check 0 < 239 returns true. Text shorter than the view gives a negative h
        // and returns false unless the text is scrolled.
        int i = edit.getScrollY();
        int h = edit.getLayout().getHeight() - ((edit.getHeight() - edit.getCompoundPaddingTop() - edit.getCompoundPaddingBottom()));
        int m = h - 1;
        if (h != 0 && (i > 0 || i < m)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While the text can scroll, the parent is asked not to take the gesture, so the editor
        // scrolls itself. The lock is released on ACTION_UP. Returning false lets the editor
        // handle the touch normally.
        if (view.getId() == R.id.et_release_words) {//接管编辑框滚动事件
            if (canScrollText(releaseWordsEdit)) {
                // 拦截Scrollview的事件
                view.getParent()
                        .requestDisallowInterceptTouchEvent(true);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent()
                            .requestDisallowInterceptTouchEvent(false);
                }
            }
        } else if (view.getId() == R.id.et_release_charge_words) {//接管收费框滚动事件
            if (canScrollText(chargeWordsEdit)) {
                // 拦截Scrollview的事件
                view.getParent()
                        .requestDisallowInterceptTouchEvent(true);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent()
                            .requestDisallowInterceptTouchEvent(false);
                }
            }
        }

        return false;
    }

    /*返回键处理*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回键 先关闭表情面板
        boolean flag = true;
        // Back first hides the emotion panel when the fragment says it wants the press, and the
        // event is consumed. Otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && emotionFragment != null && emotionFragment.isInterceptBackPress()) {
            //隐藏
            flag = true;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(emotionFragment);
            transaction.commit();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    //取消，确认，播放与停止播放，提交，添加收费内容等
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Opening the charge section hides the add row, shows the charge inputs and locks the
        // switch so it can no longer be changed.
        if (id == R.id.ll_add_charge_content) {
            addChargeContentLayout.setVisibility(View.GONE);
            chargeContentLayout.setVisibility(View.VISIBLE);
            chargeToggleLayout.setClickable(false);
        } else if (id == R.id.tv_cancel) {//取消
            AlertDialog.Builder builder = new AlertDialog.Builder(JMSDK_ReleaseChargeOrNorActivity2.this);
            builder.setMessage("确认取消发布？");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else if (id == R.id.tv_release) {//确定发布
            submitRelease();
        } else if (id == R.id.ll_add_record) {
            // Recording needs the recorder permission. Slot 1 sends the result to the free voice
            // fields.
            if (new CheckPermissionsUtil(activityContext).checkRecorderPermission(activityContext)) {
                showRecordDialog(1);
            } else showPermissionDialog("此服务需要开启录音权限，请开启后重试");
        } else if (id == R.id.iv_del_record) {
            showDeleteChargeVoiceDialog();
        } else if (id == R.id.iv_del_record2) {
            showDeleteFreeVoiceDialog();
        } else if (id == R.id.ll_add_record2) {
            if (new CheckPermissionsUtil(activityContext).checkRecorderPermission(activityContext)) {
                showRecordDialog(2);
            } else showPermissionDialog("此服务需要开启录音权限，请在权限管理中开启后重试");
        } else if (id == R.id.ll_record_result) {
            // Starting free playback stops the charge animation and clears its flag. setFrom(1)
            // tags the session, so voicePlayFinish resets the free icon when playback ends.
            if (isFreeVoicePlaying) {//如果是在播放，那么点的就是停止
                isFreeVoicePlaying = false;
                freeVoiceAnimation.selectDrawable(0);
                freeVoiceAnimation.stop();
                voiceManager.stopPlay();
            } else {//如果当前没在播放，那么点的就是播放
                isFreeVoicePlaying = true;
                isChargeVoicePlaying = false;
                freeVoiceAnimation.start();
                chargeVoiceAnimation.selectDrawable(0);
                chargeVoiceAnimation.stop();
                voiceManager.sessionPlay(true, freeVoicePath);
                voiceManager.setFrom(1);
            }
        } else if (id == R.id.ll_record_result2) {
            // Works like the free row, but plays chargeVoicePath as slot 2 and resets the free
            // icon and flag.
            if (isChargeVoicePlaying) {//如果已经在播放，那么停止
                isChargeVoicePlaying = false;
                chargeVoiceAnimation.selectDrawable(0);
                chargeVoiceAnimation.stop();
                voiceManager.stopPlay();
            } else {//如果没在播放，那么开始播放
                isChargeVoicePlaying = true;
                isFreeVoicePlaying = false;
                chargeVoiceAnimation.start();
                freeVoiceAnimation.selectDrawable(0);
                freeVoiceAnimation.stop();
                voiceManager.sessionPlay(true, chargeVoicePath);
                voiceManager.setFrom(2);
            }
        }
    }

    /*取消上传任务并确认是否取消发布*/
    @Override
    public void onBackPressed() {
        // Any running upload is cancelled before the dialog appears, whichever button the user
        // then chooses.
        if (uploadTask != null && !uploadTask.isCanceled()) {
            uploadTask.cancel();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(JMSDK_ReleaseChargeOrNorActivity2.this);
        builder.setMessage("确认取消发布？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /*刷新*/
    private void refreshHotPeople() {
        // Sends a broadcast with a fixed action after a successful post so that listeners can
        // reload.
        Intent intent = new Intent();
        intent.setAction("com.home.refresh2");
        sendBroadcast(intent);
    }

    /*发布内容*/
    private void submitRelease() {
        // Clears all state from any earlier attempt, so each tap on release rebuilds the queues
        // and URL lists from scratch.
        hasFreeVideo = false;
        hasChargeVideo = false;
        uploadedFreeUrls.clear();
        uploadedChargeUrls.clear();
        freeUploadList.clear();
        chargeUploadList.clear();
        allUploadList.clear();
        uploadIndex = 0;
        freeUploadList.addAll(freeMediaList);
        chargeUploadList.addAll(chargeMediaList);
        // A recording becomes a type 3 entry at the end of its part's queue.
        if (!TextUtils.isEmpty(freeVoicePath)) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(freeVoicePath);
            localMedia.setChecked(true);
            localMedia.setType(3);
            freeUploadList.add(localMedia);
        }
        if (!TextUtils.isEmpty(chargeVoicePath)) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(chargeVoicePath);
            localMedia.setChecked(true);
            localMedia.setType(3);
            chargeUploadList.add(localMedia);
        }
        // Only the first video gets a first-frame entry (type 4), and it goes at the end of the
        // queue. For example, [image, video, voice] becomes [image, video, voice, frame]. The
        // break also stops the loop from reaching the entry it just added.
        for (int i = 0; i < freeUploadList.size(); i++) {
            if (freeUploadList.get(i).getType() == 2) {
                hasFreeVideo = true;
                LocalMedia localMedia1 = new LocalMedia();
                localMedia1.setPath(VideoFirstFrameUtils.getVideoFirstFrame(JMSDK_ReleaseChargeOrNorActivity2.this, freeUploadList.get(i).getPath()));
                localMedia1.setChecked(true);
                localMedia1.setType(4);//视频首帧
                freeUploadList.add(localMedia1);
                break;
            }

        }

        for (int i = 0; i < chargeUploadList.size(); i++) {

            if (chargeUploadList.get(i).getType() == 2) {
                hasChargeVideo = true;
                LocalMedia localMedia1 = new LocalMedia();
                localMedia1.setPath(VideoFirstFrameUtils.getVideoFirstFrame(JMSDK_ReleaseChargeOrNorActivity2.this, chargeUploadList.get(i).getPath()));
                localMedia1.setChecked(true);
                localMedia1.setType(4);//视频首帧
                chargeUploadList.add(localMedia1);
                break;
            }
        }

        // Free entries come first and charge entries after. The upload callback relies on this
        // order to split URLs by part.
        allUploadList.addAll(freeUploadList);
        allUploadList.addAll(chargeUploadList);
        // With no text, no media and no paid text, the post is rejected as empty.
        if (TextUtils.isEmpty(releaseContentEdit.getText().toString().trim()) && allUploadList.size() == 0 && TextUtils.isEmpty(chargeWordsEdit.getText().toString().trim())) {
            JMToastUtils.showToast(x.app(), " 状态内容不能为空");
        } else if ((TextUtils.isEmpty(chargeWordsEdit.getText().toString().trim()) && chargeUploadList.size() == 0) || !TextUtils.isEmpty(chargeMoneyEdit.getText().toString().trim())) {
            // An amount of 0 with paid content goes to the "must be greater than 0" branch. For
            // example, paid text "x" with amount "0" is refused there.
            if ((TextUtils.isEmpty(chargeWordsEdit.getText().toString().trim()) && chargeUploadList.size() == 0) || Float.valueOf(chargeMoneyEdit.getText().toString().trim()) != 0) {
                // An amount with no paid media and no paid text, checked here without trimming, is
                // refused as missing paid content.
                if (!TextUtils.isEmpty(chargeMoneyEdit.getText().toString().trim()) && chargeUploadList.size() == 0 && TextUtils.isEmpty(chargeWordsEdit.getText().toString())) {//填了金额不填内容的情况
                    JMToastUtils.showToast(x.app(), "收费内容不能为空");
                } else {
                    // Uploads start at queue index 0 and continue from the upload callback. With
                    // nothing to upload, the post is sent at once.
                    if (allUploadList.size() > 0) {
                        uploadMedia(allUploadList.get(0).getPath(), allUploadList.get(0).getType());
                    } else {
                        releaseDynamic();
                    }
                }
            } else {
                JMToastUtils.showToast(x.app(), "收费金额必须大于0");
                // After the zero-amount toast, a second toast appears if the value is also above
                // maxChargeAmount.
                if (Float.valueOf(chargeMoneyEdit.getText().toString()) > maxChargeAmount)
                    JMToastUtils.showToast(x.app(), "收费金额不能大于" + maxChargeAmount);
            }
        } else {
            JMToastUtils.showToast(x.app(), "收费金额不能为空");
        }
    }

    private void releaseDynamic() {
        // The progress dialog stays up until one of the HTTP callbacks hides it.
        showProgressDialog("发布中...", false);
        DynamicChargeParam dynamicChargeParam = new DynamicChargeParam();
        dynamicChargeParam.setContent(releaseContentEdit.getText().toString() + "");
        dynamicChargeParam.setDynamicType(0);
        dynamicChargeParam.setAppSource("android");
        dynamicChargeParam.setAppId("1");
        LogUtil.e("zsw", "memberId=" + JMSDKUserManager.getInstance().getBindUserInfo(JMSDK_ReleaseChargeOrNorActivity2.this).getAppMemberId());
        // The post counts as paid when the paid text is not blank or at least one paid file was
        // uploaded.
        if (!TextUtils.isEmpty(chargeWordsEdit.getText().toString().trim()) || uploadedChargeUrls.size() > 0) {
            LogUtil.e("zsw", "11111");
            dynamicChargeParam.setCharge(1);
        } else {
            LogUtil.e("zsw", "00000");
            dynamicChargeParam.setCharge(0);
        }
        if (dynamicChargeParam.getCharge() == 1) {
            int i1;
            // With a paid video, the last URL is the first frame and is left out of the loop. For
            // example, [video, voice, frame] gives 3 URLs and 2 attachments. Index i matches
            // chargeUploadList because uploads keep queue order.
            i1 = hasChargeVideo ? uploadedChargeUrls.size() - 1 : uploadedChargeUrls.size();
            ArrayList<DynamicEnclosureParam> chargeEncList = new ArrayList<>();
            for (int i = 0; i < i1; i++) {
                DynamicEnclosureParam dynamicEnclosureParam = new DynamicEnclosureParam();
                dynamicEnclosureParam.setContent(uploadedChargeUrls.get(i));
                dynamicEnclosureParam.setBizType(1);
                int type = chargeUploadList.get(i).getType();
                dynamicEnclosureParam.setEnclosureType(MediaTypeConvertUtils.convertType(chargeUploadList.get(i).getType()));
                if (type == 1) {//图片
                    dynamicEnclosureParam.setRatio(MediaWHUtils.getImageWH(chargeUploadList.get(i).getPath()));
                } else if (type == 2) {//视频
                    dynamicEnclosureParam.setRatio(MediaWHUtils.getVideoWH(chargeUploadList.get(i).getPath()));
                    // A video attachment takes the last paid URL, its first frame, as its
                    // thumbnail.
                    dynamicEnclosureParam.setVideoImg(uploadedChargeUrls.get(uploadedChargeUrls.size() - 1));
                } else if (type == 3) {//音频
                    // The voice duration sent is the text shown after recording, not the long
                    // duration.
                    dynamicEnclosureParam.setVoiceDuratio(chargeVoiceTimeText.getText().toString() + "");
                    LogUtil.e("zsw", "收费音频时常：" + chargeVoiceDuration);
                }
                chargeEncList.add(dynamicEnclosureParam);
            }
            dynamicChargeParam.setChargeWord(chargeWordsEdit.getText().toString() + "");
            // The amount is sent in hundredths, e.g. "12.5" becomes 1250. The result is rounded
            // to the nearest whole hundredth.
            dynamicChargeParam.setChargePrice(Math.round(Float.valueOf(chargeMoneyEdit.getText().toString()) * 100));
            dynamicChargeParam.setChargeEnclosureList(chargeEncList);
        }

        ArrayList<DynamicEnclosureParam> freeEncList = new ArrayList<>();
        int i;
        // Same rule for the free part. With a free video, the final URL is the first frame and
        // becomes the thumbnail instead of an attachment.
        i = hasFreeVideo ? uploadedFreeUrls.size() - 1 : uploadedFreeUrls.size();
        for (int j = 0; j < i; j++) {
            DynamicEnclosureParam dynamicEnclosureParam = new DynamicEnclosureParam();
            dynamicEnclosureParam.setContent(uploadedFreeUrls.get(j));
            dynamicEnclosureParam.setBizType(0);
            int type = freeUploadList.get(j).getType();
            dynamicEnclosureParam.setEnclosureType(MediaTypeConvertUtils.convertType(freeUploadList.get(j).getType()));
            if (type == 1) {//图片
                dynamicEnclosureParam.setRatio(MediaWHUtils.getImageWH(freeUploadList.get(j).getPath()));
            } else if (type == 2) {//视频
                dynamicEnclosureParam.setRatio(MediaWHUtils.getVideoWH(freeUploadList.get(j).getPath()));
                dynamicEnclosureParam.setVideoImg(uploadedFreeUrls.get(uploadedFreeUrls.size() - 1));

            } else if (type == 3) {//音频
                dynamicEnclosureParam.setVoiceDuratio(voiceTimeText.getText().toString() + "");
                LogUtil.e("zsw", "免费音频时常：" + freeVoiceDuration);
            }
            freeEncList.add(dynamicEnclosureParam);
        }
        dynamicChargeParam.setEnclosureList(freeEncList);
        HashMap<String, Object> params = new HashMap<>();
        // The post is always public. A free post sends a null paid list, price 0 and empty paid
        // text.
        params.put("isPublic", 1);
        params.put("appId", dynamicChargeParam.getAppId());
        params.put("appMemberId", JMSDKUserManager.getInstance().getBindUserInfo(JMSDK_ReleaseChargeOrNorActivity2.this).getAppMemberId());
        params.put("appSource", dynamicChargeParam.getAppSource());
        params.put("charge", dynamicChargeParam.getCharge());
        if (dynamicChargeParam.getCharge() == 1) {
            params.put("chargeEnclosureList", dynamicChargeParam.getChargeEnclosureList());
            params.put("chargePrice", dynamicChargeParam.getChargePrice());
            params.put("chargeWord", dynamicChargeParam.getChargeWord());
        } else if (dynamicChargeParam.getCharge() == 0) {
            params.put("chargeEnclosureList", null);
            params.put("chargePrice", 0);
            params.put("chargeWord", "");
        }
        // The content is trimmed here, although setContent stored it untrimmed.
        params.put("content", dynamicChargeParam.getContent().trim());
        params.put("dynamicType", dynamicChargeParam.getDynamicType());
        params.put("enclosureList", dynamicChargeParam.getEnclosureList());
        JMSDKAPI.getInstance().postTc("v1/dynamic/common/release", params, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("zsw", "result:" + result);
                // Nothing is shown if the screen is closing. retCode "0000" means success: a
                // toast, a refresh broadcast and the screen closes. Any other code shows retMsg.
                if (!JMSDK_ReleaseChargeOrNorActivity2.this.isFinishing()) {
                    hideProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("retCode").equals("0000")) {
                            JMToastUtils.showToast(JMSDK_ReleaseChargeOrNorActivity2.this, "发布成功");
                            refreshHotPeople();
                            finish();
                        } else {
                            JMToastUtils.showToast(JMSDK_ReleaseChargeOrNorActivity2.this, jsonObject.getString("retMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // HTTP errors log their code, message and result, and every error shows the same
                // retry toast.
                hideProgressDialog();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    LogUtil.e("zsw", "releaseDynamic onFailure=" + httpEx.getCode() + "=" + httpEx.getMessage() + "=" + httpEx.getResult());
                }
                JMToastUtils.showToast(JMSDK_ReleaseChargeOrNorActivity2.this, "发布失败，请重试");
            }

            @Override
            public void onCancelled(Exception arg0) {
                hideProgressDialog();
            }

            @Override
            public void onFinished() {
                hideProgressDialog();
            }
        });
    }

    private void uploadMedia(final String path, final int type) {
        // Shown again for each file in the queue, and hidden by failure handling or by
        // releaseDynamic's callbacks.
        showProgressDialog("发布中...", false);
        // The object key comes from the local path, and the same key is used for the public URL
        // built after a successful upload.
        final String pathName = ObjectKeyNameUtils.getObjectKey(path);
        // 创建上传请求
        PutObjectRequest put = new PutObjectRequest(ObjectKeyNameUtils.getBucketName(), pathName, path);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        // A new client is made for each file. The task is kept so that onBackPressed can cancel
        // it.
        uploadTask = new OssClientUtils(JMSDK_ReleaseChargeOrNorActivity2.this).getOssClient().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Uploads finishing after the screen starts closing are ignored, which also ends
                // the chain.
                if (isFinishing()) {
                    return;
                }
                // The counter is raised first, so upload k (counting from 1) belongs to the free
                // part while k is at most freeUploadList.size(). With 2 free entries and 1 paid
                // entry, uploads 1 and 2 go to free URLs and upload 3 goes to paid URLs.
                uploadIndex++;
                if (uploadIndex < freeUploadList.size() + 1) {//上传普通文件

                    // The public URL is the file host, a slash and the object key.
                    uploadedFreeUrls.add(OssClientUtils.getFileHost(JMSDK_ReleaseChargeOrNorActivity2.this) + "/" + pathName);
                } else {//上传收费文件
                    uploadedChargeUrls.add(OssClientUtils.getFileHost(JMSDK_ReleaseChargeOrNorActivity2.this) + "/" + pathName);

                }
                // The next step runs on the UI thread, where uploadMedia shows its progress dialog
                // and releaseDynamic reads the text fields.
                runOnUiThread(new Runnable() {
                public void run() {
                // uploadIndex is now the index of the next entry. With 3 entries, the third
                // success sets it to 3, which is past index 2, so the post is sent.
                if (uploadIndex <= allUploadList.size() - 1) {//上传文件未完，递归上传
                    uploadMedia(allUploadList.get(uploadIndex).getPath(), allUploadList.get(uploadIndex).getType());
                } else {//文件已全部上传，发布动态
                    LogUtil.e("PutObject", "上传成功的普通附件数=" + uploadedFreeUrls.size() + ",上传成功的收费附件数=" + uploadedChargeUrls.size());
                    for (int i = 0; i < uploadedFreeUrls.size(); i++) {
                        LogUtil.e("PutObject", "普通文件" + (i + 1) + "路径=" + uploadedFreeUrls.get(i));
                    }
                    for (int i = 0; i < uploadedChargeUrls.size(); i++) {
                        LogUtil.e("PutObject", "收费文件" + (i + 1) + "路径=" + uploadedChargeUrls.get(i));
                    }
                    releaseDynamic();
                }
                }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // The queue and counter are reset. The per-part lists and URL lists are rebuilt by
                // the next submitRelease.
                hideProgressDialog();
                allUploadList.clear();
                uploadIndex = 0;
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    new Thread() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    hideProgressDialog();
                                    JMToastUtils.showToast(JMSDK_ReleaseChargeOrNorActivity2.this, "网络异常，请重试");
                                }
                            });
                        }
                    }.start();

                }
                // A client error and a service error each post their own toast, so both can appear
                // for the same failure.
                if (serviceException != null) {
                    // 服务异常
                    new Thread() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    hideProgressDialog();
                                    JMToastUtils.showToast(JMSDK_ReleaseChargeOrNorActivity2.this, "服务异常，请重试");
                                }
                            });
                        }
                    }.start();
                }
            }
        });
    }

    @Override
    public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
        // i3 is the new bottom edge and i7 the old one, and zero values are skipped. With a
        // threshold of 640, a bottom going from 1800 to 1000 shrinks by 800, so the keyboard is
        // treated as open, and the panel is shown if either editor has focus.
        if (i7 != 0 && i3 != 0 && i7 - i3 > keyboardThreshold) {//高度变化大于三分之一时弹起
            // 软键盘弹起
            if (releaseContentEdit.isFocused() || chargeWordsEdit.isFocused()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.show(emotionFragment);
                transaction.commit();
            }
        } else if (i7 != 0 && i3 != 0 && i3 - i7 > keyboardThreshold && emotionFragment != null && !emotionFragment.mEmotionLayout.isShown()) {//收起
            // 软件盘被隐藏的时候
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(emotionFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        // Registers this activity on the root view, so onLayoutChange sees the resizes caused by
        // the soft keyboard.
        super.onResume();
        //软键盘布局监听
        couponRootView.addOnLayoutChangeListener(this);
    }
}
