/*
 * Builds and submits an advertisement post from free text, picked or recorded images and videos,
 * an optional voice note, audience tags, a per-forward commission and a forward total. Pressing
 * release validates the fields and shows the fee, which is commission times total. After the user
 * confirms, uploadMedia sends the queued files to OSS one after another, appending each public URL
 * to uploadedUrls. After the last file it calls submitAd, which posts the form to
 * "v1/dynamic/ad/release". A "0000" reply opens the pay screen, and the result for request 1009
 * closes this activity. uploadMedia and uploadedUrls must stay index-aligned, because submitAd
 * pairs URL i with queue entry i to decide each enclosure's type.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.valvarel.teltetra.bean.DynamicAdvertParam;
import com.valvarel.teltetra.bean.DynamicEnclosureParam;
import com.valvarel.teltetra.bean.InitInfoBean;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.CashierInputFilter;
import com.valvarel.teltetra.utils.EditInputFilter;
import com.valvarel.teltetra.utils.FullyGridLayoutManager;
import com.valvarel.teltetra.utils.JMSDKConstantUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.LogUtil;
import com.valvarel.teltetra.utils.MediaTypeConvertUtils;
import com.valvarel.teltetra.utils.MediaWHUtils;
import com.valvarel.teltetra.utils.ObjectKeyNameUtils;
import com.valvarel.teltetra.utils.OssClientUtils;
import com.valvarel.teltetra.utils.VideoFirstFrameUtils;
import com.valvarel.teltetra.view.FlowLayout;
import com.valvarel.teltetra.view.ScrollEditText;
import com.valvarel.teltetra.view.SpacingItemDecoration;
import com.yalantis.ucrop.entity.LocalMedia;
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
 * Acts as its own listener for three roles. onClick routes every bound view by id, onLayoutChange
 * watches the root layout for the soft keyboard opening or closing, and onTouch lets the content
 * field scroll inside its scrolling parent.
 */
public class JMSDK_ReleaseAdActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnLayoutChangeListener, View.OnTouchListener {
    private RecyclerView mediaRecyclerView;
    private Context context;
    private View rootLayout;
    private EmotionMainFragment emotionFragment;
    private FrameLayout emotionContainer;
    private ScrollView emotionScrollView;
    private VoiceManager voiceManager;
    private TextView voiceTimeView;
    /**
     * Length of the last recording as reported by recFinish, sent as the duration of a type-3
     * (voice) enclosure.
     */
    private long voiceDuration;
    private ScrollEditText contentEditText;
    private LinearLayout titleLayout;
    /**
     * Fee string computed in onClick just before uploading starts; it is handed to the pay screen
     * once the ad is accepted.
     */
    private String payMoney;
    private LinearLayout lineFuLayout;
    TextView cancelView;
    TextView releaseView;
    LinearLayout recordingLayout;
    ImageView microphoneView;
    ImageView recordingIcon;
    TextView recordingTimeView;
    LinearLayout recordResultLayout;
    ImageView deleteRecordView;
    LinearLayout playStopLayout;
    ImageView playRecordView;
    /**
     * Taken from playRecordView's drawable in bindListeners; the cast requires that drawable to be
     * an AnimationDrawable.
     */
    AnimationDrawable playAnimation;
    LinearLayout addRecordLayout;
    /**
     * Handle of the upload in flight, if any; onBackPressed cancels it before asking whether to
     * leave.
     */
    OSSAsyncTask uploadTask;
    //初始化信息
    InitInfoBean initInfo;
    TextView titleView;

    private FlowLayout tagsLayout;
    private TextView tagListView;

    private EditText friendsCountEditText;//关注好友
    private EditText rewardMoneyEditText;//转发佣金
    private EditText rewardTotalEditText;//转发总数
    /**
     * Tag names joined by showTags; goes into params.setUserLabel, while the posted "userLabel"
     * value comes from tagIds.
     */
    String tagsText = "";
    /**
     * Used both by the commission input filter and by the "greater than" check in onClick.
     */
    private static int maxCommission = 200;//最高转发佣金的输入限制
    private static int maxTotalAmount = 2000;//最高转发总数输入限制
    //图片选择器
    private ImageSelectAdapter mediaAdapter;

    /**
     * 选择图片模式
     */
    private int selectMode = 1;
    /**
     * 最大选择数量
     */
    private int maxSelectNum = 9;

    /*
     * 默认最大选择数量
     */
    private int defaultSelectNum = 9;

    /**
     * 是否显示拍照按钮
     */
    private boolean showCamera = true;
    /**
     * Initial media mode handed to setupMediaMode from initViews; "1" takes the image branch.
     */
    private String adType = "1";
    /**
     * 1 for images, 2 for video; copied into FunctionConfig.setType by configPictureSelector.
     */
    private int mediaType = 1;
    /**
     * 是否拷贝指定路径到新路径
     */
    private int copyMode = 0;

    /**
     * 是否开启图片预览功能
     */
    private boolean enablePreview = true;

    /**
     * 是否开启视频预览功能(视频播放功能)
     */
    private boolean previewVideo = true;

    /**
     * 是否开启裁剪功能
     */
    private boolean enableCrop = true;

    /**
     * 是否使用全局主题颜色
     */
    private boolean useThemeColor = false;
    /**
     * When true, configPictureSelector installs the jmsdk_select_cb drawable as the check box.
     */
    private boolean useCustomCheckBox = false;

    /**
     * 设置裁剪宽
     */
    private int cropW = 0;

    /**
     * 设置裁剪高
     */
    private int cropH = 0;

    /**
     * 设置压缩宽
     */
    private int compressW = 0;

    /**
     * 设置压缩高
     */
    private int compressH = 0;

