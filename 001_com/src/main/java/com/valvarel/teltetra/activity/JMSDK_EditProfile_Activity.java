/*
 * Lets the user edit a profile made of a nickname, an avatar image and three on/off settings, and
 * saves them to a server. On creation it wires up the views, shows default switch positions and
 * calls loadProfile, which fills the form from the server and caches the returned user info.
 * Tapping the avatar first checks camera and storage permissions, then offers gallery or camera.
 * Either result goes through onActivityResult to the cropper, and a successful crop sets
 * croppedUri and previews it. Saving validates the nickname, uploads the cropped avatar first when
 * croppedUri is set, and then posts the profile. On success the cached user info is updated and
 * the next screen depends on the "from" extra.
 */
package com.valvarel.teltetra.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.kevin.crop.UCrop;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.adapter.OssStyle;
import com.valvarel.teltetra.api.API;
import com.valvarel.teltetra.bean.JMSDKUserInfo;
import com.valvarel.teltetra.bean.JMSDKUserInfoWrap;
import com.valvarel.teltetra.contact.JMSDKContactActivity;
import com.valvarel.teltetra.imagecrop.CropActivity;
import com.valvarel.teltetra.utils.JMSDKConstantUtils;
import com.valvarel.teltetra.utils.JMSDKMyEditText;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.LogUtil;
import com.valvarel.teltetra.utils.ObjectKeyNameUtils;
import com.valvarel.teltetra.utils.OssClientUtils;
import com.valvarel.teltetra.utils.ToastUtils;
import com.valvarel.teltetra.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.regex.Pattern;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;

import thirdparty.leobert.pvselectorlib.jmsdkvideoeditlib.JMToastUtils;

/**
 * Profile form screen. The activity is itself the click listener for the back icon and the save
 * button, while the avatar and the three switches use anonymous listeners set in onCreate.
 */
public class JMSDK_EditProfile_Activity extends BaseFragmentActivity implements OnClickListener {

    /**
     * Destination of the cropper. onActivityResult recreates it on every RESULT_OK as a
     * cache-directory file named from the current millisecond time plus cropImage.jpeg, so it is
     * always set before startCrop reads it.
     */
    private Uri cropOutputUri;
    /**
     * File the camera writes its photo to, a file named .jpeg at the root of external storage.
     * openCamera passes it as the capture output, onActivityResult reads it back for request code
     * 1, and deleteTempImage removes it once cropping succeeds or fails.
     */
    private String tempImagePath = Environment.getExternalStorageDirectory() + File.separator + ".jpeg";
    /**
     * These three flags mirror the three switches on screen. Each is flipped by its switch's click
     * listener and is sent as 1 or 0 by saveProfile and uploadAvatar. followMe starts true and the
     * other two start false, matching updateSwitches(1, 0, 0) in onCreate.
     */
    private boolean followMeEnabled = true;

    private boolean labelFindEnabled;
    private boolean mobileFindEnabled;

    private EditText nicknameEdit;
    private RelativeLayout headerLayout;
    private TextView saveButton;
    private CircleImageView avatarView;
    private ImageView navIcon;
    private android.app.AlertDialog dialog;
    private  String placeholderText = "";

    private View toggle1View, toggle1Thumb;
    private View toggle2View, toggle2Thumb;
    private View toggle3View, toggle3Thumb;
    /**
     * Set only by handleCropResult. While it is null, saveProfile skips the upload and posts the
     * profile with the existing avatar URL.
     */
    private Uri croppedUri;
    /**
     * Avatar URL returned by loadProfile. updateUserProfile falls back to it when it is given no
     * usable URL, so a save without a new picture keeps the old avatar.
     */
    private String headImageUrl = "";
    /**
     * Read from the "from" extra and never null after onCreate. It decides the save button label
     * and, after a successful save, which screen opens next.
     */
    private String sourceFrom = "";  //来源页面（通讯录，项目主页，朋友圈等）
    private View rootView;
    private static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Builds a watcher that strips from the field every character outside A–Z, a–z, 0–9, the CJK
     * range U+4E00–U+9FA5 and the two parentheses, which sit inside the character class and so
     * count as allowed. After each change it compares the filtered text with the current text and
     * writes it back only when they differ. That write fires onTextChanged again, but the text now
     * matches, so it stops there. Example: typing "ab c!" leaves "abc".
     */
    @NonNull
    private TextWatcher createInputFilterWatcher(final EditText editText) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String editable = editText.getText().toString();
                String str = Pattern.compile("[^(A-Za-z0-9\\u4e00-\\u9fa5)]").matcher(editable).replaceAll("").trim();

