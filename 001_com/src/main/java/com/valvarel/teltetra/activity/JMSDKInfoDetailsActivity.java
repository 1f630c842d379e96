/*
 * Shows one post in detail and lets the current user praise it, reply to it, rate it, claim its
 * coupon, forward its ad task or delete it. onCreate fills homeData from one of two sources: a
 * server fetch from v1/dynamic/info when the launching intent carries a dynamicBusId string,
 * otherwise a Serializable post inside the "jmsdkHomeData" bundle extra. bindDetail renders the
 * whole screen from a post, choosing a layout by its releaseType. Each user action posts through
 * JMSDKAPI, and on success edits the post in memory and calls bindDetail again, so the in-memory
 * post is the only source of what is shown. OrderReceiver repeats the load when a broadcast
 * arrives, and onBackPressed hands the edited post back to the caller.
 */
package com.valvarel.teltetra.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvarel.teltetra.BaseActivity2;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.adapter.HomeFeedAdapter2;
import com.valvarel.teltetra.adapter.ImageGridAdapter;
import com.valvarel.teltetra.adapter.OssStyle;
import com.valvarel.teltetra.adapter.ReplyLogAdapter;
import com.valvarel.teltetra.bean.JMSDKHomeBean;
import com.valvarel.teltetra.bean.JMSDKImage;
import com.valvarel.teltetra.bean.JMSDKUserInfo;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.player.PlayerManager;
import com.valvarel.teltetra.utils.DateUtil;
import com.valvarel.teltetra.utils.JMSDKConstantUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.LogUtil;
import com.valvarel.teltetra.utils.ToastUtils;
import com.valvarel.teltetra.view.JMSDKIndexItemMusic;
import com.valvarel.teltetra.view.JMSDKItemChargeView;
import com.valvarel.teltetra.view.JMSDKMoreTextView;
import com.valvarel.teltetra.view.JMSDKNestedGridView;
import com.valvarel.teltetra.view.JMSDKPraiseTextView;
import com.valvarel.teltetra.view.JMSDKRecycleView;
import com.yalantis.ucrop.entity.LocalMedia;
import com.zejian.emotionkeyboard.fragment.EmotionMainFragment;
import com.zejian.emotionkeyboard.utils.SpanStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;

import thirdparty.leobert.pvselectorlib.model.PictureConfig;

/**
 * The activity registers itself as a layout change listener on the root layout in onResume through
 * the OnLayoutChangeListener interface.
 */
public class JMSDKInfoDetailsActivity extends BaseActivity2 implements View.OnLayoutChangeListener {

    /**
     * Created and registered in onCreate with a broadcast permission, and unregistered in
     * onDestroy only when it is non-null.
     */
    private OrderReceiver orderReceiver;
    private LinearLayout rootLayout;
    private ScrollView scrollView;
    /**
     * Built in initEmotionFragment; showReplyInput uses its editText, top bar, emoji button and
     * soft-input helpers, so it must exist before any reply input is opened.
     */
    private EmotionMainFragment emotionFragment;

    private JMSDKMoreTextView contentText;
    private TextView deleteButton;
    private TextView praiseButton;
    private TextView gettaskButton;
    private TextView chargeBadButton;
    private TextView chargeOkButton;
    private TextView replyButton;
    private TextView moneyText;
    private TextView restText;
    private TextView restNumText;
    private TextView couponTitleText;
    private TextView couponCountText;
    private TextView publishTimeText;
    private TextView usernameText;
    private TextView replySendButton;
    private RelativeLayout headerLayout;
    private RelativeLayout praiseLayout;
    private ImageView userImage;
    private ImageView couponImage;
    private ImageView couponImageLandscape;
    private ImageView chargeImage;
    private ImageView chargeImageLandscape;
    private ImageView videoIcon;
    private LinearLayout couponLayout;
    private JMSDKRecycleView repliesRecyclerView;
    private JMSDKIndexItemMusic musicView;
    private JMSDKPraiseTextView praiseUsersView;
    private JMSDKItemChargeView chargeView;
    private JMSDKNestedGridView imageGridView;
    private View gettaskView;
    private View chargeOkView;
    private View replyView;
    private View imageLayout;
    private View replyPanel;

    private Context context;
    /**
     * The post on screen. Praise, delete and reply-delete callbacks edit this object directly,
     * bindPraiseButton reads it rather than its argument, and onBackPressed returns it, so it must
     * be assigned before the first bindDetail call.
     */
    private JMSDKHomeBean.JMSDKHomeData homeData;
    /**
     * Starts as "0" and is replaced by the intent's dynamicBusId when one is present, both in
     * onCreate and in the broadcast receiver.
     */
    private String dynamicBusId = "0";
    /**
     * Full display height in pixels, filled by initScreenSize.
     */
    private int screenHeight;
    /**
     * One third of screenHeight, using integer division.
     */
    private int screenThird;

    /**
     * Reads the default display height; for example, a 1920-pixel-high display gives screenHeight
     * 1920 and screenThird 640.
     */
    private void initScreenSize() {
        WindowManager wm = getWindowManager();
        screenHeight = wm.getDefaultDisplay().getHeight();
        screenThird = screenHeight / 3;
    }