    /**
     * 是否开启压缩功能
     */
    private boolean compressEnabled = false;

    /**
     * Passed to the picker config; theme colors for preview and completion are only set while it
     * is false and useThemeColor is true.
     */
    private boolean checkNumMode = false;

    /**
     * 结果集压缩标识
     */
    private int compressFlag = 1;


    //所有选择的文件主路径
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Upload queue rebuilt on every confirmed release from selectedMedia, then the voice note,
     * then one video cover; this order decides the order of uploadedUrls.
     */
    private List<LocalMedia> uploadMedia = new ArrayList<>();
    /**
     * Filled in completion order; uploads run strictly one after another, so index i always
     * belongs to uploadMedia entry i.
     */
    private List<String> uploadedUrls = new ArrayList<String>();
    //用户上传本地图片视频做动态，文件服务器接口地址
    String fileServerUrl = "https://files.example";

    /**
     * True when a type-4 cover frame was appended to the queue. submitAd then leaves the last URL
     * out of the enclosure loop and uses it as the video image instead.
     */
    private boolean hasVideoCover = false;
    //相册选择回调
    private PictureConfig.OnSelectResultCallback selectResultCallback = new PictureConfig.OnSelectResultCallback() {
        // Appends the picked items to selectedMedia rather than replacing it, so repeated picks
        // accumulate; the adapter is then given that same list.
        @Override
        public void onSelectSuccess(List<LocalMedia> medias) {

            selectedMedia.addAll(medias);
            Log.i("callBack_result", selectedMedia.size() + "");
            if (selectedMedia != null) {
                mediaAdapter.setMedias(selectedMedia);
                mediaAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Screen height read in initViews; keyboardThreshold is a third of it. For example, a height
     * of 1920 gives 640, and only a root-layout bottom change larger than that counts as the
     * keyboard opening or closing.
     */
    private int screenHeight = 0;
    private int keyboardThreshold = 0;
    /**
     * Set when playback starts from the play button, cleared by a second tap or by
     * voicePlayFinish.
     */
    boolean isPlaying = false;
    /**
     * Empty means no voice note. It is set by the VoiceCallBack.voicePath callback and cleared
     * when the recording is deleted.
     */
    private String voicePath = "";
    /**
     * Index in uploadMedia of the file currently uploading; advanced in the upload success
     * callback and reset on failure and before each release.
     */
    int uploadIndex = 0;

    //标签相关
    private ArrayList<String> tagList = new ArrayList<>();
    /**
     * Tag ids returned by the tag screen; when empty, submitAd posts "所有" as the label instead.
     */
    private String tagIds = "";

    /**
     * Upper bound for the forward total, read from init info. It is parsed as an int for the input
     * filter and for the release check, so it must hold a whole number.
     */
    String advertiseNum = "";
    /**
     * Replaced in initViews by the rate from init info; the parse throws if that rate is not
     * numeric.
     */
    float commissionRate = 0.2f;

    /**
     * Set when the add-tile of view type 6 starts recording; a video returned from the recorder in
     * this mode is refused with a toast instead of being added.
     */
    private boolean singleVideoMode = false ;
    /**
     * True only after the add-tile of view type 2 opens the picker. configPictureSelector then
     * passes maxSelectNum - 1 (8 with the default 9) as the selected count instead of the list
     * size.
     */
    private boolean videoMode = false ;
    /**
     * Action 0 adds media by tile view type: 1 opens the picker for images, 2 for video, 5 opens
     * the recorder and 6 opens it in single-video mode. Action 1 removes the tapped entry.
     */
    private ImageSelectAdapter.OnActionListener adapterCallback = new ImageSelectAdapter.OnActionListener() {
        @Override
        public void onAction(int action, int index, int itemViewType) {
            // 0：添加媒体  1：删除已选媒体
            switch (action) {
                // The mode setup must come before configPictureSelector, because the config is
                // built from the fields that setupMediaMode writes.
                case 0:
                    if(itemViewType == 1){
                        videoMode =  false ;
                        setupMediaMode("1");
                        configPictureSelector();
                        openPhotoPicker();
                    }
                    else if(itemViewType == 2){
                        videoMode =  true ;
                        setupMediaMode("2");
                        configPictureSelector();
                        openPhotoPicker();
                    }
                    else if(itemViewType == 5){
                        videoMode =  false ;
                        singleVideoMode =  false ;
                        openVideoRecord();
                    }else if(itemViewType == 6){
                        videoMode =  false ;
                        singleVideoMode =  true ;
                        openVideoRecord();
                    }
                    break;
                case 1:
                    // Only selectedMedia changes here; the upload queue is rebuilt from it when
                    // the user confirms a release.
                    selectedMedia.remove(index);
                    mediaAdapter.notifyItemRemoved(index);
                    break;
            }
        }
    };

    /**
     * Both the "1" and "2" branches set the same max count, and "3" does nothing. Every call
     * re-attaches the adapter and its item click handler, then writes the picker fields that
     * configPictureSelector reads.
     */
    private void setupMediaMode(String type) {
        //设置选择模式
        if ("2".equals(type)) {
            mediaAdapter.setMaxCount(maxSelectNum);
        } else if ("1".equals(type)) {
            mediaAdapter.setMaxCount(maxSelectNum);
        } else if ("3".equals(type)) {

        }

        mediaRecyclerView.setAdapter(mediaAdapter);
        mediaAdapter.setItemClickListener(new ImageSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Type-2 entries open the video player with their path and the current global
                // picker config; any other type opens the picture preview at that position of the
                // whole list.
                if (2 == selectedMedia.get(position).getType()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("video_path", selectedMedia.get(position).getPath());
                    bundle.putSerializable("function_config", PictureConfig.config);
                    Intent intent = new Intent(context, PictureVideoPlayActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    PictureConfig.getPictureConfig().
                            externalPicturePreview(context, position, selectedMedia);
                }
            }
        });
        // Only mediaType differs between the two branches (2 for "2", otherwise 1); the camera,
        // crop and theme settings are the same in both.
        if ("2".equals(type)) {
            selectMode = 1;
            mediaType = 2;
            showCamera = false;
            copyMode = 0;
            enablePreview = true;
            previewVideo = true;
            enableCrop = false;
            useThemeColor = false;
            useCustomCheckBox = false;
        } else {
            selectMode = 1;
            mediaType = 1;
            showCamera = false;
            copyMode = 0;
            enablePreview = true;
            previewVideo = true;
            enableCrop = false;
            useThemeColor = false;
            useCustomCheckBox = false;
        }
    }


    /**
     * Uploads one file and chains the next. Each success records the file's URL, advances
     * uploadIndex and, on the UI thread, either uploads the next queued file or calls submitAd.
     * Files therefore go up strictly in queue order, and the progress dialog stays up across the
     * whole chain.
     */
    private void uploadMedia(String path, final int type) {
        showProgressDialog("发布中...", false);
        // The object key is derived from the local path, and the bucket name comes from the same
        // helper. The success path rebuilds the public URL from this key.
        final String objectKey = ObjectKeyNameUtils.getObjectKey(path);
        PutObjectRequest put = new PutObjectRequest(ObjectKeyNameUtils.getBucketName(), objectKey,
                path);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        // A new OssClientUtils, and so a new client from getOssClient, is built for every file in
        // the chain.
        OssClientUtils ossClientUtils = new OssClientUtils(this);
        // The completion callback runs off the main thread, which is why success work is posted
        // through runOnUiThread and failures show their toasts the same way.
        uploadTask = ossClientUtils.getOssClient().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The public URL is the bucket's address plus "/" plus the object key, so the key built
                // above must match what the file server serves.
                uploadedUrls.add(OssClientUtils.getFileHost(JMSDK_ReleaseAdActivity.this) + "/" + objectKey);
                // The index is advanced before the check. With three queued files, the first
                // success makes it 1, which is within 0..2, so item 1 uploads. After the third
                // success it is 3, past the end, so submitAd runs.
                uploadIndex++;
                runOnUiThread(new Runnable() {
                public void run() {
                if (uploadIndex <= uploadMedia.size() - 1) {
                    uploadMedia(uploadMedia.get(uploadIndex).getPath(), uploadMedia.get(uploadIndex).getType());
                } else {
                    LogUtil.e("PutObject", "全部上传成功==" + uploadedUrls.size());
                    for (int i = 0; i < uploadedUrls.size(); i++) {
                        LogUtil.e("PutObject", "文件" + i + "路径=" + uploadedUrls.get(i));
                    }
                    //提交广告
                    submitAd();
                }
                }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Failure empties the queue and resets the index so the next confirmed release
                // starts over; uploadedUrls is cleared when that release is confirmed.
                hideProgressDialog();
                uploadMedia.clear();
                uploadIndex = 0;
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    // A client error and a service error are checked separately, so when both are
                    // non-null both toasts are shown.
                    new Thread(){
                        @Override
                        public void run() {
                            JMSDK_ReleaseAdActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    JMToastUtils.showToast(JMSDK_ReleaseAdActivity.this, "网络异常，请重试");
                                }
                            });
                        }
                    }.start();
                }
                if (serviceException != null) {
                    new Thread(){
                        @Override
                        public void run() {
                            JMSDK_ReleaseAdActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    JMToastUtils.showToast(JMSDK_ReleaseAdActivity.this, "服务异常，请重试");
                                }
                            });
                        }
                    }.start();
                }
            }
        });
    }

    /**
     * Joins the names with a full-width comma. For example, ["A","B","C"] becomes "A，B，C". A null
     * list clears tagsText but leaves the view's text unchanged, while an empty list sets the view
     * to "".
     */
    private void showTags(List<String> tagList) {
        tagsText = "";
        if (tagList != null) {
            for (int i = 0; i < tagList.size(); i++) {
                if (i < tagList.size() - 1) {
                    tagsText += tagList.get(i) + "，";
                } else {
                    tagsText += tagList.get(i);

                }
            }
            tagListView.setText(tagsText);
        }
    }

    /**
     * 判断当前EditText是否可以滚动
     *
     * @return true : 可以滚动   false : 不可以滚动
     */
    private boolean isEditTextScrollable(EditText editText) {
        int scrollY = editText.getScrollY();
        // The scroll range is the text layout height minus the visible inner height. For example,
        // a layout of 500 in a 300-pixel view with 20 of padding above and below gives 500 - 260 =
        // 240. At scrollY 0 the field counts as scrollable because 0 < 239.
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        return scrollRange != 0 && (scrollY > 0 || scrollY < scrollRange - 1);
    }

    /**
     * 显示检查权限提示框
     *
     * @param title
     */
    private void showPermissionDialog(String title) {
        // The dialog cannot be dismissed by back or outside touches; the positive button opens
        // this app's settings page through openAppSettings.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(title);
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 添加视频到数据数组集合
     *
     * @param path
     */
    private void addVideo(String path) {
        // Appends a recorded video as a checked type-2 entry at the end of the list. It then
        // reconfigures the picker for video mode and redraws the whole grid.
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(path);
        localMedia.setPosition(0);
        localMedia.setChecked(true);
        localMedia.setType(2);
        selectedMedia.add(localMedia);
        if (selectedMedia != null) {
            setupMediaMode("2");
            configPictureSelector();
            mediaAdapter.setMedias(selectedMedia);
            mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加图片到数据数组集合
     *
     * @param path
     */
    private void addImage(String path) {
        // Same as addVideo but with type 1 and image mode; used for photos returned by the
        // recorder screen.
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(path);
        localMedia.setPosition(0);
        localMedia.setChecked(true);
        localMedia.setType(1);
        selectedMedia.add(localMedia);
        if (selectedMedia != null) {
            setupMediaMode("1");
            configPictureSelector();
            mediaAdapter.setMedias(selectedMedia);
            mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills a DynamicAdvertParam, then copies its values into the map that is actually posted.
     * "content" is trimmed there, while "adContent" keeps the raw text. The enclosure list pairs
     * each uploaded URL with the queue entry at the same index.
     */
    private void submitAd() {
        showProgressDialog("发布中...", false);
        DynamicAdvertParam params = new DynamicAdvertParam();
        params.setContent("" + contentEditText.getText().toString());
        params.setAdContent("" + contentEditText.getText().toString());
        params.setCharge(0);
        params.setAppId("1");
        params.setAppSource("android");
        params.setDynamicType(1);
        ArrayList<DynamicEnclosureParam> enclosureList = new ArrayList<>();
        int count;
        // The cover URL is always the last one, so it is left out of the loop. For example, a
        // queue of image, video, voice and cover yields 4 URLs, count 3, and the video enclosure
        // takes URL 3 as its video image.
        if (hasVideoCover) {
            count = uploadedUrls.size() - 1;
        } else {
            count = uploadedUrls.size();
        }
        for (int i = 0; i < count; i++) {
            DynamicEnclosureParam dynamicEnclosureParam = new DynamicEnclosureParam();
            dynamicEnclosureParam.setContent(uploadedUrls.get(i));
            dynamicEnclosureParam.setBizType(0);

            //1图片2视频3语音
            int type = uploadMedia.get(i).getType();
            // The type is read from the queue at the same index as the URL; the ratio comes from
            // the local file for images and videos.
            dynamicEnclosureParam.setEnclosureType(MediaTypeConvertUtils.convertType(type));
            if (type == 1) {
                String ratio = MediaWHUtils.getImageWH(uploadMedia.get(i).getPath());
                dynamicEnclosureParam.setRatio(ratio);
            } else if (type == 2) {
                String ratio = MediaWHUtils.getVideoWH(uploadMedia.get(i).getPath());
                dynamicEnclosureParam.setRatio(ratio);
                dynamicEnclosureParam.setVideoImg(uploadedUrls.get(uploadedUrls.size() - 1));
            } else if (type == 3) {
                // A voice enclosure carries no ratio, only the duration last reported by
                // recFinish.
                dynamicEnclosureParam.setVoiceDuratio(voiceDuration + "");
            }

            enclosureList.add(dynamicEnclosureParam);
        }
        params.setEnclosureList(enclosureList);
        params.setUserLabel(tagsText);
        // The commission is sent as an integer count of hundredths. For example, "1.5" becomes
        // 150. The result is rounded to the nearest whole hundredth.
        params.setCommission(Math.round(Float.valueOf(rewardMoneyEditText.getText().toString()) * 100));
        // onClick has already checked that this field is non-empty and between 1 and advertiseNum
        // before the upload chain that leads here started.
        params.setProvideCount(Integer.parseInt(rewardTotalEditText.getText().toString()));
        final HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("adContent", params.getAdContent());
        map.put("appId", params.getAppId());
        JMSDKUserManager.getInstance();//绑定后用户信息
        // Member id and "mo" both come from the bound user info stored by JMSDKUserManager.
        map.put("appMemberId", JMSDKUserManager.getBindUserInfo(this).getAppMemberId());
        map.put("appSource", params.getAppSource());
        // An empty friend count is sent as 50; a value of 0 was already rejected in onClick.
        map.put("followFriendNum", TextUtils.isEmpty(friendsCountEditText.getText().toString().trim()) ? 50 : Integer.parseInt(friendsCountEditText.getText().toString().trim()));
        map.put("charge", params.getCharge());
        map.put("commission", params.getCommission());
        map.put("content", params.getContent().trim());
        map.put("dynamicType", params.getDynamicType());
        map.put("enclosureList", params.getEnclosureList());
        JMSDKUserManager.getInstance();//绑定后用户信息
        map.put("mo", JMSDKUserManager.getBindUserInfo(this).getMo());
        map.put("provideCount", params.getProvideCount());
        //判断标签是否为全部
        String labels;
        // With no tags chosen, the label "所有" ("all") is sent instead of an id list.
        if (tagIds.equals("")) {
            labels = "所有";
        } else {
            labels = tagIds;
        }
        map.put("userLabel", labels);
        LogUtil.e("ReleaseAd", "labels:" + labels);
        LogUtil.e("ReleaseAd", "价格和数量：" + params.getCommission() + ":" + params.getProvideCount());
        // The progress dialog is hidden on every outcome, since onFinished also hides it after
        // success or error.
        JMSDKAPI.getInstance().post("v1/dynamic/ad/release", map, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onCancelled(Exception cex) {
                hideProgressDialog();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideProgressDialog();
                LogUtil.e("ReleaseAd", "Throwable ex=" + ex.toString());
                // The HTTP error details are read but not shown; the user always gets the same
                // retry toast.
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
                JMToastUtils.showToast(x.app(), "发布失败，请重试");
            }

            @Override
            public void onFinished() {
                hideProgressDialog();

            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("ReleaseAd", "广告发布成功结果：" + result);
                hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String retCode = jsonObject.getString("retCode");
                    // Only retCode "0000" counts as accepted. The transaction id and license from
                    // apiResult go to the pay screen under request 1009, any other code shows
                    // retMsg, and unparsable JSON is only logged.
                    if (retCode.equals("0000")) {
                        Intent intent = new Intent(JMSDK_ReleaseAdActivity.this, JMSDKPayMoneyActivity.class);
                        intent.setAction("com.jmsdk.pay");
                        intent.putExtra("payMoney", payMoney);
                        intent.putExtra("transId", jsonObject.getJSONObject("apiResult").getString("transId"));//交易Id
                        intent.putExtra("license", jsonObject.getJSONObject("apiResult").getString("license"));
                        JMSDK_ReleaseAdActivity.this.startActivityForResult(intent, 1009);
                    } else {
                        JMToastUtils.showToast(JMSDK_ReleaseAdActivity.this, jsonObject.getString("retMsg"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("ReleaseAd", "JSONException：" + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * initViews must run before bindListeners, and both before initEmotionFragment, because they
     * attach listeners to and bind the views that initViews looks up. Permissions are requested
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsdk_activity_release_ad);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statebar_color), false);
        context = this;
        initViews();
        initData();
        bindListeners();

        initEmotionFragment();
        CheckPermissionsUtil permissionUtil = new CheckPermissionsUtil(context);
        permissionUtil.requestAllPermission(this);
    }

    private void bindListeners() {
        tagListView.setOnClickListener(this);
        addRecordLayout.setOnClickListener(this);
        deleteRecordView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        releaseView.setOnClickListener(this);
        deleteRecordView.setOnClickListener(this);
        playStopLayout.setOnClickListener(this);
        contentEditText.setOnTouchListener(this);
        // Reads the play icon's drawable once, so the same animation object is started and stopped
        // by play, stop and playback-finished events.
        playAnimation = (AnimationDrawable) playRecordView.getDrawable();
    }

    /**
     * 数据初始化
     */
    private void initData() {

    }

    /**
     * 实例化视图
     */
    private void initViews() {
        // Init info is read first because advertiseNum feeds the total field's hint and input
        // filter further down.
        titleView = findViewById(R.id.tv_release_title);
        titleView.setText("发布广告");
        initInfo =  JMSDKUserManager.getInitInfo(this);
        advertiseNum = initInfo.getAdvertiseNum();
        commissionRate = Float.valueOf(initInfo.getRate());

        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        titleLayout.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));
        rootLayout = findViewById(R.id.root_layout);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // With a screen height of 2400 the threshold is 800, so a bottom change of 600 from window
        // resizing is not treated as the keyboard.
        keyboardThreshold = screenHeight / 3;
        friendsCountEditText = (EditText) findViewById(R.id.et_friends_account);
        //关注好友数
        friendsCountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strNumber = s.toString();
                // Drops one leading zero per change. setText fires this watcher again, so "007"
                // becomes "07" and then "7".
                if (strNumber.startsWith("0")) {
                    friendsCountEditText.setText(s.toString().subSequence(1, strNumber.length()));
                }
            }
        });
        friendsCountEditText.setFilters(new InputFilter[]{new EditInputFilter(this, 9999, 0)});

        rewardMoneyEditText = (EditText) findViewById(R.id.et_reward_money);
        //监听转发佣金
        rewardMoneyEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        rewardMoneyEditText.setFilters(new InputFilter[]{new CashierInputFilter(this, maxCommission, 2)});
        rewardMoneyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strNumber = s.toString();
                // Drops the first character when the text starts with a zero followed by a digit,
                // or with a dot. For example, "05" becomes "5" and ".5" becomes "5", while "0.5"
                // is kept because "0." is not in the list.
                if (strNumber.startsWith("00") || strNumber.startsWith("01") || strNumber.startsWith("02")
                        || strNumber.startsWith("03") || strNumber.startsWith("04") || strNumber.startsWith("05")
                        || strNumber.startsWith("06") || strNumber.startsWith("07") || strNumber.startsWith("08")
                        || strNumber.startsWith("09") || strNumber.startsWith(".")) {
                    rewardMoneyEditText.setText(s.toString().subSequence(1, strNumber.length()));
                    try {
                        // Moves the cursor to the end of the shortened text; an out-of-range
                        // position is ignored so the edit itself still stands.
                        rewardMoneyEditText.setSelection(s.toString().length() - 1);
                    } catch (IndexOutOfBoundsException e) {

                    }
                }
            }
        });
        rewardTotalEditText = (EditText) findViewById(R.id.et_reward_total_number);
        // The hint shows the allowed range, 1 to advertiseNum.
        rewardTotalEditText.setHint("请输入1-" + advertiseNum);
        rewardTotalEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strNumber = s.toString();
                if (strNumber.startsWith("0")) {
                    rewardTotalEditText.setText(s.toString().subSequence(1, strNumber.length()));
                }
            }
        });
        // Integer.valueOf throws if advertiseNum is not a whole number, which would stop the
        // screen from opening.
        rewardTotalEditText.setFilters(new InputFilter[]{new EditInputFilter(this, Integer.valueOf(advertiseNum), 0)});//允许的输入需小于等于advertiseNum

        emotionContainer = findViewById(R.id.fl_emotionview_main);
        emotionScrollView = findViewById(R.id.sv_emotion);
        playRecordView = findViewById(R.id.iv_play_record);

        playStopLayout = findViewById(R.id.ll_play_and_stop_record);
        addRecordLayout = findViewById(R.id.ll_add_record);
        recordResultLayout = findViewById(R.id.ll_record_result);
        deleteRecordView = findViewById(R.id.iv_del_record);
        playRecordView = findViewById(R.id.iv_play_record);
        playStopLayout = findViewById(R.id.ll_play_and_stop_record);
        microphoneView = findViewById(R.id.iv_microphone);
        recordingIcon = findViewById(R.id.iv_recording);
        recordingLayout = findViewById(R.id.ll_recording);
        recordingTimeView = findViewById(R.id.tv_recording_time);
        voiceTimeView = findViewById(R.id.tv_voice_time);

        tagsLayout = findViewById(R.id.layout_tags);
        tagListView = (TextView) findViewById(R.id.tv_tag_list);
        cancelView = findViewById(R.id.tv_cancel);
        releaseView = findViewById(R.id.tv_release);
        contentEditText = (ScrollEditText) findViewById(R.id.et_release_words);

        mediaRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.item_space);
        mediaRecyclerView.addItemDecoration(new SpacingItemDecoration(spacingInPixels));
        FullyGridLayoutManager layoutManager;
        // A 4-column vertical grid; setupMediaMode below attaches the adapter created with the
        // add/remove callback.
        layoutManager = new FullyGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        mediaRecyclerView.setLayoutManager(layoutManager);
        mediaAdapter = new ImageSelectAdapter(context, adapterCallback);
        setupMediaMode(adType);
        lineFuLayout = findViewById(R.id.line_fu);
    }

    /**
     * 打开应用详情设置
     */
    private void openAppSettings() {
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API levels above 20 it opens this package's app-details settings page; otherwise it
        // opens the general settings screen.
        if (Build.VERSION.SDK_INT > 20) {
            mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            mIntent.setData(uri);
            context.startActivity(mIntent);
        } else {
            //跳到系统设置界面
            Intent localIntent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(localIntent);
        }
    }

    /**
     * 视频录制界面
     * JMSDK_Activity_Video_Shoot
     */
    public void openVideoRecord() {
        Intent intent = new Intent(context, JMSDK_Activity_Video_Shoot.class);
        // Request code 2031; onActivityResult reads the recorder's "type" and "url" extras.
        startActivityForResult(intent, 2031);
    }

    private void confirmDeleteRecord() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除录音？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing voicePath keeps the deleted note out of the next release's upload
                // queue; playback is stopped as well.
                recordResultLayout.setVisibility(View.GONE);
                voicePath = "";
                voiceManager.stopPlay();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 配置相册参数
     */
    public void configPictureSelector() {

        int check_box = R.drawable.jmsdk_select_cb;

        // Copies the mode fields set by setupMediaMode into a new FunctionConfig and installs it
        // globally through PictureConfig.init. openPhotoPicker and the video preview then use that
        // global config.
        FunctionConfig config = new FunctionConfig();
        config.setType(mediaType);
        config.setCopyMode(copyMode);

        config.setCompress(compressEnabled);
        config.setEnablePixelCompress(true);
        config.setEnableQualityCompress(true);
        config.setMaxSelectNum(maxSelectNum);
        config.setSelectMode(selectMode);
        config.setShowCamera(showCamera);

        config.setEnablePreview(enablePreview);
        config.setEnableCrop(enableCrop);
        config.setPreviewVideo(previewVideo);

        //录制视频质量 0 or 1
        config.setRecordVideoDefinition(1);
        //设置录制视频最大时长 Unit s
        config.setRecordVideoSecond(60);
        config.setCropW(cropW);
        config.setCropH(cropH);
        config.setCheckNumMode(checkNumMode);

        config.setCompressQuality(100);
        config.setImageSpanCount(4);

        // Outside video mode the picker is told how many items are already in the list, for
        // example 3 after three picks.
        if (selectedMedia != null) {
            if(videoMode){
                config.setSelectMedia_num_xy(maxSelectNum-1);
            }else{
                config.setSelectMedia_num_xy(selectedMedia.size());
            }
        } else {
            config.setSelectMedia_num_xy(0);
        }

        config.setCompressFlag(compressFlag);
        config.setCompressW(compressW);
        config.setCompressH(compressH);

        if (useThemeColor) {
            config.setThemeStyle(ContextCompat.getColor(context, R.color.blue));

            if (!checkNumMode) {
                config.setPreviewColor(ContextCompat.getColor(context, R.color.white));
                config.setCompleteColor(ContextCompat.getColor(context, R.color.white));
                config.setPreviewBottomBgColor(ContextCompat.getColor(context, R.color.blue));
                config.setBottomBgColor(ContextCompat.getColor(context, R.color.blue));
            }
        }

        if (useCustomCheckBox) {
            config.setCheckedBoxDrawable(check_box);
        }

        // Replaces any config installed earlier, so every call has to come after the matching
        // setupMediaMode.
        PictureConfig.init(config);
    }

    public void openPhotoPicker() {
        // Opens the picker with the config installed by the last configPictureSelector call; picks
        // arrive in selectResultCallback.
        PictureConfig.getPictureConfig()
                .openPhoto(context, selectResultCallback);
    }


    public void initEmotionFragment() {
        //绑定表情面板
        Bundle bundle = new Bundle();
        bundle.putBoolean("bind_to_edittext", false);
        bundle.putBoolean("hide bar's editText and btn", true);//隐藏控件
        // The panel is bound to the content field and its scroll view, then placed into
        // fl_emotionview_main.
        emotionFragment = EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionFragment.bindToContentView(emotionScrollView);
        emotionFragment.bindToEditView(contentEditText);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionFragment);
        transaction.commit();
    }

    /**
     * 初始化录音管理
     */
    public void initRecorder(View view) {
        // A new VoiceManager is created for each recording dialog, so callbacks and playback use
        // the most recent one.
        voiceManager = new VoiceManager(this, view, "/com.youmu.voicemanager/audio");
        voiceManager.setVoiceListener(new VoiceCallBack() {
            @Override
            public void recFinish(int deviceWidth, String time, long timeLong) {
                // Shows the recorded length and keeps its numeric value for the voice enclosure.
                voiceTimeView.setText(time);
                voiceDuration = timeLong;

            }

            @Override
            public void voicePath(int time, String path) {
                voicePath = path;
            }

            @Override
            public void voicePlayFinish(int seconds) {//播放完成
                isPlaying = false;
                playAnimation.selectDrawable(0);
                playAnimation.stop();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // From the recorder: type "2" adds a video unless single-video mode is on, type "1" adds a
        // photo, and any other type is treated as a missing camera permission.
        if (requestCode == 2031 && resultCode == RESULT_OK) {
            if (data != null) {
                String type = data.getStringExtra("type");
                if ("2".equals(type)) {//录像
                    if(singleVideoMode){
                        JMToastUtils.showToast(context,"最多只能选择一个视频,可用录制视频替换原有视频。");
                    }else {
                        addVideo(data.getStringExtra("url"));
                    }
                } else if ("1".equals(type)) {
                    addImage(data.getStringExtra("url"));
                } else {
                    showPermissionDialog("此服务需要开启相机权限，请开启后重试");
                }
            }
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (data != null) {
                // From the tag screen: the chosen names are shown and their ids are kept for
                // submitAd.
                tagList = data.getStringArrayListExtra("tagList");
                showTags(tagList);
                tagIds = data.getStringExtra("tagsId");
            }
        } else if (requestCode == 1009 && resultCode == RESULT_OK) {
            if (data != null) {
                // From the pay screen: "noPay" and "successPay" both close this screen with
                // different toasts; any other value leaves it open.
                LogUtil.e("ReleaseAd", "result:" + data.getStringExtra("finish").equals("noPay"));
                if (data.getStringExtra("finish").equals("noPay")) {
                    JMToastUtils.showToast(x.app(), "已取消支付，可在我发布的广告中完成支付");
                    this.finish();
                } else if (data.getStringExtra("finish").equals("successPay")) {
                    JMToastUtils.showToast(x.app(), "支付成功，广告已发布");
                    this.finish();
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // The running upload is cancelled before the confirm dialog appears, so choosing to stay
        // still leaves that upload stopped.
        if (uploadTask != null && !uploadTask.isCanceled()) {
            uploadTask.cancel();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认取消发布？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {//取消发布
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确认取消发布？");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else if (id == R.id.tv_release) {//发布广告
            // The checks run in order and only the first failure is shown. The ad needs text,
            // media or a voice note; a friend count other than 0; a commission that is non-empty,
            // not above maxCommission and not 0; and a total from 1 to advertiseNum.
            if (TextUtils.isEmpty(contentEditText.getText().toString().trim()) && selectedMedia.size() == 0 && voicePath=="") {
                JMToastUtils.showToast(this, "广告内容不可为空");
            } else if (!TextUtils.isEmpty(friendsCountEditText.getText().toString().trim()) && (Integer.parseInt(friendsCountEditText.getText().toString().trim())) == 0) {
                JMToastUtils.showToast(this, "关注好友数不可为0");
            } else if (TextUtils.isEmpty(rewardMoneyEditText.getText().toString().trim())) {
                JMToastUtils.showToast(this, "转发佣金不能为空");
            } else if (!TextUtils.isEmpty(rewardMoneyEditText.getText().toString().trim()) && (Float.parseFloat(rewardMoneyEditText.getText().toString().trim()) > maxCommission)) {
                JMToastUtils.showToast(this, "转发佣金不能大于" + maxCommission);
            } else if ((Float.parseFloat(rewardMoneyEditText.getText().toString().trim())) == 0) {
                JMToastUtils.showToast(this, "转发佣金必须大于0");
            } else if (TextUtils.isEmpty(rewardTotalEditText.getText().toString().trim())) {
                JMToastUtils.showToast(this, "请填写转发总数");
            } else if (Integer.parseInt(rewardTotalEditText.getText().toString().trim()) > Integer.parseInt(advertiseNum) || Integer.parseInt(rewardTotalEditText.getText().toString().trim()) == 0) {
                JMToastUtils.showToast(this, "请设置转发总数为1-" + advertiseNum);
            } else {
                // Fee equals commission times total with two decimals. For example, 1.5 and 10
                // give "15.00".
                payMoney = String.format("%.2f", Float.valueOf(rewardMoneyEditText.getText().toString()) * Integer.parseInt(rewardTotalEditText.getText().toString()));
                String total = "收费金额:" + payMoney + "=转发总数:" + rewardTotalEditText.getText().toString() +"*转发佣金:" +Float.valueOf(rewardMoneyEditText.getText().toString());
                new AlertDialog.Builder(this).setTitle("费用提示").setMessage(total).setPositiveButton("继续发布", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resets all upload state so a release after a failure or cancel starts
                        // from an empty queue.
                        hasVideoCover = false;
                        uploadedUrls.clear();
                        uploadMedia.clear();
                        uploadIndex = 0;
                        // Queue order is the selected media, then the voice note as type 3, then
                        // the cover frame.
                        uploadMedia.addAll(selectedMedia);
                        if (!TextUtils.isEmpty(voicePath)) {
                            LocalMedia localMedia = new LocalMedia();
                            localMedia.setPath(voicePath);
                            localMedia.setChecked(true);
                            localMedia.setType(3);
                            uploadMedia.add(localMedia);
                        }
                        if (uploadMedia.size() > 0) {
                            //已选中的视频取第一帧作为封面图片上传服务器
                            for (int i = 0; i < uploadMedia.size(); i++) {
                                // Only the first video gets a cover. Its first frame is saved as a
                                // type-4 entry at the end of the queue, so it uploads last and its
                                // URL is last.
                                if (uploadMedia.get(i).getType() == 2) {
                                    hasVideoCover = true;
                                    LocalMedia localMediaCover = new LocalMedia();

                                    localMediaCover.setPath(VideoFirstFrameUtils.getVideoFirstFrame(JMSDK_ReleaseAdActivity.this, uploadMedia.get(i).getPath()));

                                    localMediaCover.setChecked(true);
                                    localMediaCover.setType(4);
                                    uploadMedia.add(localMediaCover);
                                    break;
                                }
                            }
                            // Starts the chain at index 0; with nothing to upload, the ad is
                            // posted directly.
                            uploadMedia(uploadMedia.get(0).getPath(), uploadMedia.get(0).getType());
                        } else {
                            submitAd();

                        }
                    }
                }).setNegativeButton("暂不发布", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        } else if (id == R.id.ll_recording) {//暂时没用
        } else if (id == R.id.ll_play_and_stop_record) {//开始播放录音或停止播放录音
            // Tapping toggles playback; stopping resets the animation to its first frame.
            if (isPlaying) {
                isPlaying = false;
                playAnimation.selectDrawable(0);
                playAnimation.stop();
                voiceManager.stopPlay();
            } else {
                isPlaying = true;
                playAnimation.start();
                voiceManager.sessionPlay(true, voicePath);
            }
        } else if (id == R.id.iv_del_record) {//删除录音
            confirmDeleteRecord();
        } else if (id == R.id.ll_add_record) {//添加语音
            CheckPermissionsUtil permissionUtil = new CheckPermissionsUtil(context);
            boolean hasPermission = permissionUtil.checkRecorderPermission(context);
            if (hasPermission) {
                // One-element arrays act as mutable state shared with the click handler below. The
                // first tap starts recording and the second dismisses the dialog and finishes it.
                final int[] clickCount = new int[1];
                final boolean[] isRecording = new boolean[1];

                final Dialog mDialog = new Dialog(JMSDK_ReleaseAdActivity.this, R.style.custom_dialog);
                mDialog.setCancelable(false);
                final View view = LayoutInflater.from(JMSDK_ReleaseAdActivity.this).inflate(R.layout.dialog_start_recording, null);
                initRecorder(view);
                mDialog.setContentView(view);
                final ImageView cancelRecordingView = (ImageView) mDialog.findViewById(R.id.iv_cancel_recording);
                final ImageView recordingStateView = (ImageView) mDialog.findViewById(R.id.iv_recording_state);
                final TextView recordingStateText = (TextView) view.findViewById(R.id.tv_recording_state);
                final TextView recordingTimeText = (TextView) view.findViewById(R.id.tv_recording_time);
                mDialog.findViewById(R.id.ll_record).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickCount[0] = clickCount[0] + 1;
                        switch (clickCount[0]) {
                            case 1:
                                if (isRecording[0] == false) {
                                    isRecording[0] = true;
                                    voiceManager.sessionRecord(isRecording[0]);
                                    recordingStateText.setText("停止录音");
                                    cancelRecordingView.setVisibility(View.INVISIBLE);
                                    recordingTimeText.setVisibility(View.VISIBLE);
                                    recordingStateView.setImageResource(R.drawable.jmsdk_record_animlist);
                                    AnimationDrawable animationDrawable = (AnimationDrawable) recordingStateView.getDrawable();
                                    animationDrawable.start();
                                }
                                break;
                            case 2:
                                mDialog.dismiss();
                                // The recording result row is only shown when the manager reports
                                // the recording as finished.
                                boolean isFinished = voiceManager.clickRecordFinish();
                                if(isFinished){
                                recordResultLayout.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    }
                });
                // The cancel icon is hidden once recording starts, so it can only close the dialog
                // before the first tap.
                cancelRecordingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            } else {
                showPermissionDialog("此服务需要开启录音权限，请在权限管理中开启后重试");
            }
        } else if (id == R.id.tv_tag_list) {//标签列表
            // Passes the current tag list to the tag screen; its reply arrives under request 1001.
            Intent intent = new Intent(this, JMSDK_Activity_All_Tag.class);
            intent.putStringArrayListExtra("tagList", tagList);
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清理工作
        if (voiceManager != null) {
            // Stops any voice playback still running when the screen is destroyed.
            voiceManager.stopPlay();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the emotion panel wants the back key, back only hides the panel and is consumed;
        // otherwise normal handling leads to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && null != emotionFragment && emotionFragment.isInterceptBackPress()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(emotionFragment);
            transaction.commit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms (the first layout pass) are skipped. For example, with a threshold of 640,
        // a bottom dropping from 1920 to 1100 (820) means the keyboard opened, so the panel's top
        // bar is shown if the content field has focus.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {
            if (contentEditText.isFocused()) {
                getSupportFragmentManager().beginTransaction().show(emotionFragment).commit();
                emotionFragment.ll_top_bar.setVisibility(View.VISIBLE);
            }
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {
            // When the bottom grows by more than the threshold, the keyboard closed; the panel
            // itself is hidden only if the emoji layout is not showing.
            emotionFragment.setTopBarGone();
            if (null != emotionFragment && !emotionFragment.mEmotionLayout.isShown()) {
                getSupportFragmentManager().beginTransaction().hide(emotionFragment).commit();
                emotionFragment.ll_top_bar.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout listener is added each time the screen resumes.
        rootLayout.addOnLayoutChangeListener(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the content field can scroll, the parent is told not to intercept the gesture, so
        // the field scrolls instead of the page; this is released on finger up.
        if (v.getId() == R.id.et_release_words && isEditTextScrollable(contentEditText)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returns false so the field still receives the touch for cursor and selection handling.
        return false;
    }
}