                if (!editable.equals(str)) {
                    editText.setText(str);
                    // Moves the cursor to the end of the filtered text so that typing continues
                    // after it.
                    editText.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }
    /**
     * 获取真实路径
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        String result = null;
        if (contentUri != null) {
            final String scheme = contentUri.getScheme();
            if (scheme == null) {
                result = contentUri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                result = contentUri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                // The query may return null. Whenever a cursor is opened it is closed, whether or
                // not a row was found.
                Cursor cursor = context.getContentResolver().query(contentUri,
                        new String[]{MediaStore.Images.ImageColumns.DATA},
                        null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        // getColumnIndex returns -1 when the column is absent, which leaves result
                        // null.
                        if (columnIndex > -1) {
                            result = cursor.getString(columnIndex);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return result;
    }


    /**
     * Applies server values to the flags and redraws all three switches. Only 0 and 1 change a
     * flag; any other value leaves that flag as it is. For example, updateSwitches(2, 1, 0) keeps
     * followMe unchanged, turns labelFind on and turns mobileFind off. Each switch then gets the
     * on or off background. Its 28dp thumb is pinned to the right edge when on and to the left
     * edge when off, centred vertically with 3dp side margins.
     */
    private void updateSwitches(int followMe, int labelFind, int mobileFind) {
        switch (followMe) {
            case 0:
                followMeEnabled = false;
                break;
            case 1:
                followMeEnabled = true;
                break;
            default:
                break;
        }

        switch (labelFind) {
            case 0:
                labelFindEnabled = false;
                break;
            case 1:
                labelFindEnabled = true;
                break;
            default:
                break;
        }
        switch (mobileFind) {
            case 0:
                mobileFindEnabled = false;
                break;
            case 1:
                mobileFindEnabled = true;
                break;
            default:
                break;
        }

        // Logs the three flags run together, e.g. truefalsefalse.
        Log.i("KK", "" + followMeEnabled + labelFindEnabled + mobileFindEnabled);


        // A new LayoutParams starts with no rules, so only the alignment chosen here applies to
        // the thumb.
        if (followMeEnabled) {
            toggle1View.setBackgroundResource(R.drawable.jmsdk_switch_btn_on);
            LayoutParams params = new LayoutParams(com.yalantis.ucrop.util.Utils.dip2px(this, 28),
                    com.yalantis.ucrop.util.Utils.dip2px(this, 28));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(com.yalantis.ucrop.util.Utils.dip2px(this, 3), 0, com.yalantis.ucrop.util.Utils.dip2px(this, 3), 0);
            toggle1Thumb.setLayoutParams(params);
        } else {
            toggle1View.setBackgroundResource(R.drawable.jmsdk_switch_btn_off);
            LayoutParams params = new LayoutParams(com.yalantis.ucrop.util.Utils.dip2px(this, 28),
                    com.yalantis.ucrop.util.Utils.dip2px(this, 28));
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(com.yalantis.ucrop.util.Utils.dip2px(this, 3), 0, com.yalantis.ucrop.util.Utils.dip2px(this, 3), 0);
            toggle1Thumb.setLayoutParams(params);
        }

        if (labelFindEnabled) {
            toggle2View.setBackgroundResource(R.drawable.jmsdk_switch_btn_on);
            LayoutParams params = new LayoutParams(com.yalantis.ucrop.util.Utils.dip2px(this, 28),
                    com.yalantis.ucrop.util.Utils.dip2px(this, 28));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(com.yalantis.ucrop.util.Utils.dip2px(this, 3), 0, com.yalantis.ucrop.util.Utils.dip2px(this, 3), 0);
            toggle2Thumb.setLayoutParams(params);
        } else {
            toggle2View.setBackgroundResource(R.drawable.jmsdk_switch_btn_off);
            LayoutParams params = new LayoutParams(com.yalantis.ucrop.util.Utils.dip2px(this, 28),
                    com.yalantis.ucrop.util.Utils.dip2px(this, 28));
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(com.yalantis.ucrop.util.Utils.dip2px(this, 3), 0, com.yalantis.ucrop.util.Utils.dip2px(this, 3), 0);
            toggle2Thumb.setLayoutParams(params);
        }

        if (mobileFindEnabled) {
            toggle3View.setBackgroundResource(R.drawable.jmsdk_switch_btn_on);
            LayoutParams params = new LayoutParams(com.yalantis.ucrop.util.Utils.dip2px(this, 28),
                    com.yalantis.ucrop.util.Utils.dip2px(this, 28));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(com.yalantis.ucrop.util.Utils.dip2px(this, 3), 0, com.yalantis.ucrop.util.Utils.dip2px(this, 3), 0);
            toggle3Thumb.setLayoutParams(params);
        } else {
            toggle3View.setBackgroundResource(R.drawable.jmsdk_switch_btn_off);
            LayoutParams params3 = (LayoutParams) toggle3Thumb.getLayoutParams();
            LayoutParams params = new LayoutParams(com.yalantis.ucrop.util.Utils.dip2px(this, 28),
                    com.yalantis.ucrop.util.Utils.dip2px(this, 28));
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(com.yalantis.ucrop.util.Utils.dip2px(this, 3), 0, com.yalantis.ucrop.util.Utils.dip2px(this, 3), 0);
            toggle3Thumb.setLayoutParams(params);
        }
    }