    /**
     * Opens a titleless dialog with copy and delete actions for reply number i of data; bindDetail
     * opens it only when the clicked reply was written by the bound user.
     */
    public void showReplyDialog(final int index, final JMSDKHomeBean.JMSDKHomeData data, final int i) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.jmsdk_reply_dialog, null);
        TextView copyTextView = (TextView) contentView.findViewById(R.id.jmsdk_reply_copy);
        TextView deleteTextView = (TextView) contentView.findViewById(R.id.jmsdk_reply_delete);
        copyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the text of reply i to the system clipboard through the
                    // android.content ClipboardManager, then confirms with a toast.
                    clipboardManager.setText(data.getReplyList().get(i).getContent());
                    new ToastUtils().showToast(context, "已复制");
                    dialog.dismiss();
                }
            }
        });
        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    // Skips the delete request when the activity is already finishing, so no
                    // request is started for a screen that is going away.
                    if (isFinishing()) {
                        return;
                    }
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("dynamicBusId", data.getDynamicBusId());
                    map.put("replyId", data.getReplyList().get(i).getReplyId());
                    // Sends both the post's dynamicBusId and the reply's replyId; the reply is
                    // removed locally only after the server answers.
                    JMSDKAPI.getInstance().post(context, "v1/dynamic/reply/del", map, new JMSDKAPI.JMSDKHttpCallback() {
                        @Override
                        public void onSuccess(String response) {
                            if (context != null) {
                                if (isFinishing()) {
                                    return;
                                }
                                // Removes by position i from homeData's reply list, which assumes
                                // the list has not been reordered or shortened while the request
                                // was in flight; bindDetail then rebuilds the reply adapter.
                                homeData.getReplyList().remove(i);
                                bindDetail(homeData);
                            }
                        }

                        @Override
                        public void onError(Throwable t, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(Exception cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                    // Closes the dialog as soon as the request is queued, without waiting for the
                    // response.
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * Sorts the post's enclosures into media for display: type 0 becomes an image, type 1 is a
     * music item shown in musicView, type 2 is a video represented by its cover image, and other
     * types are skipped. One collected item uses the single image layout, two or more use the
     * grid, and zero leaves both layouts as they were.
     */
    void bindEnclosures(final Context context, final JMSDKHomeBean.JMSDKHomeData data) {
        final List<JMSDKImage> images = new ArrayList<JMSDKImage>();
        // Hidden first so the music view appears only when a type 1 enclosure is found; if there
        // are several, each bindEnclosure call overwrites the previous one and the last one is
        // shown.
        musicView.setVisibility(View.GONE);
        for (int i = 0; i < data.getEnclosureList().size(); i++) {
            JMSDKImage img = new JMSDKImage();
            img.setVideo(false);
            img.setRatio(data.getEnclosureList().get(i).getRatio());
            img.setImgUrl(data.getEnclosureList().get(i).getEnclosureContent());
            // Images keep the enclosure content as their URL and are listed in server order.
            if (data.getEnclosureList().get(i).getEnclosureType() == 0) {
                images.add(img);
            } else if (data.getEnclosureList().get(i).getEnclosureType() == 1) {
                img.setImgUrl(data.getEnclosureList().get(i).getEnclosureContent());
                musicView.bindEnclosure(data.getEnclosureList().get(i));
                musicView.setVisibility(View.VISIBLE);
            } else if (data.getEnclosureList().get(i).getEnclosureType() == 2) {
                // For a video the enclosure content is the playable URL and videoImg becomes the
                // displayed image, so the thumbnail paths below work for both kinds.
                img.setVideo(true);
                img.setVideoUrl(data.getEnclosureList().get(i).getEnclosureContent());
                img.setImgUrl(data.getEnclosureList().get(i).getVideoImg());
                images.add(img);
            }

        }
        // A single media item gets the large image view, with its orientation chosen from the
        // ratio string.
        if (images.size() == 1) {
            imageLayout.setVisibility(View.VISIBLE);
            // Fallback values that make width smaller than height, so a missing or malformed ratio
            // is treated as portrait; a ratio of "1280*720" instead parses to width 1280 and
            // height 720 and is shown as landscape.
            int width = 10;
            int height = 20;
            try {
                // The asterisk is escaped because String.split takes a regular expression; any
                // parse or index failure is caught and keeps the fallback values.
                width = Integer.parseInt(images.get(0).getRatio().split("\\*")[0]);
                height = Integer.parseInt(images.get(0).getRatio().split("\\*")[1]);
            } catch (Exception e) {

            }
            // Only a strictly wider ratio uses the landscape view, so a square ratio such as
            // "500*500" is shown in the portrait view.
            if (width > height) {
                chargeImageLandscape.setVisibility(View.VISIBLE);
                chargeImage.setVisibility(View.GONE);
                // For a video the play icon overlays the image and a tap hands the video URL to
                // JMSDKUserManager.playVideo instead of opening the preview.
                if (images.get(0).isVideo()) {
                    videoIcon.setVisibility(View.VISIBLE);
                    chargeImageLandscape.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JMSDKUserManager.getInstance().playVideo(context, images.get(0).getVideoUrl());
                        }
                    });
                } else {
                    videoIcon.setVisibility(View.GONE);
                    chargeImageLandscape.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds a one-item LocalMedia list, marked checked at position 0 with
                            // type 1, and passes it to the PictureConfig external preview; the
                            // path carries the same style suffix as the thumbnail.
                            LocalMedia localMedia = new LocalMedia();
                            localMedia.setPath(images.get(0).getImgUrl() + OssStyle.STYLE_720_390_ALT);
                            localMedia.setPosition(0);
                            localMedia.setChecked(true);
                            localMedia.setType(1);
                            List<LocalMedia> selectList = new ArrayList<LocalMedia>();
                            selectList.add(localMedia);
                            PictureConfig.getPictureConfig().externalPicturePreview(context, 0, selectList);
                        }
                    });
                }
            } else {
                chargeImageLandscape.setVisibility(View.GONE);
                chargeImage.setVisibility(View.VISIBLE);
                if (images.get(0).isVideo()) {
                    videoIcon.setVisibility(View.VISIBLE);
                    chargeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JMSDKUserManager.getInstance().playVideo(context, images.get(0).getVideoUrl());
                        }
                    });
                } else {
                    videoIcon.setVisibility(View.GONE);
                    chargeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LocalMedia localMedia = new LocalMedia();
                            localMedia.setPath(images.get(0).getImgUrl() + OssStyle.STYLE_720_1280);
                            localMedia.setPosition(0);
                            localMedia.setChecked(true);
                            localMedia.setType(1);
                            List<LocalMedia> selectList = new ArrayList<LocalMedia>();
                            selectList.add(localMedia);
                            PictureConfig.getPictureConfig().externalPicturePreview(context, 0, selectList);
                        }
                    });
                }
            }
            // Loads the cover with the style suffix that matches the chosen orientation,
            // center-cropped with a cross-fade and a fallback drawable on error;
            // DiskCacheStrategy.RESULT makes Glide cache the transformed result instead of the
            // source.
            if (width > height) {
                Glide.with(JMSDKInfoDetailsActivity.this).load(images.get(0).getImgUrl() + OssStyle.STYLE_720_390_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(
                        DiskCacheStrategy.RESULT).into(chargeImageLandscape);
            } else {
                Glide.with(JMSDKInfoDetailsActivity.this).load(images.get(0).getImgUrl() + OssStyle.STYLE_720_1280).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(
                        DiskCacheStrategy.RESULT).into(chargeImage);
            }
        } else if (images.size() > 1) {
            imageLayout.setVisibility(View.GONE);
            imageGridView.setVisibility(View.VISIBLE);
            ImageGridAdapter imageGridAdapter = new ImageGridAdapter(context, images);
            imageGridView.setAdapter(imageGridAdapter);
        }
    }

    /**
     * Renders the whole screen from data, and runs again after every successful action, so it sets
     * both the visible and the hidden state of each view it touches. The releaseType picks the
     * body layout: 0 and 3 are plain or charged posts, 1 is an ad task and 2 is a coupon post.
     */
    public void bindDetail(final JMSDKHomeBean.JMSDKHomeData data) {
        Glide.with(JMSDKInfoDetailsActivity.this).load(data.getUser().getUserHead() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(userImage);
        // Shows the friend remark when one is set and falls back to the user's nickname otherwise.
        usernameText.setText(TextUtils.isEmpty(data.getUser().getFriendRemark()) ? data.getUser().getUserNick() : data.getUser().getFriendRemark());
        if (data != null) {
            // Hides the content view when the text is null or empty; otherwise the expand listener
            // writes the expanded state back into data so a later re-render restores it.
            if (data.getContent() == null || TextUtils.isEmpty(data.getContent())) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setOnStateChangeListener(new JMSDKMoreTextView.ExpandListener() {
                                                         @Override
                                                         public void onStateChanged(boolean isExpand) {
                                                             data.setExContent(isExpand);
                                                         }
                                                     }
                );
                // Runs the text through SpanStringUtils.getEmotionContent before showing it.
                contentText.setText("" + SpanStringUtils.getEmotionContent(1, this, contentText.getTextView(), data.getContent()));
                // Re-applies the saved expanded state, which matters because this method runs
                // again after each action.
                contentText.setIsExpand(data.isExContent());
            }
            // Shows the delete button only when the post's author id matches the bound user's id
            // and the releaseType is not 3.
            if (data.getUser().getUserId() == JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId() && data.getReleaseType() != 3) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            // Converts the release timestamp with DateUtil into a year-to-second date string.
            String dateString = DateUtil.timeStamp2Date(data.getReleaseTime(), "yyyy-MM-dd HH:mm:ss");
            publishTimeText.setText(dateString);
            // A praiseFlag of 1 means the current user has praised the post, so the button label
            // switches to cancel; any other value shows the praise label.
            if (data.getPraiseFlag() == 1) {
                praiseButton.setText("取消");
            } else {
                praiseButton.setText("点赞");
            }
            // Both the praise user view and its container are hidden when nobody has praised, so
            // no empty row is left on screen.
            if (data.getPraiseUserList().size() > 0) {
                praiseUsersView.setVisibility(View.VISIBLE);
                praiseLayout.setVisibility(View.VISIBLE);
                praiseUsersView.setUserList(context, data.getPraiseUserList());
            } else {
                praiseUsersView.setVisibility(View.GONE);
                praiseLayout.setVisibility(View.GONE);
            }
            // Reads homeData rather than data, so the praise button reflects the activity's post
            // even when another object was passed in.
            bindPraiseButton();
            // A new ReplyLogAdapter is built on every bind, which is how added or removed replies
            // become visible.
            if (data.getReplyList().size() > 0) {
                ReplyLogAdapter adapter = new ReplyLogAdapter(this, data.getReplyList(), new HomeFeedAdapter2.OnItemActionListener() {
                    @Override
                    public void onItemAction(View v, JMSDKHomeBean.JMSDKHomeData data, int i) {
                        // A non-negative index means a reply row was tapped: the user's own reply
                        // opens the copy and delete dialog, and someone else's reply opens input
                        // addressed to that reply. Index -1 opens a plain comment on the post.
                        if (i > -1) {
                            if (JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId() == data.getReplyList().get(i).getReplyUser().getUserId()) {
                                // The clicked view's tag must hold a numeric string, or
                                // Integer.parseInt throws.
                                showReplyDialog(Integer.parseInt(v.getTag().toString()), data, i);
                            } else {
                                showReplyInput(data, i);
                            }
                        } else {
                            showReplyInput(data, i);
                        }
                    }
                });
                // Passes -1 as the position together with the post.
                adapter.setHomeData(data, -1);
                repliesRecyclerView.setAdapter(adapter);
                repliesRecyclerView.setVisibility(View.VISIBLE);
            } else {
                repliesRecyclerView.setVisibility(View.GONE);
            }

            // Plain and charged posts show the praise, reply and rating views and then lay out
            // their enclosures.
            if (data.getReleaseType() == 0 || data.getReleaseType() == 3) {
                chargeOkView.setVisibility(View.VISIBLE);
                praiseButton.setVisibility(View.VISIBLE);
                replyView.setVisibility(View.VISIBLE);
                bindEnclosures(this, data);
                // A charge value of 1 shows both rating buttons and the charge view, which gets
                // the post and its payFlag.
                if (data.getCharge() == 1) {
                    chargeBadButton.setVisibility(View.VISIBLE);
                    chargeOkButton.setVisibility(View.VISIBLE);
                    chargeView.setVisibility(View.VISIBLE);
                    chargeView.bindData(data, data.getPayFlag());
                    if (data.getCharge() == 1) {
                        chargeView.setVisibility(View.VISIBLE);
                        // With payFlag 1 the buttons become active rating controls through
                        // bindChargeButtons; otherwise they only receive the third drawable set
                        // and no click listener is set here.
                        if (data.getPayFlag() == 1) {
                            bindChargeButtons(data);
                        } else {
                            Drawable drawableBad3 = getResources().getDrawable(R.drawable.jmsdk_index_item_reply_bad3);
                            drawableBad3.setBounds(0, 0, drawableBad3.getMinimumWidth(), drawableBad3.getMinimumHeight());
                            Drawable drawableOk3 = getResources().getDrawable(R.drawable.jmsdk_index_item_reply_ok3);
                            drawableOk3.setBounds(0, 0, drawableBad3.getMinimumWidth(), drawableBad3.getMinimumHeight());
                            chargeBadButton.setCompoundDrawablePadding(DensityUtil.dip2px(5));
                            chargeBadButton.setCompoundDrawables(drawableBad3, null, null, null);

                            chargeOkButton.setCompoundDrawablePadding(DensityUtil.dip2px(5));
                            chargeOkButton.setCompoundDrawables(drawableOk3, null, null, null);
                        }
                        chargeView.bindData(data, data.getPayFlag());
                        // Both counters are shown as plain numbers, so a rating change appears
                        // once submitAssess edits the counts and re-renders.
                        chargeBadButton.setText("" + data.getNegativeNum());
                        chargeOkButton.setText("" + data.getPositiveNum());
                    }
                }
            } else if (data.getReleaseType() == 1) {
                // Ad task posts show the task button, which calls forwardAd, plus the commission
                // and remaining count texts that onCreate hid.
                gettaskButton.setVisibility(View.VISIBLE);
                gettaskButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forwardAd(data);
                    }
                });
                gettaskView.setVisibility(View.VISIBLE);
                // When the advert response is null the texts keep whatever they held before but
                // are still made visible.
                if (data.getJmsdkAadvertResp() != null) {
                    restNumText.setText("" + data.getJmsdkAadvertResp().getProvideNum());
                    moneyText.setText("" + data.getJmsdkAadvertResp().getCommission());
                }
                moneyText.setVisibility(View.VISIBLE);
                restText.setVisibility(View.VISIBLE);
                restNumText.setVisibility(View.VISIBLE);
                bindEnclosures(this, data);
            } else if (data.getReleaseType() == 2) {
                chargeOkView.setVisibility(View.VISIBLE);
                replyView.setVisibility(View.VISIBLE);
                praiseButton.setVisibility(View.VISIBLE);
                couponLayout.setVisibility(View.VISIBLE);
                // Coupon state order: not received with stock left is claimable; received is
                // disabled as claimed; zero stock is disabled as ended; any other case, such as
                // not received with a negative stock, falls through to claimable. For example,
                // recCoupon 0 with restNum 0 skips the first branch and shows the ended state.
                if (data.getCouponResp() != null) {
                    couponCountText.setText("(剩余" + data.getCouponResp().getRestNum() + ")");
                    if (data.getCouponResp().getRecCoupon() == 0 && data.getCouponResp().getRestNum() > 0) {
                        couponCountText.setTextColor(Color.parseColor("#999999"));
                        couponTitleText.setTextColor(Color.parseColor("#2B5D8F"));
                        couponTitleText.setEnabled(true);
                        couponTitleText.setText("领取优惠券");
                    } else if (data.getCouponResp().getRecCoupon() == 1) {
                        couponTitleText.setTextColor(Color.parseColor("#cccccc"));
                        couponTitleText.setEnabled(false);
                        couponTitleText.setText("已领取");
                    } else if (data.getCouponResp().getRestNum() == 0) {
                        couponTitleText.setTextColor(Color.parseColor("#cccccc"));
                        couponTitleText.setEnabled(false);
                        couponTitleText.setText("已结束");
                    } else {
                        couponCountText.setTextColor(Color.parseColor("#999999"));
                        couponTitleText.setTextColor(Color.parseColor("#2B5D8F"));
                        couponTitleText.setEnabled(true);
                        couponTitleText.setText("领取优惠券");
                    }
                }
                // Only the first enclosure is used as the coupon picture, with the same ratio
                // parsing and portrait fallback as bindEnclosures.
                if (data.getEnclosureList().size() > 0) {
                    int width = 10;
                    int height = 20;
                    try {
                        width = Integer.parseInt(data.getEnclosureList().get(0).getRatio().split("\\*")[0]);
                        height = Integer.parseInt(data.getEnclosureList().get(0).getRatio().split("\\*")[1]);

                    } catch (Exception e) {

                    }
                    // Landscape pictures use the wide view and its style suffix, and a tap opens
                    // the one-image preview with that same URL.
                    if (width > height) {
                        couponImageLandscape.setVisibility(View.VISIBLE);
                        couponImage.setVisibility(View.GONE);
                        Glide.with(JMSDKInfoDetailsActivity.this).load(data.getEnclosureList().get(0).getEnclosureContent() + OssStyle.STYLE_720_390_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(couponImageLandscape);
                        couponImageLandscape.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<LocalMedia> selectList = new ArrayList<LocalMedia>();
                                LocalMedia localMedia = new LocalMedia();
                                localMedia.setPath(data.getEnclosureList().get(0).getEnclosureContent() + OssStyle.STYLE_720_390_ALT);
                                localMedia.setPosition(0);
                                localMedia.setChecked(true);
                                localMedia.setType(1);
                                selectList.add(localMedia);
                                PictureConfig.getPictureConfig().externalPicturePreview(context, 0, selectList);
                            }
                        });
                    } else {
                        couponImage.setVisibility(View.VISIBLE);
                        couponImageLandscape.setVisibility(View.GONE);
                        Glide.with(JMSDKInfoDetailsActivity.this).load(data.getEnclosureList().get(0).getEnclosureContent() + OssStyle.STYLE_720_1280).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(couponImage);
                        couponImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<LocalMedia> selectList = new ArrayList<LocalMedia>();
                                LocalMedia localMedia = new LocalMedia();
                                localMedia.setPath(data.getEnclosureList().get(0).getEnclosureContent() + OssStyle.STYLE_720_1280);
                                localMedia.setPosition(0);
                                localMedia.setChecked(true);
                                localMedia.setType(1);
                                selectList.add(localMedia);
                                PictureConfig.getPictureConfig().externalPicturePreview(context, 0, selectList);
                            }
                        });
                    }
                } else {
                    couponImage.setVisibility(View.GONE);
                    couponImageLandscape.setVisibility(View.GONE);
                }
                // A disabled view does not deliver clicks, so the claimed and ended states set
                // above keep this listener from calling receiveCoupon.
                couponTitleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        receiveCoupon(data);
                    }
                });
            }
        }
    }

    /**
     * Opens the emotion keyboard's input bar aimed either at a reply (index at least 0) or at the
     * post itself (index -1), installs a send handler bound to this data and index, and forces the
     * soft keyboard open.
     */
    public void showReplyInput(final JMSDKHomeBean.JMSDKHomeData data, final int index) {
        if (index > -1) {
            // The hint names the accepting user of reply number index, using the friend remark
            // followed by a colon when present and the nickname otherwise.
            emotionFragment.editText.setHint("回复 " + (TextUtils.isEmpty(data.getReplyList().get(index).getAcceptUser().getFriendRemark() ) ? data.getReplyList().get(index).getAcceptUser().getUserNick() : data.getReplyList().get(index).getAcceptUser().getFriendRemark()+":"));
        } else {
            emotionFragment.editText.setHint("评论");
        }
        // Each call replaces the editor action listener, so only the most recent data and index
        // are used when the user sends.
        emotionFragment.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (isFinishing()) {
                        return false;
                    }
                    // Text that is empty after trimming is ignored and the bar stays open.
                    if (!TextUtils.isEmpty(emotionFragment.editText.getText().toString().trim())) {
                        if (data.getReplyList() != null && data.getReplyList().size() > 0) {
                            // The raw text is passed on, and sendReply trims it before sending.
                            sendReply(data, emotionFragment.editText.getText().toString(), index);
                        } else {
                            sendReply(data, emotionFragment.editText.getText().toString(), index);
                        }
                        // The bar is closed and the text cleared right after the request is
                        // started, before any server answer arrives.
                        emotionFragment.hideSoftInput();
                        emotionFragment.ll_top_bar.setVisibility(View.GONE);
                        emotionFragment.emotion_button.setImageResource(R.drawable.jmsdk_emoticon);
                        emotionFragment.editText.setText("");
                    }
                }
                // Returning false leaves the IME action unconsumed, so the framework still applies
                // its default handling.
                return false;
            }
        });
        emotionFragment.ll_top_bar.setVisibility(View.VISIBLE);
        emotionFragment.editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which happens through
        // hideSoftInput after sending.
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);//强制显示键盘
    }

    /**
     * Posts a reply or comment and, when the server reports success, appends the returned reply to
     * data and re-renders.
     */
    public void sendReply(final JMSDKHomeBean.JMSDKHomeData data, final String content, int index) {
        // A user id of 0 starts fetchUserInfo, which runs asynchronously, so this request does not
        // wait for it.
        if (JMSDKUserManager.getInstance().getUserInfo(context).getUserId() == 0) {
            fetchUserInfo();
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        // A reply to a reply addresses the author of that reply; a comment on the post uses the
        // current user's own id as acceptUserId.
        if (index > -1) {
            map.put("acceptUserId", data.getReplyList().get(index).getReplyUser().getUserId());
        } else {
            map.put("acceptUserId", JMSDKUserManager.getInstance().getUserInfo(this).getUserId());
        }
        try {
            map.put("content", content.trim());
        } catch (Exception e) {

        }
        // Both post identifiers are sent so the server can attach the reply to this post.
        map.put("dynamicBusId", data.getDynamicBusId());
        map.put("dynamicId", data.getDynamicId());
        JMSDKAPI.getInstance().post(context, "v1/dynamic/reply", map, new JMSDKAPI.JMSDKHttpCallback() {

            @Override
            public void onSuccess(String response) {
                if (context != null) {
                    // Success is a case-sensitive substring test for "SUCCESS" on the raw
                    // response; the reply comes from the apiResult field, and a missing list is
                    // created before adding so bindDetail sees the new entry.
                    if (response.contains("SUCCESS")) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            new ToastUtils().showToast(context, jsonObject.getString("retMsg"));
                            JMSDKHomeBean.JMSDKHomeData.JMSDKReply reply = new Gson().fromJson(jsonObject.getString("apiResult"), JMSDKHomeBean.JMSDKHomeData.JMSDKReply.class);
                            if (data.getReplyList() == null) {
                                data.setReplyList(new ArrayList<>());
                            }
                            data.getReplyList().add(reply);
                            bindDetail(data);
                        } catch (JSONException e) {
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                // Any network error only shows a failure toast; nothing in data changes.
                new ToastUtils().showToast(context, "回复失败");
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
     * Praises or un-praises the post depending on isDelete, then keeps homeData's praiseFlag and
     * praise user list in step with the server answer and re-renders.
     */
    void togglePraise(final String dynamicBusId, final String dynamicId, final boolean isDelete) {
        if (JMSDKUserManager.getInstance().getUserInfo(context).getUserId() == 0) {
            fetchUserInfo();
        }
        // Collapses the reply panel at once, because the praise button is reached through that
        // panel.
        replyPanel.clearAnimation();
        replyPanel.setVisibility(View.INVISIBLE);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("dynamicBusId", dynamicBusId);
        map.put("dynamicId", dynamicId);
        // Picks the cancel endpoint when isDelete is true and the praise endpoint otherwise.
        String url = "";
        if (isDelete) {
            url = "/v1/dynamic/praise/cancel";
        } else {
            url = "v1/dynamic/praise";
        }
        JMSDKAPI.getInstance().post(context, url, map, new JMSDKAPI.JMSDKHttpCallback() {

            @Override
            public void onSuccess(String response) {
                if (context != null) {
                    if (isFinishing()) {
                        return;
                    }
                    // Unlike sendReply, this success test ignores case.
                    if (response.toLowerCase().contains("success")) {
                        if (isDelete) {
                            // A cancel clears the flag and removes the first praise entry whose
                            // user id matches the current user; at most one entry is removed.
                            homeData.setPraiseFlag(0);
                            JMSDKUserInfo userInfo = JMSDKUserManager.getInstance().getUserInfo(context);
                            for (int i = 0; i < homeData.getPraiseUserList().size(); i++) {
                                if (userInfo.getUserId() == homeData.getPraiseUserList().get(i).getUserId()) {
                                    homeData.getPraiseUserList().remove(i);
                                    break;
                                }
                            }
                        } else {
                            // A praise sets the flag and appends the user returned in apiResult,
                            // unless the user is already listed; in that case the method returns
                            // before bindDetail and the toast, so the screen is not redrawn for
                            // this response.
                            homeData.setPraiseFlag(1);
                            JMSDKUserInfo userInfo = JMSDKUserManager.getInstance().getUserInfo(context);
                            boolean isExist = false;
                            for (int i = 0; i < homeData.getPraiseUserList().size(); i++) {
                                if (userInfo.getUserId() == homeData.getPraiseUserList().get(i).getUserId()) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (isExist) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Parses apiResult as a DynamicUserInfoResp; a parse failure is
                                // swallowed and nothing is appended, but the flag is still set and
                                // rendered.
                                JMSDKHomeBean.JMSDKHomeData.DynamicUserInfoResp resp = new Gson().fromJson(jsonObject.getJSONObject("apiResult").toString(), JMSDKHomeBean.JMSDKHomeData.DynamicUserInfoResp.class);
                                homeData.getPraiseUserList().add(resp);
                            } catch (Exception e) {

                            }
                        }
                        // Re-renders and then shows the server's retMsg, which also rebinds the
                        // praise button to the opposite action.
                        bindDetail(homeData);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            new ToastUtils().showToast(JMSDKInfoDetailsActivity.this, jsonObject.getString("retMsg"));
                        } catch (Exception e) {

                        }
                    } else {
                        // On a failed response only retMsg is shown and homeData is left
                        // unchanged.
                        try {
                            String code = new JSONObject(response).get("retMsg").toString();
                            new ToastUtils().showSToast(context, code);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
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
     * Wires the two rating buttons of a paid charge post. commentType 0 means no rating, 1
     * positive and anything else negative; the selected side gets drawable set 1, the other side
     * set 2, and tapping the selected side sends type 0 to cancel.
     */
    void bindChargeButtons(final JMSDKHomeBean.JMSDKHomeData data) {
        Drawable drawableBad1 = getResources().getDrawable(R.drawable.jmsdk_index_item_reply_bad1);
        drawableBad1.setBounds(0, 0, drawableBad1.getMinimumWidth(), drawableBad1.getMinimumHeight());
        Drawable drawableOk1 = getResources().getDrawable(R.drawable.jmsdk_index_item_reply_ok1);
        drawableOk1.setBounds(0, 0, drawableOk1.getMinimumWidth(), drawableOk1.getMinimumHeight());
        Drawable drawableBad2 = getResources().getDrawable(R.drawable.jmsdk_index_item_reply_bad2);
        drawableBad2.setBounds(0, 0, drawableBad2.getMinimumWidth(), drawableBad2.getMinimumHeight());
        Drawable drawableOk2 = getResources().getDrawable(R.drawable.jmsdk_index_item_reply_ok2);
        drawableOk2.setBounds(0, 0, drawableBad2.getMinimumWidth(), drawableBad2.getMinimumHeight());
        Drawable drawableBad3 = getResources().getDrawable(R.drawable.jmsdk_index_item_reply_bad3);
        drawableBad3.setBounds(0, 0, drawableBad3.getMinimumWidth(), drawableBad3.getMinimumHeight());
        Drawable drawableOk3 = getResources().getDrawable(R.drawable.jmsdk_index_item_reply_ok3);
        drawableOk3.setBounds(0, 0, drawableBad3.getMinimumWidth(), drawableBad3.getMinimumHeight());
        // With no current rating, the negative button sends type 2 and the positive button sends
        // type 1, and both show the unselected drawables.
        if (data.getCommentType() == 0) {
            chargeBadButton.setClickable(true);
            chargeOkButton.setClickable(true);
            chargeBadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitAssess(data, 2);
                }
            });
            chargeOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitAssess(data, 1);
                }
            });

            chargeBadButton.setCompoundDrawablePadding(DensityUtil.dip2px(5));
            chargeBadButton.setCompoundDrawables(drawableBad2, null, null, null);

            chargeOkButton.setCompoundDrawablePadding(DensityUtil.dip2px(5));
            chargeOkButton.setCompoundDrawables(drawableOk2, null, null, null);
        } else {
            chargeBadButton.setClickable(true);
            chargeOkButton.setClickable(true);
            // With a positive rating, the positive button shows as selected and cancels with type
            // 0, while the negative button switches the rating to type 2.
            if (data.getCommentType() == 1) {
                chargeBadButton.setCompoundDrawablePadding(DensityUtil.dip2px(5));
                chargeBadButton.setCompoundDrawables(drawableBad2, null, null, null);

                chargeOkButton.setCompoundDrawablePadding(DensityUtil.dip2px(5));
                chargeOkButton.setCompoundDrawables(drawableOk1, null, null, null);
                chargeOkButton.setClickable(true);
                chargeOkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAssess(data, 0);
                    }
                });
                chargeBadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAssess(data, 2);
                    }
                });
            } else {
                // Any other commentType is treated as a negative rating: the negative button
                // cancels with type 0 and the positive button switches to type 1.
                chargeBadButton.setCompoundDrawablePadding(DensityUtil.dip2px(5));
                chargeBadButton.setCompoundDrawables(drawableBad1, null, null, null);

                chargeOkButton.setCompoundDrawablePadding(DensityUtil.dip2px(5));
                chargeOkButton.setCompoundDrawables(drawableOk2, null, null, null);
                chargeBadButton.setClickable(true);
                chargeBadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAssess(data, 0);
                    }
                });
                chargeOkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAssess(data, 1);

                    }
                });
            }
        }
    }

    /**
     * Submits or cancels a rating for data; the post's author only gets the panel collapsed and no
     * request is sent.
     */
    public void submitAssess(final JMSDKHomeBean.JMSDKHomeData data, final int type) {
        if (data.getUser().getUserId() == JMSDKUserManager.getUserInfo(context).getUserId()) {
            replyPanel.setVisibility(View.INVISIBLE);
            replyPanel.clearAnimation();
        } else {
            int myType = type;
            String url = "v1/dynamic/assess/";
            HashMap<String, Object> map = new HashMap<String, Object>();
            // A cancel goes to the cancel endpoint and sends the current commentType so the server
            // knows which rating to remove; otherwise the new type itself is sent.
            if (myType == 0) {
                url = "v1/dynamic/assess/cancel";
                map.put("commentType", data.getCommentType());
            } else {
                map.put("commentType", myType);
            }
            map.put("dynamicBusId", data.getDynamicBusId());
            map.put("dynamicId", data.getDynamicId());
            JMSDKAPI.getInstance().post(this, url, map, new JMSDKAPI.JMSDKHttpCallback() {
                @Override
                public void onSuccess(String response) {
                    // The panel is collapsed on every success callback, even when the response is
                    // not a success.
                    replyPanel.setVisibility(View.INVISIBLE);
                    replyPanel.clearAnimation();
                    if (context != null) {
                        // On a "SUCCESS" response the counters are adjusted locally from the old
                        // commentType and the requested type, with no new data fetched. For
                        // example, with commentType 1, positive 5 and negative 2, a type 2 request
                        // gives positive 4, negative 3 and commentType 2.
                        boolean isSuccess = response.contains("SUCCESS");
                        JSONObject jsonObject = null;
                        try {
                            if (isSuccess) {
                                jsonObject = new JSONObject(response);
                                new ToastUtils().showToast(context, jsonObject.getString("retMsg"));
                                // A cancel takes one from whichever counter matched the old rating
                                // and resets commentType to 0.
                                if (type == 0) {
                                    if (data.getCommentType() == 1) {
                                        data.setPositiveNum(data.getPositiveNum() - 1);
                                    } else if (data.getCommentType() == 2) {
                                        data.setNegativeNum(data.getNegativeNum() - 1);
                                    }
                                    data.setCommentType(0);
                                } else if (type == 2) {
                                    if (data.getCommentType() == 1) {
                                        data.setPositiveNum(data.getPositiveNum() - 1);
                                        data.setNegativeNum(data.getNegativeNum() + 1);
                                    } else if (data.getCommentType() == 2) {
                                        data.setNegativeNum(data.getNegativeNum() - 1);
                                    } else if (data.getCommentType() == 0) {
                                        data.setNegativeNum(data.getNegativeNum() + 1);
                                    }
                                    data.setCommentType(2);
                                } else if (type == 1) {
                                    if (data.getCommentType() == 1) {
                                        data.setPositiveNum(data.getPositiveNum() - 1);
                                    } else if (data.getCommentType() == 2) {
                                        data.setPositiveNum(data.getPositiveNum() + 1);
                                        data.setNegativeNum(data.getNegativeNum() - 1);
                                    } else if (data.getCommentType() == 0) {
                                        data.setPositiveNum(data.getPositiveNum() + 1);
                                    }
                                    data.setCommentType(1);
                                }
                                // Re-rendering also calls bindChargeButtons again when payFlag is
                                // 1, so the listeners follow the new commentType.
                                bindDetail(data);
                            }
                        } catch (JSONException e) {
                        }
                    }
                }

                @Override
                public void onError(Throwable t, boolean isOnCallback) {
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

    /**
     * Asks for confirmation and, if confirmed, deletes the whole post on the server.
     */
    public void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认删除？");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("dynamicBusId", homeData.getDynamicBusId());
                map.put("dynamicId", homeData.getDynamicId());
                JMSDKAPI.getInstance().post(context, "v1/dynamic/del", map, new JMSDKAPI.JMSDKHttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (context != null) {
                            // Success here means the raw response contains "0000"; the caller then
                            // gets RESULT_OK with the list position taken from the launching
                            // intent (0 when absent), and the activity finishes.
                            if (response.contains("0000")) {
                                try {
                                    String code = new JSONObject(response).get("retMsg").toString();
                                    new ToastUtils().showSToast(context, code);
                                    setResult(RESULT_OK, new Intent().putExtra("position", getIntent().getIntExtra("position", 0)));
                                    finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    String code = new JSONObject(response).get("retMsg").toString();
                                    new ToastUtils().showSToast(context, code);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t, boolean isOnCallback) {
                    }

                    @Override
                    public void onCancelled(Exception cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                // The dialog closes once the request is queued, without waiting for the answer.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Claims the coupon of data, sending the post id and the publisher's user id.
     */
    public void receiveCoupon(final JMSDKHomeBean.JMSDKHomeData data) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("dynamicBusId", data.getDynamicBusId());
        map.put("pubUserId", data.getUser().getUserId());
        JMSDKAPI.getInstance().post(context, "v1/coupon/receive", map, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String response) {
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Both retState "success" and retCode "0000" must match, ignoring case. Only
                    // then is the stock lowered and the coupon marked received; for example,
                    // restNum 3 becomes 2 and bindDetail shows the claimed state.
                    if (jsonObject.getString("retState").toLowerCase().equals("success") && jsonObject.getString("retCode").toLowerCase().equals("0000")) {
                        data.getCouponResp().setRestNum(data.getCouponResp().getRestNum() - 1);
                        data.getCouponResp().setRecCoupon(1);
                        bindDetail(data);
                    }
                    // The server message is shown whether or not the claim succeeded.
                    new ToastUtils().showToast(context, jsonObject.getString("retMsg"));
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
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
     * Reloads the post when a "com.valvarel.order" broadcast arrives, using the same two sources as
     * onCreate.
     */
    public class OrderReceiver extends BroadcastReceiver {

        /**
         * Inside onReceive the context parameter hides the activity's field, so the request below
         * uses the context the broadcast was delivered with.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registered in onCreate carries only this action; the check keeps any
            // other action from triggering a reload.
            if ("com.valvarel.order".equals(action)) {
                //接收到广播，更新详情数据
                if (getIntent() != null && !TextUtils.isEmpty((getIntent().getStringExtra("dynamicBusId")))) {
                    dynamicBusId = getIntent().getStringExtra("dynamicBusId");
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // The id is sent under the key "dynamicBugId", the same key onCreate uses for
                    // this endpoint.
                    map.put("dynamicBugId", dynamicBusId);
                    JMSDKAPI.getInstance().post(context, "v1/dynamic/info", map, new JMSDKAPI.JMSDKHttpCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // homeData is replaced by the freshly parsed post before
                                // rendering, so earlier local edits are dropped; any parse or
                                // binding exception is swallowed.
                                homeData = new Gson().fromJson(jsonObject.getString("apiResult"), JMSDKHomeBean.JMSDKHomeData.class);
                                bindDetail(homeData);
                                if (homeData != null) {
                                    // The reply, send and delete listeners are installed again
                                    // because the post object changed; they read homeData when
                                    // clicked.
                                    replyButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            toggleReplyPanel();
                                        }
                                    });
                                    replySendButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showReplyInput(homeData, -1);
                                            replyPanel.clearAnimation();
                                            replyPanel.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    deleteButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            confirmDelete();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Throwable t, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(Exception cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                } else {
                    // This path needs the "jmsdkHomeData" bundle extra, or it throws. Unlike
                    // onCreate, a charged post has payFlag forced to 1 here, so bindDetail makes
                    // the rating buttons active.
                    homeData = (JMSDKHomeBean.JMSDKHomeData) getIntent().getBundleExtra("jmsdkHomeData").getSerializable("jmsdkHomeData");
                    if (homeData.getCharge() == 1) {
                        homeData.setPayFlag(1);
                    }
                    bindDetail(homeData);
                    if (homeData != null) {
                        replyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toggleReplyPanel();
                            }
                        });
                        replySendButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showReplyInput(homeData, -1);
                                replyPanel.clearAnimation();
                                replyPanel.setVisibility(View.INVISIBLE);
                            }
                        });
                        deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDelete();
                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * Expands or collapses the reply panel with a horizontal scale animation anchored at the
     * panel's right edge. Y scales from 1 to 1, so the vertical pivot arguments do not change the
     * result.
     */
    public void toggleReplyPanel() {
        if (replyPanel.getVisibility() != View.VISIBLE) {
            // The panel is made visible before the expand animation starts, so the animation runs
            // on a view that is drawn.
            replyPanel.setVisibility(View.VISIBLE);
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    0.1f,//X轴的初始值
                    1f,//X轴缩放结束值
                    1f,//Y轴初始值
                    1f,//Y轴缩放结束值
                    Animation.RELATIVE_TO_SELF,//缩放中心X轴坐标模式
                    1,//缩放中心X轴坐标
                    -1,//缩放中心y轴坐标模式
                    1//缩放中心y轴坐标
            );
            scaleAnimation.setDuration(200);//时间
            // Fill-after keeps the panel at full width once the 200 ms expansion ends.
            scaleAnimation.setFillAfter(true);//结束后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
            AnimationSet set = new AnimationSet(false);//不共享插值器
            set.addAnimation(scaleAnimation);

            set.setFillAfter(true);
            replyPanel.startAnimation(scaleAnimation);
        } else {
            // Collapse scales X from 1 to 0 over 200 ms toward the right edge.
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    1f,//X轴的初始值
                    0f,//X轴缩放结束值
                    1f,//Y轴初始值
                    1f,//Y轴缩放结束值
                    Animation.RELATIVE_TO_SELF,//缩放中心X轴坐标模式
                    1,//缩放中心X轴坐标
                    -1,//缩放中心y轴坐标模式
                    1//缩放中心y轴坐标
            );
            scaleAnimation.setDuration(200);//时间
            scaleAnimation.setFillAfter(true);//结束后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (context != null) {
                        // Clears the finished animation, so the fill-after state no longer applies
                        // to the now invisible panel.
                        replyPanel.clearAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            AnimationSet set = new AnimationSet(false);//不共享插值器
            set.addAnimation(scaleAnimation);
            set.setFillAfter(true);
            replyPanel.startAnimation(scaleAnimation);
            // Visibility turns INVISIBLE right after the animation starts; a parent still draws a
            // child that has an animation attached, so the collapse stays on screen until the
            // animation is cleared. Because the check above tests visibility, a tap during the
            // collapse expands the panel again.
            replyPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends a forward request for an ad task post, tagged with appSource "android", and shows the
     * server message; the local post is not changed.
     */
    public void forwardAd(final JMSDKHomeBean.JMSDKHomeData data) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("appSource", "android");
        map.put("dynamicBusId", data.getDynamicBusId());
        map.put("dynamicId", data.getDynamicId());
        JMSDKAPI.getInstance().post(context, "v1/dynamic/ad/forward", map, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    new ToastUtils().showToast(context, jsonObject.getString("retMsg"));
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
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
     * Sets the praise button's icon and click action from homeData's praiseFlag: 0 shows the
     * unpraised icon and praises on tap, any other value shows the praised icon and cancels. The
     * ids are read once here, so the listener keeps the values from bind time.
     */
    public void bindPraiseButton() {
        final String dynamicId = homeData.getDynamicId();
        final String dynamicBusId = homeData.getDynamicBusId();
        if (homeData.getPraiseFlag() == 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.jmsdk_item_praise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            praiseButton.setCompoundDrawables(drawable, null, null, null);
            praiseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePraise(dynamicBusId, dynamicId, false);
                }
            });
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.jmsdk_item_praised);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            praiseButton.setCompoundDrawables(drawable, null, null, null);
            praiseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePraise(dynamicBusId, dynamicId, true);
                }
            });
        }
    }

    /**
     * Puts the emotion keyboard fragment into its container, bound to the scroll view; the bundle
     * flags link it to its edit text and keep the bar's edit text and button shown.
     */
    public void initEmotionFragment() {
        //把表情面板Fragment添加到FragmentActivity
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", true);
        //隐藏控件
        bundle.putBoolean("hide bar's editText and btn", false);
        emotionFragment = EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionFragment.bindToContentView(scrollView);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionFragment);
        // commit schedules the transaction instead of running it immediately; showReplyInput is
        // reached only from later clicks.
        transaction.commit();
    }

    /**
     * Fetches the current user's profile and stores it through JMSDKUserManager.saveUserInfo;
     * callers use it when the cached user id is 0.
     */
    public void fetchUserInfo() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        JMSDKAPI.getInstance().post(this, "v1/user/myInfo/get", map, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String response) {
                // Logs the full response body.
                LogUtil.e("InfoDetails", "获取用户信息:" + response);
                if (context != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String userInfo = jsonObject.getString("apiResult");
                        // apiResult is parsed into JMSDKUserInfo, and only a non-null result is
                        // saved; parse errors are swallowed.
                        JMSDKUserInfo user = new Gson().fromJson(userInfo, JMSDKUserInfo.class);
                        if (user != null) {
                            JMSDKUserManager.getInstance().saveUserInfo(JMSDKInfoDetailsActivity.this, user);
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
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
     * Returns the possibly edited post and its list position with result code 1001, so the calling
     * list can refresh that item. The header back icon calls finish directly and sets no result.
     */
    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("jmsdkHomeData", homeData);
        bundle.putInt("position", getIntent().getIntExtra("position", 0));
        Intent intent = new Intent();
        intent.putExtra("jmsdkHomeData", bundle);
        setResult(1001, intent);
        JMSDKInfoDetailsActivity.this.finish();
    }

    /**
     * Builds the screen, registers the order broadcast receiver, looks up every view, and then
     * loads the post from the network or from the intent bundle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsdk_activity_info_detail);
        findViewById(R.id.nav_icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView = (TextView) findViewById(R.id.jmsdk_act_header_title);
        textView.setText("详情");
        findViewById(R.id.jmsdk_act_header_news).setVisibility(View.GONE);
        // Assigned before any network call or dialog, because those use this field as their
        // context.
        context = this;
        orderReceiver = new OrderReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valvarel.order");
        // The permission argument means only senders holding that permission can deliver the
        // broadcast to this receiver.
        registerReceiver(orderReceiver, intentFilter, "citizenbroadcastjmsdk.permission", null);
        rootLayout = (LinearLayout) findViewById(R.id.ll_pinglun_root);
        scrollView = (ScrollView) findViewById(R.id.sv);
        headerLayout = (RelativeLayout) findViewById(R.id.header);
        headerLayout.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));
        contentText = (JMSDKMoreTextView) findViewById(R.id.jmsdkhomead_item_common_content);
        userImage = (ImageView) findViewById(R.id.jmsdkhomead_item_common_userimg);
        usernameText = (TextView) findViewById(R.id.jmsdkhomead_item_common_username);
        publishTimeText = (TextView) findViewById(R.id.jmsdkdetailsinfo_publishtime);
        praiseButton = (TextView) findViewById(R.id.jmsdkdetailsinfo_praise);
        gettaskButton = (TextView) findViewById(R.id.jmsdkdetailsinfo_gettask);
        publishTimeText = (TextView) findViewById(R.id.jmsdkdetailsinfo_publishtime);
        replyButton = (TextView) findViewById(R.id.jmsdkdetailsinfo_reply);
        replySendButton = (TextView) findViewById(R.id.jmsdkdetailsinfo_reply_btn);
        praiseUsersView = (JMSDKPraiseTextView) findViewById(R.id.jmsdkindex_item_status_praise);
        praiseLayout = (RelativeLayout) findViewById(R.id.ll_praise);
        repliesRecyclerView = (JMSDKRecycleView) findViewById(R.id.jmsdkdetailsinfo_recycleview);
        // A single-span grid with vertical scrolling turned off, so the reply list lays out fully
        // inside the outer scroll view.
        repliesRecyclerView.setLayoutManager(new GridLayoutManager(context, 1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        musicView = (JMSDKIndexItemMusic) findViewById(R.id.jmsdkhomead_item_music);
        chargeOkButton = (TextView) findViewById(R.id.jmsdkdetailsinfo_charge_ok);
        chargeBadButton = (TextView) findViewById(R.id.jmsdkdetailsinfo_charge_bad);
        chargeView = (JMSDKItemChargeView) findViewById(R.id.jmsdkinfo_common_charged);
        chargeImage = (ImageView) findViewById(R.id.jmsdkinfo_common_img_charge);
        chargeImageLandscape = (ImageView) findViewById(R.id.jmsdkinfo_common_img_charge_heng);
        imageGridView = (JMSDKNestedGridView) findViewById(R.id.jmsdkinfo_common_gridview_charge);
        videoIcon = (ImageView) findViewById(R.id.jmsdkinfo_common_img_video);
        imageLayout = findViewById(R.id.jmsdkinfo_common_img_layout);
        couponLayout = (LinearLayout) findViewById(R.id.jmsdkinfo_coupon_layout);
        moneyText = (TextView) findViewById(R.id.jmsdkhomead_item_money);
        restText = (TextView) findViewById(R.id.jmsdkhomead_item_rest_text);
        restNumText = (TextView) findViewById(R.id.jmsdkhomead_item_rest);
        // These ad task texts stay hidden unless bindDetail takes the releaseType 1 branch.
        moneyText.setVisibility(View.GONE);
        restText.setVisibility(View.GONE);
        restNumText.setVisibility(View.GONE);
        couponImage = (ImageView) findViewById(R.id.jmsdkinfo_coupon_image);
        couponImageLandscape = (ImageView) findViewById(R.id.jmsdkinfo_coupon_image_heng);
        couponTitleText = (TextView) findViewById(R.id.jmsdkinfo_coupon_title);
        // setFlags replaces the paint flags, so both underline and anti-aliasing are passed
        // together.
        couponTitleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        couponCountText = (TextView) findViewById(R.id.jmsdkinfo_coupon_count);
        deleteButton = (TextView) findViewById(R.id.jmsdkdetailsinfo_delete);
        replyPanel = findViewById(R.id.jmsdkdetailsinfo_layout);
        gettaskView = findViewById(R.id.jmsdkdetailsinfo_gettask_view);
        chargeOkView = findViewById(R.id.jmsdkdetailsinfo_charge_ok_view);
        replyView = findViewById(R.id.jmsdkdetailsinfo_reply_view);
        // The emotion fragment and screen size are set up before the post is loaded.
        initEmotionFragment();
        initScreenSize();

        // On the network path homeData stays null until the response arrives, and the action
        // listeners are installed only after a successful parse, so the buttons do nothing before
        // then.
        if (getIntent() != null && !TextUtils.isEmpty((getIntent().getStringExtra("dynamicBusId")))) {
            dynamicBusId = getIntent().getStringExtra("dynamicBusId");
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("dynamicBugId", dynamicBusId);
            JMSDKAPI.getInstance().post(context, "v1/dynamic/info", map, new JMSDKAPI.JMSDKHttpCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        homeData = new Gson().fromJson(jsonObject.getString("apiResult"), JMSDKHomeBean.JMSDKHomeData.class);
                        bindDetail(homeData);
                        if (homeData != null) {
                            replyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toggleReplyPanel();
                                }
                            });
                            replySendButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showReplyInput(homeData, -1);
                                    replyPanel.clearAnimation();
                                    replyPanel.setVisibility(View.INVISIBLE);
                                }
                            });
                            deleteButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDelete();
                                }
                            });
                        }

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Throwable t, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Exception cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            // Requires the "jmsdkHomeData" bundle extra when no dynamicBusId is given; the post is
            // rendered immediately and its payFlag is kept as received.
            homeData = (JMSDKHomeBean.JMSDKHomeData) getIntent().getBundleExtra("jmsdkHomeData").getSerializable("jmsdkHomeData");
            bindDetail(homeData);
            if (homeData != null) {
                replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleReplyPanel();
                    }
                });
                replySendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showReplyInput(homeData, -1);
                        replyPanel.clearAnimation();
                        replyPanel.setVisibility(View.INVISIBLE);
                    }
                });
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete();
                    }
                });
            }
        }
    }

    /**
     * Releases the shared PlayerManager and unregisters the order receiver when the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerManager.getInstance().release();
        if (orderReceiver != null) {
            unregisterReceiver(orderReceiver);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    /**
     * Collapses the reply panel without animation whenever the activity pauses; any exception is
     * swallowed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            replyPanel.clearAnimation();
            replyPanel.setVisibility(View.INVISIBLE);
        } catch (Exception e) {

        }
    }

    /**
     * Adds the activity as a layout change listener on the root layout each time it resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        rootLayout.addOnLayoutChangeListener(this);
    }
}
