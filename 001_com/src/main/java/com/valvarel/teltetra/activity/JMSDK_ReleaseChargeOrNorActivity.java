/*
 * Builds and publishes a status post that has a free part and an optional paid part. The free part
 * holds text, picked or captured images and videos, and one voice recording. The paid part holds
 * words, media, a second recording and a price. The grid action listeners set isNormalMode and the
 * picker fields, then open the gallery picker or the shoot screen, and the results come back into
 * normalMedia or chargeMedia. On release, submitRelease checks the form and builds the upload
 * queue. uploadMedia then uploads each file in turn to object storage and collects the URLs, and
 * uploadDynamic turns those URLs into enclosure lists and posts the release request.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class JMSDK_ReleaseChargeOrNorActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnLayoutChangeListener, View.OnTouchListener{
    private RecyclerView recyclerBottom;
    private BottomImageSelectAdapter chargeAdapter;
    private ScrollView emotionScrollView;
    /**
     * Upper bound passed to the price input filter in initViews and quoted in the over-limit toast
     * in submitRelease.
     */
    private static  int MAX_CHARGE_PRICE=200;
    private View couponRootView;
    private int screenHeight;
    /**
     * Set in initViews to a third of the display height. onLayoutChange treats a move of the
     * bottom edge larger than this as the soft keyboard opening or closing.
     */
    private int keyboardHeightThreshold;
    TextView cancelButton;
    private EmotionMainFragment emotionFragment;
    private VoiceManager voiceManager;
    private TextView voiceTimeView;
    private boolean isPlayingRecord1;
    private android.widget.EditText releaseWordsEdit;
    private ImageView deleteRecord1Button;
    private LinearLayout recordResult1Layout;
    private LinearLayout recordResult2Layout;
    private TextView voiceTimeView2;
    private LinearLayout playStopLayout1;
    private LinearLayout playStopLayout2;
    private ImageView playIcon1;
    private ImageView playIcon2;
    private AnimationDrawable playAnimation1;
    private AnimationDrawable playAnimation2;
    private boolean isPlayingRecord2;
    private ImageView deleteRecord2Button;
    /**
     * Recording lengths from the recorder callback, slot 1 for the free part and slot 2 for the
     * paid part. uploadDynamic only logs them and sends the text of the time views as the duration
     * instead.
     */
    private long voiceDuration1;
    private long voiceDuration2;
    private Context context;
    private LinearLayout titleLayout;
    TextView releaseButton;
    LinearLayout addChargeLayout;
    LinearLayout chargeLayout;
    LinearLayout couponRootLayout;
    ScrollEditText releaseWords;
    ScrollEditText releaseChargeWords;
    EditText chargeMoneyEdit;
    TextView titleView;
    /**
     * Handle of the upload most recently started by uploadMedia. onBackPressed cancels it if it is
     * still running.
     */
    OSSAsyncTask uploadTask;

    private RecyclerView recyclerView;
    private ImageSelectAdapter mediaAdapter;

    private int selectMode = 1;
    /**
     * maxSelectNum is the limit put into the picker config. Each of the add branches in both grid
     * listeners resets it to maxSelectNumBase before opening a picker.
     */
    private int maxSelectNum = 9;
    private int maxSelectNumBase = 9;
    private boolean showCamera = true;
    private int pictureType = 1;
    private int copyMode = 0;
    private boolean enablePreview = true;
    private boolean enablePreviewVideo = true;
    private boolean enableCrop = true;
    private boolean useThemeStyle = false;
    private boolean useCheckBoxDrawable = false;
    private int cropWidth = 0;
    private int cropHeight = 0;
    private int compressWidth = 0;
    private int compressHeight = 0;
    private boolean compress = false;
    private boolean checkNumMode = false;
    private int compressFlag = 1;
    private List<LocalMedia> normalMedia = new ArrayList<>();
    /**
     * Working lists built by submitRelease. Each side holds its media, then its recording as a
     * type-3 item, then a type-4 first-frame image appended last when it holds a video.
     * allUploadMedia is the normal list followed by the charge list, and uploadIndex walks it
     * during the upload chain.
     */
    private List<LocalMedia> normalUploadMedia = new ArrayList<>();
    private boolean hasNormalVideo = false;
    private boolean hasChargeVideo = false;
    private String fromType = "1";
    private List<LocalMedia> chargeMedia = new ArrayList<>();
    private List<LocalMedia> chargeUploadMedia = new ArrayList<>();
    private List<LocalMedia> allUploadMedia = new ArrayList<>();
    /**
     * URLs of uploaded files, split by whether the item came from the normal or the charge part of
     * allUploadMedia. Because uploads run one at a time in list order, each list matches
     * normalUploadMedia or chargeUploadMedia index for index.
     */
    private List<String> normalUrls = new ArrayList<>();
    private List<String> chargeUrls = new ArrayList<>();
    int uploadIndex = 0;
    String fileHost = "https://file.example";
    /**
     * Tells the picker callback, configPictureSelector and onActivityResult which list,
     * normalMedia or chargeMedia, is being added to. Each grid listener sets it before acting.
     */
    private boolean isNormalMode = true;
    private String fromPage = "";
    private boolean initialized = false;
    /**
     * File paths of the two recordings, filled by the recorder callback and cleared on delete. An
     * empty path means submitRelease uploads no recording for that slot.
     */
    private String voicePath1 = "";
    private String voicePath2 = "";
    /**
     * When true, a video returned from the shoot screen is refused with a toast instead of being
     * added. The type 6 add action sets it; type 5 and the shoot entry in bindListeners clear it.
     */
    private boolean onlyOneVideo = false;
    /**
     * When true, configPictureSelector passes maxSelectNum - 1 instead of the current item count.
     * Only the type 2 add action sets it.
     */
    private boolean reserveOneSlot = false;
    /**
     * Action handler for the free media grid. Action 0 is an add request whose type picks the
     * source: 1 and 2 open the gallery picker, while 5 and 6 open the shoot screen. Action 1
     * removes the item at position.
     */
    private ImageSelectAdapter.OnActionListener normalAdapterListener = new ImageSelectAdapter.OnActionListener() {
        @Override
        public void onAction(int action, int position, int type) {
            // Set first so that the picker callback and onActivityResult send their results into
            // normalMedia.
            isNormalMode = true;
            switch (action) {
                case 0:
                    if (type == 1) {
                        reserveOneSlot = false;
                        maxSelectNum = maxSelectNumBase;
                        // The setup call sets pictureType (1 here, 2 in the next branch), which
                        // configPictureSelector reads right after. The three calls must stay in
                        // this order.
                        setupChargeAdapter("1");
                        configPictureSelector();
                        openPhotoPicker();
                    } else if (type == 2) {
                        reserveOneSlot = true;
                        maxSelectNum = maxSelectNumBase;
                        setupChargeAdapter("2");
                        configPictureSelector();
                        openPhotoPicker();
                    } else if (type == 5) {
                        reserveOneSlot = false;
                        maxSelectNum = maxSelectNumBase;
                        onlyOneVideo = false;
                        startVideoRecord();
                    } else if (type == 6) {
                        reserveOneSlot = false;
                        maxSelectNum = maxSelectNumBase;
                        onlyOneVideo = true;
                        startVideoRecord();
                    }
                    break;
                case 1:

                    normalMedia.remove(position);
                    mediaAdapter.notifyItemRemoved(position);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Applies maxSelectNum to the free grid adapter, installs it and its preview click handler,
     * and then sets the picker fields. fromType "2" gives video fields and any other value, "3"
     * included, gives image fields. configPictureSelector reads those fields later, so callers run
     * this first.
     */
    private void setupMediaAdapter(String fromType) {
        if ("2".equals(fromType)) {
            // 选择视频
            mediaAdapter.setMaxCount(maxSelectNum);
        } else if ("1".equals(fromType)) {
            // 选择图片
            mediaAdapter.setMaxCount(maxSelectNum);
        } else if ("3".equals(fromType)) {
            // 音频
        }
        recyclerView.setAdapter(mediaAdapter);
        // Tapping a tile previews it. A type-2 item opens the video player with its path and the
        // current picker config. Any other item opens the external picture preview over the whole
        // normalMedia list, starting at that position.
        mediaAdapter.setItemClickListener(new ImageSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.e("dsfxhvhsh", "adapterItemClick");
                if (2 == normalMedia.get(position).getType()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("video_path", normalMedia.get(position).getPath());
                    bundle.putSerializable("function_config", PictureConfig.config);
                    Intent intent = new Intent(context, PictureVideoPlayActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    PictureConfig.getPictureConfig().externalPicturePreview(context, position, normalMedia);
                }
            }
        });

        if ("2".equals(fromType)) {
            // 选择视频
            this.selectMode = 1;
            this.pictureType = 2;
            this.showCamera = false;
            this.copyMode = 0;
            this.enablePreview = true;
            this.enablePreviewVideo = true;
            this.enableCrop = false;
            this.useThemeStyle = false;
            this.useCheckBoxDrawable = false;
        } else {
            // 选择图片
            this.selectMode = 1;
            this.pictureType = 1;
            this.showCamera = false;
            this.copyMode = 0;
            this.enablePreview = true;
            this.enablePreviewVideo = true;
            this.enableCrop = false;
            this.useThemeStyle = false;
            this.useCheckBoxDrawable = false;
        }
    }

    /**
     * Uploads one file and, on success, starts the next item of allUploadMedia, so files go up
     * strictly one after another in list order. When the last one finishes, uploadDynamic posts
     * the release.
     */
    private void uploadMedia(final String media, int type) {
        showProgressDialog("发布中...", false);
        // The object key and bucket come from ObjectKeyNameUtils. On success, the same key is
        // appended to the file host to form the stored URL.
        final String objectKey = ObjectKeyNameUtils.getObjectKey(media);
        PutObjectRequest put = new PutObjectRequest(ObjectKeyNameUtils.getBucketName(), objectKey, media);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        OssClientUtils ossClientUtils=new OssClientUtils(this);
        uploadTask = ossClientUtils.getOssClient().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // If the activity is finishing, the chain stops here, so no further uploads and no
                // release request follow.
                if (!isFinishing()) {
                    uploadIndex++;
                    // uploadIndex has just been increased, so it now equals the finished file's
                    // position plus one. Example with two normal items and one charge item: files
                    // 0 and 1 give 1 and 2, both below 3, and go to normalUrls. File 2 gives 3 and
                    // goes to chargeUrls.
                    if (uploadIndex < normalUploadMedia.size() + 1) {
                        normalUrls.add(OssClientUtils.getFileHost(JMSDK_ReleaseChargeOrNorActivity.this) + "/" + objectKey);
                    } else {
                        chargeUrls.add(OssClientUtils.getFileHost(JMSDK_ReleaseChargeOrNorActivity.this) + "/" + objectKey);
                    }
                    // The next upload and the final release are started through runOnUiThread, so
                    // they and their dialog and view access run on the main thread.
                    runOnUiThread(new Runnable() {
                    public void run() {
                    // Example with three queued items: uploadIndex 1 and 2 start the next file,
                    // and 3 ends the chain.
                    if (uploadIndex <= allUploadMedia.size() - 1) {
                        uploadMedia(allUploadMedia.get(uploadIndex).getPath(), allUploadMedia.get(uploadIndex).getType());
                    } else {
                        // 上传结束
                        LogUtil.e("PutObject", "上传成功的普通附件数=" + normalUrls.size() + ",上传成功的收费附件数=" + chargeUrls.size());
                        for (int i = 0; i < normalUrls.size(); i++) {
                            LogUtil.e("PutObject", "普通文件" + (i + 1) + "路径=" + normalUrls.get(i));
                        }
                        for (int i = 0; i < chargeUrls.size(); i++) {
                            LogUtil.e("PutObject", "收费文件" + (i + 1) + "路径=" + chargeUrls.get(i));
                        }
                        uploadDynamic();
                    }
                    }
                    });
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                hideProgressDialog();
                // Any failure drops the whole queue and the index, so the user must press release
                // again. submitRelease then rebuilds everything from normalMedia and chargeMedia.
                allUploadMedia.clear();
                uploadIndex = 0;
                // Client and service errors each show their own toast, and both fire if both
                // exceptions are present. Each toast is posted to the main thread from a new
                // short-lived thread.
                if (clientException != null) {
                    clientException.printStackTrace();
                    Thread thread = new Thread() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    JMToastUtils.showToast(JMSDK_ReleaseChargeOrNorActivity.this, "网络异常，请重试");
                                }
                            });
                        }
                    };
                    thread.start();
                }
                if (serviceException != null) {
                    Thread thread = new Thread() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    JMToastUtils.showToast(JMSDK_ReleaseChargeOrNorActivity.this, "服务异常，请重试");
                                }
                            });
                        }
                    };
                    thread.start();
                }
            }
        });
    }

    /**
     * Measures how far the text overflows its box. sh is the text layout height minus the height
     * left after compound padding, less one; when sh is exactly zero the result is false. Example:
     * a layout of 500 in a 300 view with 20 top and 20 bottom padding leaves 260, so sh is 240,
     * then 239. Here dy 0 returns true, and any dy above 0 does too. Shorter text makes sh
     * negative, so dy 0 gives false.
     */
    private boolean canScrollText(EditText editText) {
        int dy = editText.getScrollY();
        int sh = editText.getLayout().getHeight()
                - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (sh != 0) {
            sh--;
            if (dy > 0 || dy < sh) {
                return true;
            }
        }
        return false;
    }

    /**
     * Charge-grid version of setupMediaAdapter. It sets maxSelectNum on the charge adapter,
     * installs it with a preview click handler over chargeMedia, and sets the picker fields for
     * videos ("2") or images (any other value).
     */
    private void setupChargeAdapter(String fromType) {
        if ("2".equals(fromType)) {
            // 选择视频
            chargeAdapter.setMaxCount(maxSelectNum);
        } else if ("1".equals(fromType)) {
            // 选择图片
            chargeAdapter.setMaxCount(maxSelectNum);
        } else if ("3".equals(fromType)) {
            // 音频
        }
        recyclerBottom.setAdapter(chargeAdapter);
        chargeAdapter.setItemClickListener(new BottomImageSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (2 == chargeMedia.get(position).getType()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("video_path", chargeMedia.get(position).getPath());
                    bundle.putSerializable("function_config", PictureConfig.config);
                    Intent intent = new Intent(context, PictureVideoPlayActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    PictureConfig.getPictureConfig().externalPicturePreview(context, position, chargeMedia);
                }
            }
        });

        if ("2".equals(fromType)) {
            // 选择视频
            this.selectMode = 1;
            this.pictureType = 2;
            this.showCamera = false;
            this.copyMode = 0;
            this.enablePreview = true;
            this.enablePreviewVideo = true;
            this.enableCrop = false;
            this.useThemeStyle = false;
            this.useCheckBoxDrawable = false;
        } else {
            // 选择图片
            this.selectMode = 1;
            this.pictureType = 1;
            this.showCamera = false;
            this.copyMode = 0;
            this.enablePreview = true;
            this.enablePreviewVideo = true;
            this.enableCrop = false;
            this.useThemeStyle = false;
            this.useCheckBoxDrawable = false;
        }
    }

    /**
     * Receives the gallery picker's choices and appends them to normalMedia or chargeMedia, as
     * isNormalMode says. It then hands the grown list to the matching adapter and redraws it.
     * Existing items are kept, so repeated picks add up.
     */
    private PictureConfig.OnSelectResultCallback pictureSelectCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(final List<LocalMedia> resultList) {
            if (isNormalMode) {
                normalMedia.addAll(resultList);
                if (normalMedia != null) {
                    mediaAdapter.setMedias(normalMedia);
                    mediaAdapter.notifyDataSetChanged();
                }
            } else {
                chargeMedia.addAll(resultList);
                if (chargeMedia != null) {
                    chargeAdapter.setMedias(chargeMedia);
                    chargeAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Shows a dialog with the given message that cannot be cancelled. The positive button opens
     * this app's system settings page through openAppSettings; the negative one just closes the
     * dialog.
     */
    private void showPermissionDialog(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.create().show();
    }

    /**
     * Appends a video path returned by the shoot screen to normalMedia as a type-2 item at
     * position 0 and refreshes the free grid. setupMediaAdapter("2") switches the picker fields to
     * video before configPictureSelector rebuilds the config.
     */
    private void addNormalVideo(String path) {
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(path);
        localMedia.setPosition(0);
        localMedia.setChecked(true);
        localMedia.setType(2);
        normalMedia.add(localMedia);
        if (normalMedia != null) {
            setupMediaAdapter("2");
            configPictureSelector();
            mediaAdapter.setMedias(normalMedia);
            mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wires the click and touch handlers. The two text boxes get touch handling so that onTouch
     * can let them scroll inside the outer ScrollView. If from_page was "ll_shoot", the screen
     * goes straight to the shoot screen for the free part; onCreate reads fromPage before calling
     * this.
     */
    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        addChargeLayout.setOnClickListener(this);
        releaseButton.setOnClickListener(this);
        releaseWords.setOnTouchListener(this);
        releaseChargeWords.setOnTouchListener(this);
        recordResult1Layout.setOnClickListener(this);
        recordResult2Layout.setOnClickListener(this);
        deleteRecord1Button.setOnClickListener(this);
        deleteRecord2Button.setOnClickListener(this);
        findViewById(R.id.ll_add_record).setOnClickListener(this);
        findViewById(R.id.ll_add_record2).setOnClickListener(this);

        if ("ll_shoot".equals(fromPage)) {
            // 拍摄
            isNormalMode = true;
            onlyOneVideo = false;
            startVideoRecord();
        }
    }

    /**
     * Appends a path returned by the shoot screen to normalMedia as a type-1 item. Type 1 is the
     * non-video kind, so tapping it opens the picture preview. The grid and picker config are
     * refreshed as in addNormalVideo, with the picker set to images.
     */
    private void addNormalAudio(String path) {
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(path);
        localMedia.setPosition(0);
        localMedia.setChecked(true);
        localMedia.setType(1);
        normalMedia.add(localMedia);
        if (normalMedia != null) {
            setupMediaAdapter("1");
            configPictureSelector();
            mediaAdapter.setMedias(normalMedia);
            mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds all views and sets up the title bar, the price input and both media grids. The
     * adapters are created here and then configured by setupMediaAdapter and setupChargeAdapter
     * with fromType. fromType starts as "1", so both grids begin in image mode.
     */
    private void initViews() {
        titleView = (TextView)findViewById(R.id.tv_release_title);
        titleView.setText("发布状态");
        titleLayout = (LinearLayout)findViewById(R.id.ll_title);
        titleLayout.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));

        couponRootView = findViewById(R.id.ll_release_coupon_root);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Example: a display 1920 pixels high gives a threshold of 640.
        keyboardHeightThreshold = screenHeight / 3;

        chargeMoneyEdit = (EditText)findViewById(R.id.et_charge_money);
        chargeMoneyEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        chargeMoneyEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The price box uses the numeric decimal keyboard and a CashierInputFilter built with
        // MAX_CHARGE_PRICE and 2. Which input is rejected is decided inside that filter.
        InputFilter[] cashierInputFilter = {new CashierInputFilter(this,MAX_CHARGE_PRICE,2)};
        chargeMoneyEdit.setFilters(cashierInputFilter);
        chargeMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();
                // Removes the first character when the text starts with a zero followed by a
                // digit, or with a dot. Example: "05" becomes "5" and ".5" becomes "5", while
                // "0.5" and "0" stay as they are.
                if(temp.startsWith("00") || temp.startsWith("01") ||  temp.startsWith("02") ||
                        temp.startsWith("03") ||  temp.startsWith("04") ||  temp.startsWith("05") ||  temp.startsWith("06") ||
                        temp.startsWith("07") || temp.startsWith("08") ||  temp.startsWith("09")  || temp.startsWith(".")){
                    // setText runs this watcher again, so several leading zeros are removed one
                    // per pass: "005" becomes "05", then "5".
                    chargeMoneyEdit.setText(editable.toString().subSequence(1, temp.length()));
                    // The cursor goes to the old length minus one, which is the new text's length,
                    // so it lands at the end.
                    chargeMoneyEdit.setSelection(editable.toString().length() - 1);
                }
            }
        });
        emotionScrollView = (ScrollView)findViewById(R.id.sv_emotion);
        // releaseWordsEdit and releaseWords are both looked up by the id et_release_words. The
        // posted content and the empty check read it through releaseWordsEdit.
        releaseWordsEdit = (android.widget.EditText)findViewById(R.id.et_release_words);
        voiceTimeView = (TextView)findViewById(R.id.tv_voice_time);
        voiceTimeView2 = (TextView)findViewById(R.id.tv_voice_time2);
        deleteRecord1Button = (ImageView) findViewById(R.id.iv_del_record);
        playIcon1 = (ImageView) findViewById(R.id.iv_play_record);
        playIcon2 = (ImageView) findViewById(R.id.iv_play_record2);
        deleteRecord2Button = (ImageView) findViewById(R.id.iv_del_record2);
        playAnimation1 = (AnimationDrawable) playIcon1.getDrawable();
        playAnimation2 = (AnimationDrawable) playIcon2.getDrawable();
        recordResult1Layout = (LinearLayout) findViewById(R.id.ll_record_result);
        recordResult2Layout = (LinearLayout) findViewById(R.id.ll_record_result2);
        releaseWords = (ScrollEditText)findViewById(R.id.et_release_words);
        releaseChargeWords = (ScrollEditText)findViewById(R.id.et_release_charge_words);
        couponRootLayout = (LinearLayout)findViewById(R.id.ll_release_coupon_root);
        cancelButton = (TextView)findViewById(R.id.tv_cancel);
        releaseButton = (TextView)findViewById(R.id.tv_release);
        addChargeLayout = (LinearLayout)findViewById(R.id.ll_add_charge_content);
        chargeLayout = (LinearLayout)findViewById(R.id.ll_charge_content);
        playStopLayout1 = (LinearLayout) findViewById(R.id.ll_play_and_stop_record);
        playStopLayout2 = (LinearLayout) findViewById(R.id.ll_play_and_stop_record2);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        int itemSpace = getResources().getDimensionPixelSize(R.dimen.item_space);
        recyclerView.addItemDecoration(new SpacingItemDecoration(itemSpace));
        // Both grids use four columns separated by item_space.
        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(fullyGridLayoutManager);
        // 初始化图片适配
        mediaAdapter = new ImageSelectAdapter(context, normalAdapterListener);
        setupMediaAdapter(fromType);

        /**
         * 收费的列表
         */

        recyclerBottom = (RecyclerView) findViewById(R.id.recycler_bottom);
        recyclerBottom.addItemDecoration(new SpacingItemDecoration(itemSpace));
        FullyGridLayoutManager bottomGridLayoutManager = new FullyGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        recyclerBottom.setLayoutManager(bottomGridLayoutManager);
        // 初始化图片适配
        chargeAdapter = new BottomImageSelectAdapter(context, chargeAdapterListener);
        setupChargeAdapter(fromType);
    }

    /**
     * Charge counterpart of addNormalVideo: it adds a type-2 item to chargeMedia and refreshes the
     * charge grid. The picker fields are switched to video through setupMediaAdapter.
     */
    private void addChargeVideo(String path) {
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(path);
        localMedia.setPosition(0);
        localMedia.setChecked(true);
        localMedia.setType(2);
        chargeMedia.add(localMedia);
        if (chargeMedia != null) {
            setupMediaAdapter("2");
            configPictureSelector();
            chargeAdapter.setMedias(chargeMedia);
            chargeAdapter.notifyDataSetChanged();
        }
    }

    private void initExtras() {
    }

    /**
     * Charge counterpart of addNormalAudio: it adds a type-1 item to chargeMedia and refreshes the
     * charge grid after switching the picker fields to images.
     */
    private void addChargeAudio(String path) {
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(path);
        localMedia.setPosition(0);
        localMedia.setChecked(true);
        localMedia.setType(1);
        chargeMedia.add(localMedia);
        if (chargeMedia != null) {
            setupMediaAdapter("1");
            configPictureSelector();
            chargeAdapter.setMedias(chargeMedia);
            chargeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks before removing the paid recording. Confirming clears voicePath2 so that submitRelease
     * skips it, hides the second result row and stops playback.
     */
    private void confirmDeleteRecord2() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("确认删除录音？");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                voicePath2 = "";
                recordResult2Layout.setVisibility(View.GONE);
                voiceManager.stopPlay();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Same confirmation for the free recording; confirming clears voicePath1 and hides the first
     * result row.
     */
    private void confirmDeleteRecord1() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("确认删除录音？");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                voicePath1 = "";
                recordResult1Layout.setVisibility(View.GONE);
                voiceManager.stopPlay();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Checks the form and starts publishing. It rebuilds all upload lists from normalMedia and
     * chargeMedia and appends recordings and first-frame images. It then starts the upload chain,
     * or posts directly when there are no files.
     */
    private void submitRelease() {
        // All per-attempt state is reset so that a retry after a failed upload starts from
        // scratch.
        hasNormalVideo = false;
        hasChargeVideo = false;
        normalUrls.clear();
        chargeUrls.clear();
        normalUploadMedia.clear();
        chargeUploadMedia.clear();
        allUploadMedia.clear();
        uploadIndex = 0;
        normalUploadMedia.addAll(normalMedia);
        chargeUploadMedia.addAll(chargeMedia);
        // Each recording becomes a type-3 item after its side's media, so it always comes before
        // any first-frame image.
        if (!TextUtils.isEmpty(voicePath1)) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(voicePath1);
            localMedia.setChecked(true);
            localMedia.setType(3);
            normalUploadMedia.add(localMedia);
        }
        if (!TextUtils.isEmpty(voicePath2)) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(voicePath2);
            localMedia.setChecked(true);
            localMedia.setType(3);
            chargeUploadMedia.add(localMedia);
        }

        // Only the first video on each side gets a first frame. Its type-4 image is appended at
        // the end of the list and the loop breaks, so the loop never reaches the item it just
        // added. uploadDynamic relies on that image being the last URL.
        for (int i = 0; i < normalUploadMedia.size(); i++) {
            if (normalUploadMedia.get(i).getType() == 2) {
                hasNormalVideo = true;
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(VideoFirstFrameUtils.getVideoFirstFrame(this, normalUploadMedia.get(i).getPath()));
                localMedia.setChecked(true);
                localMedia.setType(4);
                normalUploadMedia.add(localMedia);
                break;
            }
        }

        for (int i = 0; i < chargeUploadMedia.size(); i++) {
            if (chargeUploadMedia.get(i).getType() == 2) {
                hasChargeVideo = true;
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(VideoFirstFrameUtils.getVideoFirstFrame(this, chargeUploadMedia.get(i).getPath()));
                localMedia.setChecked(true);
                localMedia.setType(4);
                chargeUploadMedia.add(localMedia);
                break;
            }
        }
        // Normal items come first, then charge items. uploadMedia uses normalUploadMedia's size to
        // split the resulting URLs in this same order.
        allUploadMedia.addAll(normalUploadMedia);
        allUploadMedia.addAll(chargeUploadMedia);
        // Refuses a post with no free text, no files on either side and no paid words.
        if (TextUtils.isEmpty(releaseWordsEdit.getText().toString().trim()) && allUploadMedia.size()==0 && TextUtils.isEmpty(releaseChargeWords.getText().toString().trim())) {
            JMToastUtils.showToast(x.app(), " 状态内容不能为空");
        } else if ((TextUtils.isEmpty(releaseChargeWords.getText().toString().trim()) && chargeUploadMedia.size() == 0) || !TextUtils.isEmpty(chargeMoneyEdit.getText().toString().trim())){
            // Passes when there is no paid content or the price is not zero. Float.valueOf runs
            // only when paid content exists, and in that case the outer test guarantees a typed
            // price. Example: paid words with price "0" go to the else branch.
            if ((TextUtils.isEmpty(releaseChargeWords.getText().toString().trim()) && chargeUploadMedia.size() == 0) || Float.valueOf(chargeMoneyEdit.getText().toString().trim()) != 0)
            {
                // A price with no paid words and no paid files is refused, so a price alone cannot
                // make a post paid.
                if (!TextUtils.isEmpty(chargeMoneyEdit.getText().toString().trim())   &&  chargeUploadMedia.size() == 0 && TextUtils.isEmpty(releaseChargeWords.getText().toString().trim()))
                {
                    JMToastUtils.showToast(x.app(), "收费内容不能为空");
                }
                else {
                    // With files, the chain starts at item 0 and calls uploadDynamic at the end.
                    // With no files, the request is sent at once.
                    if (allUploadMedia.size() > 0) {
                        uploadMedia(allUploadMedia.get(0).getPath(), allUploadMedia.get(0).getType());
                    } else {
                        uploadDynamic();
                    }
                }
            }
            else
            {
                // Reached only when there is paid content and the typed price equals zero.
                JMToastUtils.showToast(x.app(), "收费金额必须大于0");
                if(Float.valueOf(chargeMoneyEdit.getText().toString())>MAX_CHARGE_PRICE)
                {
                    JMToastUtils.showToast(x.app(), "收费金额不能大于"+MAX_CHARGE_PRICE);
                }
            }
        }
        else if (TextUtils.isEmpty(chargeMoneyEdit.getText().toString().trim())){
            JMToastUtils.showToast(x.app(), "收费金额不能为空");
        }
    }

    /**
     * Builds and posts the release request from the current text fields and the URLs collected by
     * uploadMedia. It reads normalUploadMedia and chargeUploadMedia at the same index as the URL
     * lists. It must therefore run after an upload chain that went through every file, or when
     * there are no files.
     */
    private void uploadDynamic() {
        showProgressDialog("发布中...", false);
        DynamicChargeParam releaseParam = new DynamicChargeParam();
        releaseParam.setContent("" + releaseWordsEdit.getText().toString());
        releaseParam.setDynamicType(0);
        releaseParam.setAppSource("android");
        releaseParam.setAppId("1");
        JMSDKUserManager.getInstance();
        LogUtil.e("zsw", "memberId=" + JMSDKUserManager.getBindUserInfo(this).getAppMemberId());
        // The post counts as paid when there are paid words or any paid file was uploaded. The
        // price is read only on this path.
        if (!TextUtils.isEmpty(releaseChargeWords.getText().toString().trim())
                || chargeUrls.size() > 0) {
            LogUtil.e("zsw", "11111");
            releaseParam.setCharge(1);
        } else {
            LogUtil.e("zsw", "00000");
            releaseParam.setCharge(0);
        }
        if (releaseParam.getCharge() == 1) {
            int chargeStartPosition = 0;
            int chargeEndPosition = 0;
            // With a paid video, the last URL is its first-frame image, so it is left out of the
            // enclosure list. Example: a paid image, video and recording give four URLs; entries 0
            // to 2 are sent, and URL 3 becomes the video's cover.
            if (hasChargeVideo) {
                // 排除第一帧截图
                chargeEndPosition = chargeUrls.size() - 1;
            } else {
                chargeEndPosition = chargeUrls.size();
            }
            ArrayList<DynamicEnclosureParam> chargeEnclosureList = new ArrayList<>();
            for (int i = chargeStartPosition; i < chargeEndPosition; i++) {
                DynamicEnclosureParam enclosureParam = new DynamicEnclosureParam();
                enclosureParam.setContent(chargeUrls.get(i));
                enclosureParam.setBizType(1);
                // The local item at the same index supplies the type and the file used to measure
                // the ratio. MediaTypeConvertUtils maps the local type to the enclosure type.
                int chargeType = chargeUploadMedia.get(i).getType();
                enclosureParam.setEnclosureType(MediaTypeConvertUtils.convertType(chargeUploadMedia.get(i).getType()));
                if (chargeType == 1) {
                    enclosureParam.setRatio(MediaWHUtils.getImageWH(chargeUploadMedia.get(i).getPath()));
                } else if (chargeType == 2) {
                    enclosureParam.setRatio(MediaWHUtils.getVideoWH(chargeUploadMedia.get(i).getPath()));
                    // The cover is the last URL in chargeUrls, which submitRelease arranged to be
                    // the first-frame image.
                    enclosureParam.setVideoImg(chargeUrls.get(chargeUrls.size() - 1));
                }
                else if (chargeType == 3) {
                    // A recording sends the text shown in its time view as the duration.
                    enclosureParam.setVoiceDuratio(""+voiceTimeView2.getText().toString());
                    LogUtil.e("zsw", "收费音频时常：" + voiceDuration2);
                }
                chargeEnclosureList.add(enclosureParam);
            }
            // Paid words are sent as typed, while the free content is trimmed when it is put into
            // the body below.
            releaseParam.setChargeWord("" + releaseChargeWords.getText().toString());
            // The price is sent in hundredths: "12.5" becomes 1250. The result is rounded to the
            // nearest whole hundredth.
            releaseParam.setChargePrice(Math.round(Float.valueOf(chargeMoneyEdit.getText().toString()) * 100));
            releaseParam.setChargeEnclosureList(chargeEnclosureList);
        }
        /**
         * 普通附件
         */
        int normalStartPosition = 0;
        int normalEndPosition = 0;
        ArrayList<DynamicEnclosureParam> enclosureList = new ArrayList<>();
        // The same exclusion of the trailing first-frame URL, applied to the free part.
        if (hasNormalVideo) {
            normalEndPosition = normalUrls.size() - 1;
        } else {
            normalEndPosition = normalUrls.size();
        }
        for (int i = normalStartPosition; i < normalEndPosition; i++) {
            DynamicEnclosureParam enclosureParam = new DynamicEnclosureParam();
            enclosureParam.setContent(normalUrls.get(i));
            enclosureParam.setBizType(0);
            // As for paid items, the type, size ratio and cover come from the local item at the
            // same index.
            int chargeType = normalUploadMedia.get(i).getType();
            enclosureParam.setEnclosureType(MediaTypeConvertUtils.convertType(normalUploadMedia.get(i).getType()));
            if (chargeType == 1) {
                enclosureParam.setRatio(MediaWHUtils.getImageWH(normalUploadMedia.get(i).getPath()));
            } else if (chargeType == 2) {
                enclosureParam.setRatio(MediaWHUtils.getVideoWH(normalUploadMedia.get(i).getPath()));
                // 将第一帧当成视频最后一个添加在URL上
                enclosureParam.setVideoImg(normalUrls.get(normalUrls.size() - 1));
            }
            else if (chargeType == 3) {
                // The free recording's duration likewise comes from the text of voiceTimeView.
                enclosureParam.setVoiceDuratio(""+voiceTimeView.getText().toString());
                LogUtil.e("zsw", "免费音频时常：" + voiceDuration1);
            }
            enclosureList.add(enclosureParam);
        }
        releaseParam.setEnclosureList(enclosureList);

        // The request body is a plain map that mirrors releaseParam. isPublic is always 0, and
        // appMemberId is read from the bound user.
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("isPublic", 0);
        bodyMap.put("appId", releaseParam.getAppId());
        JMSDKUserManager.getInstance();
        bodyMap.put("appMemberId", JMSDKUserManager.getBindUserInfo(this).getAppMemberId());
        bodyMap.put("appSource", releaseParam.getAppSource());
        bodyMap.put("charge", releaseParam.getCharge());
        if (releaseParam.getCharge() == 1) {
            bodyMap.put("chargeEnclosureList", releaseParam.getChargeEnclosureList());
            bodyMap.put("chargePrice", releaseParam.getChargePrice());
            bodyMap.put("chargeWord", releaseParam.getChargeWord());
        } else if (releaseParam.getCharge() == 0) {
            bodyMap.put("chargeEnclosureList", null);
            bodyMap.put("chargePrice", 0);
            bodyMap.put("chargeWord", "");
        }
        bodyMap.put("content", releaseParam.getContent().trim());
        bodyMap.put("dynamicType", releaseParam.getDynamicType());
        bodyMap.put("enclosureList", releaseParam.getEnclosureList());
        // Posts to the release endpoint. onCancelled, onError and onFinished all hide the progress
        // dialog, and errors show a generic failure toast.
        JMSDKAPI.getInstance().post("v1/dynamic/common/release", bodyMap, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onCancelled(Exception e) {
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideProgressDialog();
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    LogUtil.e("zsw", "releaseDynamic onFailure=" + httpEx.getCode() + "=" + httpEx.getMessage() + "=" + httpEx.getResult());
                }
                JMToastUtils.showToast(JMSDK_ReleaseChargeOrNorActivity.this, "发布失败，请重试");
            }

            @Override
            public void onFinished() {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("zsw", "result:" + result);
                if (!isFinishing()) {
                    hideProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only retCode "0000" counts as success: the home refresh broadcast is
                        // sent and the screen closes. Any other code shows retMsg, and JSON that
                        // cannot be parsed is only printed.
                        if (jsonObject.getString("retCode").equals("0000")) {
                            JMToastUtils.showToast(JMSDK_ReleaseChargeOrNorActivity.this, "发布成功");
                            Intent intent = new Intent();
                            intent.setAction("com.home.refresh");
                            sendBroadcast(intent);
                            finish();
                        } else {
                            JMToastUtils.showToast(JMSDK_ReleaseChargeOrNorActivity.this, jsonObject.getString("retMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API levels above 20 open this app's details page in system settings, addressed by the
        // package name. Older levels open the general settings screen.
        if (Build.VERSION.SDK_INT > 20) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        } else {
            startActivity(new Intent("android.settings.SETTINGS"));
        }
    }

    /**
     * Action handler for the paid grid, mirroring the free one. Action 0 adds by type: 1 and 2 go
     * through the gallery picker, 5 and 6 through the shoot screen. Action 1 removes the item from
     * chargeMedia.
     */
    private BottomImageSelectAdapter.OnActionListener chargeAdapterListener = new BottomImageSelectAdapter.OnActionListener() {
        @Override
        public void onAction(int action, int position, int type) {
            // Sends picker and shoot results into chargeMedia.
            isNormalMode = false;
            switch (action) {
                case 0:
                    if (type == 1) {
                        reserveOneSlot = false;
                        // 添加图片
                        maxSelectNum = maxSelectNumBase;
                        setupMediaAdapter("1");
                        configPictureSelector();
                        openPhotoPicker();
                    } else if (type == 2) {
                        reserveOneSlot = true;
                        // 添加视频
                        maxSelectNum = maxSelectNumBase;
                        // setupMediaAdapter sets pictureType to 2 before configPictureSelector
                        // reads it.
                        setupMediaAdapter("2");
                        configPictureSelector();
                        openPhotoPicker();
                    } else if (type == 5) {
                        reserveOneSlot = false;
                        // 拍照
                        maxSelectNum = maxSelectNumBase;
                        onlyOneVideo = false;
                        startVideoRecord();
                    } else if (type == 6) {
                        reserveOneSlot = false;
                        // 拍摄
                        maxSelectNum = maxSelectNumBase;
                        onlyOneVideo = true;
                        startVideoRecord();
                    }
                    break;
                case 1:
                    // 删除收费图片
                    chargeMedia.remove(position);
                    chargeAdapter.notifyItemRemoved(position);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the shoot screen with request code 2031, the only code onActivityResult handles.
     */
    public void startVideoRecord() {
        Intent intent = new Intent(context, JMSDK_Activity_Video_Shoot.class);
        startActivityForResult(intent, 2031);
    }

    /**
     * Shows the recording dialog for slot type, 1 for free and 2 for paid. The first tap on the
     * record area starts recording and tags it with type. The second tap closes the dialog and, if
     * the recorder reports a finished take, shows that slot's result row. Later taps do nothing.
     */
    public void showRecordDialog(final int type) {
        // One-element arrays give the click listener a counter it can change, because local
        // variables captured by an inner class cannot be reassigned.
        final int[] recordingClickTimes = {0};
        final boolean[] mediaRecordedSuccessfully = {false};
        final Dialog recordingDialog = new Dialog(this, R.style.custom_dialog);
        recordingDialog.setCancelable(false);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_start_recording, null);
        // A new VoiceManager is built around the dialog's view on every open and replaces the
        // field. Later playback and deletes use this latest one.
        initRecorder(inflate);
        recordingDialog.setContentView(inflate);
        final ImageView cancelRecordingButton = (ImageView) recordingDialog.findViewById(R.id.iv_cancel_recording);
        final ImageView recordingStateIcon = (ImageView) recordingDialog.findViewById(R.id.iv_recording_state);
        final TextView recordingStateText = (TextView) inflate.findViewById(R.id.tv_recording_state);
        final TextView recordingTimeText = (TextView) inflate.findViewById(R.id.tv_recording_time);
        recordingDialog.findViewById(R.id.ll_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordingClickTimes[0]++;
                switch (recordingClickTimes[0] ){
                    case 1:
                        voiceManager.sessionRecord(true);
                        voiceManager.setFrom(type);
                        recordingStateText.setText("停止录音");
                        cancelRecordingButton.setVisibility(View.INVISIBLE);
                        recordingTimeText.setVisibility(View.VISIBLE);
                        recordingStateIcon.setImageResource(R.drawable.jmsdk_record_animlist);
                        AnimationDrawable animationDrawable = (AnimationDrawable) recordingStateIcon.getDrawable();
                        animationDrawable.start();
                        break;
                    case 2:
                        recordingDialog.dismiss();
                        // The result row appears only when clickRecordFinish returns true. The
                        // path and time arrive through the callbacks set in initRecorder.
                        if (voiceManager.clickRecordFinish()) {
                            switch (type) {
                                case 1:
                                    recordResult1Layout.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    recordResult2Layout.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The cancel button only closes the dialog. Recording hides it, so it is usable only
        // before the first tap.
        cancelRecordingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordingDialog.dismiss();
            }
        });
        recordingDialog.setCanceledOnTouchOutside(false);
        recordingDialog.show();
    }

    /**
     * Builds a new picker configuration from the picker fields set by setupMediaAdapter or
     * setupChargeAdapter and installs it globally with PictureConfig.init. openPhotoPicker and the
     * video preview read that global config, so this must run after a field change and before the
     * picker opens.
     */
    public void configPictureSelector() {
        int srcDrawbleId = R.drawable.jmsdk_select_cb;
        FunctionConfig config = new FunctionConfig();
        config.setType(pictureType);
        config.setCopyMode(copyMode);
        config.setCompress(compress);
        config.setEnablePixelCompress(true);
        config.setEnableQualityCompress(true);
        config.setMaxSelectNum(maxSelectNum);
        config.setSelectMode(selectMode);
        config.setShowCamera(showCamera);
        config.setEnablePreview(enablePreview);
        config.setEnableCrop(enableCrop);
        config.setPreviewVideo(enablePreviewVideo);
        config.setRecordVideoDefinition(1);
        config.setRecordVideoSecond(60);
        config.setCropW(cropWidth);
        config.setCropH(cropHeight);
        config.setCheckNumMode(checkNumMode);
        config.setCompressQuality(100);
        config.setImageSpanCount(4);
        // For the side chosen by isNormalMode, setSelectMedia_num_xy gets that list's size, or
        // maxSelectNum - 1 when reserveOneSlot is set. Example: three free images give 3; with
        // reserveOneSlot set and maxSelectNum 9, it gets 8.
        if (isNormalMode) {
            // 普通
            if (normalMedia != null) {
                if (reserveOneSlot) {
                    config.setSelectMedia_num_xy(maxSelectNum - 1);
                } else {
                    config.setSelectMedia_num_xy(normalMedia.size());
                }
            } else {
                config.setSelectMedia_num_xy(maxSelectNum);
            }
        } else {
            // 收费
            if (chargeMedia != null) {
                if (reserveOneSlot) {
                    config.setSelectMedia_num_xy(maxSelectNum - 1);
                } else {
                    config.setSelectMedia_num_xy(chargeMedia.size());
                }
            } else {
                config.setSelectMedia_num_xy(maxSelectNum);
            }
        }

        config.setCompressFlag(compressFlag);
        config.setCompressW(compressWidth);
        config.setCompressH(compressHeight);
        // Both setup methods set useThemeStyle and useCheckBoxDrawable to false, and they start
        // false, so these blocks are skipped unless those fields change elsewhere.
        if (useThemeStyle) {
            config.setThemeStyle(ContextCompat.getColor(context, R.color.blue));
            if (!checkNumMode) {
                config.setPreviewColor(ContextCompat.getColor(context, R.color.white));
                config.setCompleteColor(ContextCompat.getColor(context, R.color.white));
                config.setPreviewBottomBgColor(ContextCompat.getColor(context, R.color.blue));
                config.setBottomBgColor(ContextCompat.getColor(context, R.color.blue));
            }
        }
        if (useCheckBoxDrawable) {
            config.setCheckedBoxDrawable(srcDrawbleId);
        }

        PictureConfig.init(config);
    }

    /**
     * Opens the gallery picker with the config installed by configPictureSelector. The choices
     * come back through pictureSelectCallback.
     */
    public void openPhotoPicker() {

        PictureConfig.getPictureConfig().openPhoto(context, pictureSelectCallback);
    }


    /**
     * Creates the emoji panel with its own edit bar hidden, binds it to the scroll view and both
     * text boxes, and places it in fl_emotionview_main. onKeyDown and onLayoutChange show and hide
     * it later.
     */
    public void initEmotionFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bind_to_edittext", false);
        // 隐藏控件
        bundle.putBoolean("hide bar's editText and btn", true);
        emotionFragment =  EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionFragment.bindToContentView(emotionScrollView);
        emotionFragment.bindToEditView(releaseWordsEdit);
        emotionFragment.bindToEditView2(releaseChargeWords);
        // 替换fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionFragment);
        transaction.commit();
    }

    public void initRecorder(View inflate) {
        voiceManager = new VoiceManager(this, inflate, "/com.youmu.voicemanager/audio");
        // Routes the recorder's callbacks by slot number. Slot 1 updates the free time view, path
        // and play state, slot 2 the paid ones, and other numbers are ignored.
        voiceManager.setVoiceListener(new VoiceCallBack() {
            @Override
            public void recFinish(int which, String time, long duration) {
                switch (which) {
                    case 1:
                        voiceTimeView.setText(time);
                        voiceDuration1 = duration;
                        break;
                    case 2:
                        voiceTimeView2.setText(time);
                        voiceDuration2 = duration;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void voicePath(int which, String voicePath) {
                switch (which) {
                    case 1:
                        voicePath1 = voicePath;
                        break;
                    case 2:
                        voicePath2 = voicePath;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void voicePlayFinish(int which) {
                // When playback ends by itself, the slot's animation is reset to its first frame
                // and stopped, so the icon matches isPlayingRecord.
                switch (which) {
                    case 1:
                        isPlayingRecord1 = false;
                        playAnimation1.selectDrawable(0);
                        playAnimation1.stop();
                        break;
                    case 2:
                        isPlayingRecord2 = false;
                        playAnimation2.selectDrawable(0);
                        playAnimation2.stop();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Handles the shoot screen's result. The extra "type" decides the action: "2" adds the video
     * unless onlyOneVideo is set, "1" adds a type-1 item, and any other value is treated as a
     * camera permission problem.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2031 && resultCode == RESULT_OK) {
            // Marks that the shoot screen came back with a result.
            cameraReturned = true;
            if (data != null) {
                String type = data.getStringExtra("type");
                if ("2".equals(type)) {
                    // 拍摄视频
                    if (onlyOneVideo) {
                        Toast.makeText(context, "最多只能选择一个视频,可用录制视频替换原有视频。", Toast.LENGTH_LONG).show();
                    } else {
                        if (isNormalMode) {
                            addNormalVideo(data.getStringExtra("url"));
                        } else {
                            addChargeVideo(data.getStringExtra("url"));
                        }
                    }
                } else if ("1".equals(type)){
                    // 拍摄照片
                    if (isNormalMode) {
                        addNormalAudio(data.getStringExtra("url"));
                    } else {
                        addChargeAudio(data.getStringExtra("url"));
                    }
                } else {
                    showPermissionDialog("此服务需要开启相机权限，请开启后重试");
                }
            }
        } else {
            // When the screen was opened straight into shooting and nothing was added to either
            // side, returning without a result closes this screen.
            if ("ll_shoot".equals(fromPage)) {
                if (normalMedia.size() < 1 && chargeMedia.size() < 1) {
                    finish();
                }
            }
        }

    }

    /**
     * Cancels a running upload at once, before the confirmation, so the upload stays cancelled
     * even if the user chooses to stay. Confirming closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (uploadTask != null) {
            if (!uploadTask.isCanceled()) {
                uploadTask.cancel();
            }
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("确认取消发布？");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the add-paid-content prompt hides it and shows the paid section. Nothing here
        // hides that section again.
        if (id == R.id.ll_add_charge_content) {
            addChargeLayout.setVisibility(View.GONE);
            chargeLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_cancel) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("确认取消发布？");
            dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (id == R.id.tv_release) {
            submitRelease();
        } else if (id == R.id.ll_add_record) {
            // Recording needs the microphone permission. Without it, the settings dialog is shown
            // instead.
            if (new CheckPermissionsUtil(context).checkRecorderPermission(context)) {
                showRecordDialog(1);
            } else {
                showPermissionDialog("此服务需要开启录音权限，请在权限管理中开启后重试");
            }
        } else if (id == R.id.iv_del_record) {
            confirmDeleteRecord1();
        } else if (id == R.id.iv_del_record2) {
            confirmDeleteRecord2();
        } else if (id == R.id.ll_add_record2) {
            if (new CheckPermissionsUtil(context).checkRecorderPermission(context)) {
                showRecordDialog(2);
            } else {
                showPermissionDialog("此服务需要开启录音权限，请在权限管理中开启后重试");
            }
        } else if (id == R.id.ll_record_result) {
            // Tapping a result row toggles its playback. Starting slot 1 marks slot 2 as stopped
            // and resets its animation, so only one row shows as playing. setFrom tags the session
            // so that the finish callback resets the right row.
            if (isPlayingRecord1) {
                isPlayingRecord1 = false;
                playAnimation1.selectDrawable(0);
                playAnimation1.stop();
                voiceManager.stopPlay();
            } else {
                isPlayingRecord1 = true;
                isPlayingRecord2 = false;
                playAnimation1.start();
                playAnimation2.selectDrawable(0);
                playAnimation2.stop();
                voiceManager.sessionPlay(true, voicePath1);
                voiceManager.setFrom(1);
            }
        } else if (id == R.id.ll_record_result2) {
            if (isPlayingRecord2) {
                isPlayingRecord2 = false;
                playAnimation2.selectDrawable(0);
                playAnimation2.stop();
                voiceManager.stopPlay();
            } else {
                isPlayingRecord2 = true;
                isPlayingRecord1 = false;
                playAnimation2.start();
                playAnimation1.selectDrawable(0);
                playAnimation1.stop();
                voiceManager.sessionPlay(true, voicePath2);
                voiceManager.setFrom(2);
            }
        }
    }

    /**
     * Sets the layout and status bar colour, then stores the context that adapters and dialogs use
     * and reads from_page. It then builds views, listeners and the emoji panel in that order.
     * bindListeners may open the shoot screen at once, and the emoji panel binds views found by
     * initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsdk_activity_release_charge_or_nor);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.statebar_color),false);
        context = this;
        initialized = true;

        Intent intent = getIntent();
        fromPage = intent.getStringExtra("from_page");

        initViews();
        initExtras();
        bindListeners();
        initEmotionFragment();
        // Requests the permissions that CheckPermissionsUtil covers, as the last step of setup.
        new CheckPermissionsUtil(context).requestAllPermission(this);
    }

    /**
     * Stops recording playback when the screen is destroyed. voiceManager is null if no recording
     * dialog was ever opened.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (voiceManager != null) {
            voiceManager.stopPlay();
        }
    }

    /**
     * When the emoji panel says it takes the back key, hiding the panel consumes the event, so
     * onBackPressed and its confirmation do not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && emotionFragment != null) {
            //拦截返回事件
            if (emotionFragment.isInterceptBackPress()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(emotionFragment);
                transaction.commit();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Detects the soft keyboard through size changes of the root view registered in onResume. When
     * the bottom edge rises by more than keyboardHeightThreshold and a text box has focus, the
     * emoji panel is shown. When it drops by more, the panel is hidden unless its emoji layout is
     * showing. Zero bottoms are ignored.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (bottom != 0 && oldBottom != 0 && (oldBottom - bottom) > keyboardHeightThreshold) {
            if (releaseWordsEdit.isFocused() || releaseChargeWords.isFocused()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.show(emotionFragment);
                transaction.commit();
            }
        } else if (bottom != 0 && oldBottom != 0 && (bottom - oldBottom) > keyboardHeightThreshold) {
            if (null != emotionFragment && !emotionFragment.mEmotionLayout.isShown()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(emotionFragment);
                transaction.commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout listener is added on every resume.
        couponRootView.addOnLayoutChangeListener(this);
    }

    /**
     * While a text box can scroll, its parent is told not to intercept touches, so a drag scrolls
     * the text instead of the outer ScrollView. The block is lifted on ACTION_UP. Returning false
     * leaves the normal handling of the event to the view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_release_words && canScrollText(releaseWords)) {
            // 解决ScrollView中嵌套EditText导致不能滑动的问题
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else if (v.getId() == R.id.et_release_charge_words && canScrollText(releaseChargeWords)) {
            // 解决ScrollView中嵌套EditText导致不能滑动的问题
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * Set to true only in onActivityResult, when the shoot screen returns a result.
     */
    private boolean cameraReturned = false;
}