    /**
     * Handles a successful crop (request code 69). The camera temp file is no longer needed and is
     * deleted first. The cropper's output Uri is then kept in croppedUri, which makes saveProfile
     * upload it. If the result carries no Uri, croppedUri becomes null and a short toast reports
     * that the image could not be cropped.
     */
    private void handleCropResult(@NonNull Intent result) {
        deleteTempImage();
        croppedUri = UCrop.getOutput(result);
        if (croppedUri != null) {
            Bitmap bitmap = null;
            try {
                 bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), croppedUri);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // The output is the file: Uri given to startCrop, so getRealPathFromUri returns its
            // cache path directly and Glide previews that file.
            LogUtil.e("RealFilePath&Uri",getRealPathFromUri(this,croppedUri));
            Glide.with(JMSDK_EditProfile_Activity.this)
                    .load(getRealPathFromUri(this,croppedUri))
                    .into(avatarView);
        } else {
            Toast.makeText(JMSDK_EditProfile_Activity.this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the screen and starts loading. The views are looked up before updateSwitches and
     * loadProfile run, because both use the toggle views and the avatar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jmsdk_edit_profile_);
        StatusBarCompat.setStatusBarColor(JMSDK_EditProfile_Activity.this, getResources().getColor(R.color.statebar_color), false);
        //来源
        if (getIntent() != null) {
            // A missing extra becomes an empty string, so the later equals check and the switch on
            // sourceFrom never see null.
            sourceFrom = getIntent().getStringExtra("from");
            if (sourceFrom == null) {
                sourceFrom = "";
            }
        }
        // From API 24 an empty VM policy replaces the default one. This turns off StrictMode's
        // check on file: Uris leaving the app; both the camera intent and the cropper here are
        // given file: Uris.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        headerLayout = (RelativeLayout) findViewById(R.id.header);
        // The header colour comes from a colour string in JMSDKConstantUtils. Color.parseColor
        // throws IllegalArgumentException if that string is not a valid colour.
        headerLayout.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));
        saveButton = (TextView) findViewById(R.id.save);
        saveButton.setText("保存");
        // The label is "保存" only when the screen was opened with from set to "修改". Every other
        // source, including none, shows "下一步".
        if(sourceFrom.equals("修改")){
            saveButton.setText("保存");
        }else {
            saveButton.setText("下一步");
        }

        nicknameEdit = (EditText) findViewById(R.id.nickname_hint);

        TextWatcher filterWatcher = createInputFilterWatcher(nicknameEdit);
        // The filter watcher is handed to JMSDKMyEditText.ByteLimitWatcher together with the limit
        // 13. Only that outer watcher is registered on the field.
        nicknameEdit.addTextChangedListener(new JMSDKMyEditText.ByteLimitWatcher(nicknameEdit, filterWatcher, 13));
        saveButton.setOnClickListener(this);
        rootView = findViewById(R.id.wrap);

        navIcon = (ImageView) findViewById(R.id.nav_icon);
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        // Hides the keyboard and builds a full-screen popup with gallery, camera and cancel
        // choices. It then asks showPickerPopup to show the popup once camera and storage
        // permissions are granted. The popup is rebuilt on every tap and stored in popupWindow,
        // which onRequestPermissionsResult shows later when the grant arrives.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(avatarView.getWindowToken(),0);

                View contentView = getLayoutInflater().inflate(R.layout.pick_phone_popview, null);
                TextView galley = (TextView) contentView.findViewById(R.id.galley);

                TextView take = (TextView)contentView.findViewById(R.id.take);
                TextView cancle = (TextView) contentView.findViewById(R.id.cancle);
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

                galley.setOnClickListener(new OnClickListener() {

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void onClick(View v) {
                        // Each choice starts its flow and then dismisses the popup. openGallery
                        // and openCamera may instead request a permission, and those request codes
                        // are not acted on afterwards, so the user taps again after granting.
                        openGallery();
                        popupWindow.dismiss();
                    }
                });

                take.setOnClickListener(new OnClickListener() {

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void onClick(View v) {
                        openCamera();
                        popupWindow.dismiss();
                    }
                });

                cancle.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                // Order matters: showPickerPopup reads index 0 as the camera permission and index
                // 1 as the storage permission.
                String[] permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                showPickerPopup(permissions);

            }
        });
        navIcon.setOnClickListener(this);

        toggle1View = findViewById(R.id.tog1);
        toggle2View = findViewById(R.id.tog2);
        toggle3View = findViewById(R.id.tog3);


        toggle1Thumb = findViewById(R.id.tog1_thumb);
        toggle2Thumb = findViewById(R.id.tog2_thumb);
        toggle3Thumb = findViewById(R.id.tog3_thumb);

        // The new look is chosen from the old flag value and the flag is inverted afterwards. For
        // example, with followMeEnabled true the switch is drawn off and the flag becomes false.
        // The same pattern is used by the other two switches below.
        toggle1View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followMeEnabled) {
                    toggle1View.setBackgroundResource(R.drawable.jmsdk_switch_btn_off);
                    LayoutParams params = new LayoutParams(com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 28),
                            com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 28));
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.setMargins(com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 3), 0, com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 3), 0);
                    toggle1Thumb.setLayoutParams(params);
                } else {
                    toggle1View.setBackgroundResource(R.drawable.jmsdk_switch_btn_on);
                    LayoutParams params = new LayoutParams(com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 28),
                            com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 28));
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.setMargins(com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 3), 0, com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 3), 0);
                    toggle1Thumb.setLayoutParams(params);

                }

                // Same effect as followMeEnabled = !followMeEnabled.
                followMeEnabled = !followMeEnabled ? true : false;
            }
        });
        toggle2View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (labelFindEnabled) {
                    toggle2View.setBackgroundResource(R.drawable.jmsdk_switch_btn_off);
                    LayoutParams params = new LayoutParams(com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 28),
                            com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 28));
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.setMargins(com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 3), 0, com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 3), 0);
                    toggle2Thumb.setLayoutParams(params);

                } else {
                    toggle2View.setBackgroundResource(R.drawable.jmsdk_switch_btn_on);
                    LayoutParams params = new LayoutParams(com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 28),
                            com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 28));
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.setMargins(com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 3), 0, com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 3), 0);
                    toggle2Thumb.setLayoutParams(params);
                }
                labelFindEnabled = !labelFindEnabled ? true : false;
            }
        });
        toggle3View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mobileFindEnabled) {
                    toggle3View.setBackgroundResource(R.drawable.jmsdk_switch_btn_off);
                    LayoutParams params3 = (LayoutParams) toggle3Thumb.getLayoutParams();
                    LayoutParams params = new LayoutParams(com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 28),
                            com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 28));
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.setMargins(com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 3), 0, com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 3), 0);
                    toggle3Thumb.setLayoutParams(params);

                } else {
                    toggle3View.setBackgroundResource(R.drawable.jmsdk_switch_btn_on);
                    LayoutParams params = new LayoutParams(com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 28),
                            com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 28));
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.setMargins(com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 3), 0, com.yalantis.ucrop.util.Utils.dip2px(JMSDK_EditProfile_Activity.this, 3), 0);
                    toggle3Thumb.setLayoutParams(params);
                }
                mobileFindEnabled = !mobileFindEnabled;
            }
        });

        // Shows defaults before the request returns: followMe on, the other two off. loadProfile
        // overwrites them with server values only when the call succeeds.
        updateSwitches(1, 0, 0);
        loadProfile();
    }

    /**
     * 判断是否为非法字符
     */

    private static boolean isInvalidXmlChar(char invalidChar) {
        // Returns false for characters in the listed ranges and true otherwise. A Java char holds
        // at most 0xFFFF, so the last range can never match, and each half of a surrogate pair
        // (0xD800–0xDFFF) counts as illegal. A character stored as a pair, such as an emoji, is
        // therefore rejected. Controls 0x1–0x8, 0xB, 0xC, 0xE–0x1F and the values 0xFFFE and
        // 0xFFFF are also illegal, while 0x0 passes. Examples: 'A' (0x41) gives false and 0x7
        // gives true.
        if (invalidChar == 0x0 ||
                invalidChar == 0x9 ||
                invalidChar == 0xa ||
                invalidChar == 0xd ||
                invalidChar >= 0x20 &&
                        invalidChar <= 0xd7ff ||
                invalidChar >= 0xe000 &&
                        invalidChar <= 0xfffd ||
                invalidChar >= 0x10000 &&
                        invalidChar <= 0x10ffff)
            return false;
        else
            return true;
    }

    /**
     * 判断字符串中是否有非法字符
     */
    private static boolean containsInvalidChar(String xmlString) {
        // Scans char by char and stops at the first illegal one; an empty string returns false.
        // saveProfile calls it only after the empty check, on the trimmed nickname.
        boolean isInvalid = false;
        int len = xmlString.length();
        for (int i = 0; i < len; i++) {
            if (isInvalidXmlChar(xmlString.charAt(i))) {
                isInvalid = true;
                break;
            }
        }
        return isInvalid;
    }

    /**
     * Holds the popup from the latest avatar tap and stays null until the first tap.
     * showPickerPopup and onRequestPermissionsResult both show whatever it currently holds.
     */
    PopupWindow popupWindow;

    /**
     * 拍照
     */

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void openCamera() {
        // Without the camera permission it only requests it, with request code 102, which
        // onRequestPermissionsResult does not act on. With the permission, the camera is told to
        // write the full photo to tempImagePath, and the result returns under request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 102);
        } else {
            //有调用相机权限
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempImagePath)));
            // From API 24 the read-grant flag is added to the intent alongside the file: output
            // Uri.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){ // 7.0+ 适配
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(intent, 1);
        }

    }

    /**
     * Runs for request code 96. It deletes the camera temp file, then shows the cropper's error
     * message in a long toast, or a generic short toast when the intent carries no error.
     * croppedUri is left unchanged, so an earlier successful crop is still uploaded on save.
     */
    private void handleCropError(@NonNull Intent result) {
        deleteTempImage();
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("EditProfile", "handleCropError: ", cropError);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(JMSDK_EditProfile_Activity.this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Uploads the file at path to object storage, asynchronously, under a key and bucket taken
     * from ObjectKeyNameUtils. On success it builds the URL as file host + "/" + key and passes it
     * to updateUserProfile with the current nickname and switches. The callbacks of that call hide
     * the progress dialog that saveProfile opened. If the activity is finishing, nothing follows
     * the upload.
     */
    private void uploadAvatar(String path) {
        String objectKey=ObjectKeyNameUtils.getObjectKey(path);
        PutObjectRequest put = new PutObjectRequest(ObjectKeyNameUtils.getBucketName(), objectKey,path);
        // 异步上传时可以设置进度回调

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        OSS oss=   new OssClientUtils(this).getOssClient();
        //执行上传
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                if (!isFinishing()) {
                    String url = OssClientUtils.getFileHost(JMSDK_EditProfile_Activity.this) + "/" + objectKey;
                    //上传头像和信息
                    updateUserProfile(url, nicknameEdit.getText().toString().trim(),followMeEnabled? 1 : 0, labelFindEnabled? 1 : 0, mobileFindEnabled? 1 : 0);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                // On failure the dialog is hidden, a failure toast is shown and the screen closes
                // without posting the profile. The UI steps are posted with runOnUiThread, which
                // runs them on the main thread.
                new Thread(){
                    @Override
                    public void run() {
                        JMSDK_EditProfile_Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                JMToastUtils.showToast(JMSDK_EditProfile_Activity.this,"保存失败");
                                finish();
                            }
                        });
                    }
                }.start();
            }
        });

    }

    /**
     * Above API 20 it opens this app's details page in system settings, built from the package
     * name, so the user can grant the denied permissions there. Older versions get the general
     * settings screen. FLAG_ACTIVITY_NEW_TASK is set only on the first branch's intent.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } else {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    /**
     * 相册选取
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void openGallery() {
        // On API 16+ the gallery opens only when READ_EXTERNAL_STORAGE is granted. Otherwise the
        // rationale flow requests a permission with code 101, which onRequestPermissionsResult
        // does not act on. The picker's result comes back under request code 0, with the chosen
        // image's content Uri in data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionWithRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    getString(R.string.permission_read_storage_rationale),
                    101);
        } else {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
            galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(galleryIntent, 0);
        }

    }

    /**
     * 删除图片
     */
    private void deleteTempImage() {
        // Removes the camera's temp file if it exists as a regular file. A missing file or a
        // directory is left alone, and the result of delete is not checked.
        File file = new File(tempImagePath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * 保存
     */
    private void saveProfile() {
        // First rejects an empty or whitespace-only nickname, then one with illegal characters,
        // each with a short toast and no request. A valid nickname with no new crop is posted at
        // once with an empty image URL, which updateUserProfile replaces with the current avatar
        // URL. With a crop, the image is uploaded first and uploadAvatar posts the profile
        // afterwards. Both paths open a progress dialog that later callbacks close.
        if (nicknameEdit.getText().toString().trim().equals("")) {
            new ToastUtils().showSToast(JMSDK_EditProfile_Activity.this, "昵称不能为空");
        } else if (containsInvalidChar(nicknameEdit.getText().toString().trim())) {
            new ToastUtils().showSToast(JMSDK_EditProfile_Activity.this, "昵称包含非法字符");
        } else {
            if (croppedUri == null) {
                showProgressDialog("保存中...", false);
                updateUserProfile("", nicknameEdit.getText().toString().trim(), followMeEnabled? 1 : 0, labelFindEnabled? 1 : 0, mobileFindEnabled? 1 : 0);
            } else {
                showProgressDialog("保存中...", false);
                uploadAvatar(getRealPathFromUri(this,croppedUri));
                LogUtil.e("EditProfile", "imagePath:" + getRealPathFromUri(this,croppedUri));
            }
        }
    }

    /**
     * Posts appId "1", the bound member id and the mo value to GET_MYINFO and fills the form from
     * the reply. When retState is SUCCESS, it applies the three settings through updateSwitches,
     * puts the nickname in the field with the cursor at its end and loads the avatar. It also
     * caches the returned user. Any other retState leaves the form at its defaults. Each callback
     * hides the progress dialog.
     */
    public void loadProfile() {
        showProgressDialog("", false);

        RequestParams entity = new RequestParams(API.GET_MYINFO);
        entity.setAsJsonContent(true);

        JMSDKUserManager.getInstance();
        String appMemberId = JMSDKUserManager.getBindUserInfo(JMSDK_EditProfile_Activity.this).getAppMemberId();
        JMSDKUserManager.getInstance();
        String token = JMSDKUserManager.getBindUserInfo(JMSDK_EditProfile_Activity.this).getMo();

        entity.addParameter("appId", "1");
        entity.addParameter("appMemberId", appMemberId);
        entity.addParameter("mo", token);

        x.http().post(entity, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                // All UI work is skipped once the activity is finishing, because the reply can
                // arrive after the user has left.
                if (!isFinishing()) {
                    Gson gson = new Gson();
                    LogUtil.e("EditProfile","获取个人信息："+s);

                    JMSDKUserInfoWrap info = gson.fromJson(s, JMSDKUserInfoWrap.class);
                    if (info.getRetState().equals("SUCCESS")) {
                        JMSDKUserInfo infoBean = info.getApiResult();
                        int followMe = infoBean.getFollowMe();
                        int labelFind = infoBean.getLabelFind();
                        int mobileFind = infoBean.getMobileFind();
                        updateSwitches(followMe, labelFind, mobileFind);
                        nicknameEdit.setText(infoBean.getNick());
                        nicknameEdit.setSelection(infoBean.getNick().length());

                        // Kept so that a later save without a new picture resends this same URL.
                        headImageUrl = infoBean.getHeadImg();


                        // OssStyle.STYLE_240_240_ALT is appended only for display, so headImageUrl
                        // keeps the plain URL. A failed load shows the default image.
                        Glide.with(JMSDK_EditProfile_Activity.this)
                                .load(infoBean.getHeadImg()+ OssStyle.STYLE_240_240_ALT)
                                .error(R.drawable.jmsdk_icon_default_jmsdk)
                                .centerCrop()
                                .crossFade()
                                .into(avatarView);

                        JMSDKUserManager.getInstance();
                        // Saving the fetched info makes it the cached user that updateUserProfile
                        // later reads and edits on success.
                        JMSDKUserManager.saveUserInfo(JMSDK_EditProfile_Activity.this, infoBean);
                    }
                    hideProgressDialog();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On a network error the avatar shows the default image, and the nickname and
                // switches keep their defaults.
                Glide.with(JMSDK_EditProfile_Activity.this)
                        .load(R.drawable.jmsdk_icon_default_jmsdk)
                        .into(avatarView);
                hideProgressDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                hideProgressDialog();
            }

            @Override
            public void onFinished() {
                hideProgressDialog();
            }
        });
    }


    /**
     * Opens CropActivity on the given image with a fixed 1:1 aspect ratio and a result no larger
     * than 512 by 512, writing to cropOutputUri. onActivityResult routes request code 69 to
     * handleCropResult and 96 to handleCropError.
     */
    public void startCrop(Uri pathurl) {

        LogUtil.e("EditProfile", "pathurl:" + pathurl);
        UCrop.of(pathurl, cropOutputUri)
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(512, 512)
                .withTargetActivity(CropActivity.class)
                .start(JMSDK_EditProfile_Activity.this);
    }

    /**
     * When the system reports that a rationale should be shown, a dialog with the given text asks
     * first, and the permission is requested only on OK; Cancel just closes the dialog. Otherwise
     * the permission is requested directly. Either way the answer arrives in
     * onRequestPermissionsResult under requestCode.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void requestPermissionWithRationale(final String permission, String rationale, final int requestCode) {
        if (shouldShowRequestPermissionRationale(permission)) {
            showAlertDialog(getString(R.string.permission_title_rationale), rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{permission}, requestCode);
                        }
                    }, getString(R.string.label_ok), null, getString(R.string.label_cancel));
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    //更新用户资料
    public void updateUserProfile(String imageUrl, String nickname, int followMeInt, int labelFindInt,int mobileFindInt) {
        // Posts the profile to EDIT_PROFILE: appId "1", member id, mo, avatar URL, nickname and a
        // userConfig object with the three settings as 1 or 0. A URL that is empty or shorter than
        // 10 characters is replaced by headImageUrl, so the empty string from saveProfile keeps
        // the avatar that loadProfile fetched.
        if (TextUtils.isEmpty(imageUrl) || imageUrl.toString().length() < 10) {
            imageUrl = headImageUrl;
        }
        JMSDKUserManager.getInstance();
        String appMemberId = JMSDKUserManager.getBindUserInfo(JMSDK_EditProfile_Activity.this).getAppMemberId();
        JMSDKUserManager.getInstance();
        String token = JMSDKUserManager.getBindUserInfo(JMSDK_EditProfile_Activity.this).getMo();

        RequestParams entity = new RequestParams(API.EDIT_PROFILE);
        entity.setAsJsonContent(true);

        // Produces, for example, {"followMe":1,"labelFind":0,"mobileFind":0}, which is sent as the
        // userConfig parameter.
        JSONObject userConfig = new JSONObject();
        try {
            userConfig.putOpt("followMe", followMeInt);
            userConfig.putOpt("labelFind", labelFindInt);
            userConfig.putOpt("mobileFind", mobileFindInt);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        entity.addParameter("appId", "1");
        entity.addParameter("appMemberId", appMemberId);
        entity.addParameter("headImg", imageUrl);
        entity.addParameter("mo", token);
        entity.addParameter("nick", nickname);
        entity.addParameter("userConfig", userConfig);

        // imageUrl is reassigned above, and the anonymous callback can only capture an effectively
        // final value, so a final copy is taken.
        final String finalImageUrl = imageUrl;//保存成功后将此图片路径写入本地用户信息
        x.http().post(entity, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                if (!isFinishing()) {
                    Log.e("EditProfile", "保存信息：" + s.toString());
                    hideProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // retCode "0000" means success. The cached user gets the new nickname and
                        // avatar URL, a toast confirms, and the next screen depends on sourceFrom.
                        // The activity finishes after the switch in every case, so "修改" and
                        // unknown sources simply close this screen.
                        if (jsonObject.getString("retCode").equals("0000")) {
                            JMSDKUserManager.getInstance();
                            JMSDKUserInfo info = JMSDKUserManager.getUserInfo(JMSDK_EditProfile_Activity.this);
                            info.setNick(nickname);
                            info.setHeadImg(finalImageUrl);
                            JMSDKUserManager.getInstance();
                            JMSDKUserManager.saveUserInfo(JMSDK_EditProfile_Activity.this, info);
                            JMToastUtils.showToast(JMSDK_EditProfile_Activity.this, "保存成功");
                            switch (sourceFrom) {
                                case "我的":
                                    startActivity(new Intent(JMSDK_EditProfile_Activity.this, JMSDK_ProfileActivity.class));
                                    break;
                                case "朋友圈":
                                    startActivity(new Intent(JMSDK_EditProfile_Activity.this, JMSDK_Activity_Choose_Tag.class).putExtra("from","朋友圈"));
                                    break;
                                case "通讯录":
                                    // 提交信息后跳转到通讯录
                                    startActivity(new Intent(JMSDK_EditProfile_Activity.this, JMSDKContactActivity.class));

                                    break;
                                case "修改":

                                    break;
                                case "项目主页":
                                    startActivity(new Intent(JMSDK_EditProfile_Activity.this,JMSDK_Activity_Choose_Tag.class).putExtra("from","项目主页"));
                                    break;
                                default:
                                    break;
                            }
                            finish();

                        } else if (jsonObject.getString("retCode").equals("9998")) {
                            new ToastUtils().showSToast(JMSDK_EditProfile_Activity.this, "昵称不合法,不支持表情和特殊字符。");
                        } else {
                            JMToastUtils.showToast(JMSDK_EditProfile_Activity.this, jsonObject.getString("retMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network failure shows a generic error toast and hides the dialog, leaving the
                // user's input on screen.
                JMToastUtils.showToast(JMSDK_EditProfile_Activity.this, getResources().getString(R.string.jmsdk_error_tips));
                hideProgressDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                hideProgressDialog();
            }

            @Override
            public void onFinished() {
                hideProgressDialog();
            }
        });

    }

    //基本对话框
    protected void showAlertDialog(@Nullable String title, @Nullable String message,
                                   @Nullable DialogInterface.OnClickListener onPositiveButtonClick,
                                   @NonNull String positiveText,
                                   @Nullable DialogInterface.OnClickListener onNegativeButtonClick,
                                   @NonNull String negativeText) {
        // Shows a two-button dialog and keeps it in the dialog field. A null listener leaves that
        // button simply dismissing the dialog.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClick);
        builder.setNegativeButton(negativeText, onNegativeButtonClick);
        dialog = builder.show();
    }

    /**
     * Request codes routed by onActivityResult: 0 for the gallery pick, 69 for a successful crop
     * and 96 for a crop error. The camera uses the literal 1.
     */
    private static final int REQUEST_SELECT_PICTURE = 0;
    private static final int REQUEST_SELECT_PICTURE2 = 69;
    private static final int REQUEST_SELECT_PICTURE3 = 96;
    /**
     * Expects at least two entries, camera first and storage second. On API 23+ the popup appears
     * only when both are granted; otherwise both are requested with code 1001 and the popup waits
     * for onRequestPermissionsResult. Below API 23 permissions are granted at install, so the
     * popup is shown directly.
     */
    public void showPickerPopup(String permissions[]) {
        int camera = ContextCompat.checkSelfPermission(this, permissions[0]);
        int write = ContextCompat.checkSelfPermission(this, permissions[1]);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if (PackageManager.PERMISSION_GRANTED == camera && PackageManager.PERMISSION_GRANTED == write){
                popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }else {
                // The request names the two permissions explicitly instead of using the array, so
                // this list and the caller's array must stay in step.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            }
        }else {
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Only code 1001 from showPickerPopup is acted on; codes 101 and 102 pass through. When both
     * results are granted the popup is shown. Otherwise a toast and a dialog offer to open the
     * app's settings through openAppSettings. Any exception raised here is caught and ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (requestCode == 1001) {
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1]==PackageManager.PERMISSION_GRANTED) {   //判断是否有权限
                    popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                } else {
                    JMToastUtils.showToast(this,"权限被拒绝,请前往应用管理中开启权限",Toast.LENGTH_SHORT);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("请前往应用管理中开启相机和存储权限");
                    builder.setNegativeButton("知道了",null);
                    builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openAppSettings();
                        }
                    });
                    builder.show();

                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are routed. Before routing, a fresh crop destination is made from
        // the current time, e.g. 1234567890123cropImage.jpeg in the cache directory, so each crop
        // writes a new file. tempImagePath is also reset to the camera file path.
        if (resultCode == Activity.RESULT_OK) {
            final String timestamp = String.valueOf(new Date().getTime());
            cropOutputUri = Uri.fromFile(new File(getCacheDir(), timestamp + "cropImage.jpeg"));
            tempImagePath = Environment.getExternalStorageDirectory() + File.separator + ".jpeg";
            switch (requestCode) {
                //直接在此处startcrop
                case REQUEST_SELECT_PICTURE:
                    // Gallery pick: the selected image's Uri goes straight to the cropper.
                    startCrop(data.getData());
                    break;

                case REQUEST_SELECT_PICTURE2:
                    handleCropResult(data);
                    break;

                case REQUEST_SELECT_PICTURE3:
                    handleCropError(data);
                    break;
                case 1:
                    // Camera: the photo was written to tempImagePath, so cropping starts from that
                    // file.
                    startCrop(Uri.fromFile(new File(tempImagePath)));
                    break;
            }
        }
        // The superclass is called for every result, including those not matched above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent, and a view matching neither id does nothing.
        if (v.getId() == R.id.nav_icon) {
            finish();
        }
        if (v.getId() == R.id.save) {
            saveProfile();
        }
    }

}
