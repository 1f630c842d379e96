/*
 * Runs a RecyclerView feed in which position 0 is a header (a banner plus an unread-message badge,
 * built once in the constructor), the last position is a fixed-height footer, and each position
 * between them is a post shown as a common, charge, ad or coupon row. getItemViewType picks the
 * row kind from the entry's release type and charge flag, and createItemViewHolder inflates the
 * matching layout. bindViewHolder fills the shared author, content, praise and reply widgets, then
 * a per-type switch handles media, votes, coupons and ad data. User actions post requests through
 * JMSDKAPI; on success the callbacks change dataList entries in place and call refreshItem or
 * refreshData so the list redraws from that state. At most one row's reply panel is open at a
 * time, tracked in selectedHolder, and most server actions close it.
 */
package com.valvarel.teltetra.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvarel.teltetra.JMSDKHomeActivity;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.activity.JMSDKIndexInfoActivity;
import com.valvarel.teltetra.activity.JMSDK_Activity_News_Entry;
import com.valvarel.teltetra.bean.JMSDKHomeBean;
import com.valvarel.teltetra.bean.JMSDKImage;
import com.valvarel.teltetra.bean.JMSDKUserInfo;
import com.valvarel.teltetra.fragment.JMSDKHomeFragment;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.JMSDKConvertUtils;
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
import com.zejian.emotionkeyboard.utils.SpanStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.x;
import org.json.JSONException;
import org.json.JSONObject;

import thirdparty.leobert.pvselectorlib.model.PictureConfig;

public class HomeFeedAdapter2 extends RecyclerView.Adapter {

    /**
     * Fallback view type for release types getItemViewType does not recognise. At 0 it equals
     * TYPE_COMMON, so a post with an unknown release type is drawn as a plain common row.
     */
    private int defaultViewType = 0;

    /**
     * Header and footer use negative ids, which keeps them apart from the post types 0 to 3 that
     * getItemViewType derives from the data.
     */
    private final int TYPE_FOOTER = -1;
    private final int TYPE_HEADER = -2;
    private final int TYPE_COMMON = 0;
    private final int TYPE_AD = 1;
    private final int TYPE_COUPON = 2;
    private final int TYPE_CHARGE = 3;

    /**
     * When true, position 0 is the header in both getItemViewType and bindViewHolder. The item
     * count is not raised for it, so the header takes up the first entry of dataList rather than
     * an extra row.
     */
    boolean hasHeader = true;

    private LayoutInflater inflater;
    private final Context context;
    /**
     * Backing list shared with the caller. Network callbacks change and remove its entries in
     * place, and its size is the item count, so its first and last entries sit at the header and
     * footer positions.
     */
    private List<JMSDKHomeBean.JMSDKHomeData> dataList;
    /**
     * Receives reply-entry taps from post rows, and is also passed to every ReplyLogAdapter
     * created for a row's reply list.
     */
    private OnItemActionListener listener = null;

    private ImageView headerImage, headerBgView, messageIcon;
    private TextView headerNameView;
    private View headerView, footerView;
    private View messageLayout;

    /**
     * Set through setFragment. It is asked for the person info when no user is bound, and it
     * reloads messages after a praise change.
     */
    private JMSDKHomeFragment fragment;

    /**
     * 条目点击事件监听
     */
    public interface OnItemActionListener {
        /**
         * @param view     事件所在的视图
         * @param data     点击的条目
         * @param position 事件类型
         */
        void onItemAction(View view, JMSDKHomeBean.JMSDKHomeData data, int position);
    }

    /**
     * Builds the header and footer views once; every header and footer holder later wraps these
     * same two instances. homeData must not be null, because its size is logged straight away.
     */
    public HomeFeedAdapter2(final Context context, List<JMSDKHomeBean.JMSDKHomeData> homeData, OnItemActionListener listener) {
        this.dataList = homeData;
        inflater = LayoutInflater.from(context);
        this.context = context;
        LogUtil.e("====" + homeData.size() + "=======");
        this.listener = listener;

        headerView = inflater.inflate(R.layout.jmsdkindex_header, null, false);
        TextView messageCount = (TextView) headerView.findViewById(R.id.jmsdk_index_message_count);
        headerBgView = (ImageView) headerView.findViewById(R.id.jmsdk_index_header_bg);
        // The banner keeps a fixed ratio to the screen width. On a 1080-pixel-wide screen it is
        // 1080 wide and (int)(1080 × 0.544) = 587 pixels tall.
        LinearLayout.LayoutParams headerBgParams = new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(), (int) (DensityUtil.getScreenWidth() * 0.544));
        headerBgView.setLayoutParams(headerBgParams);
        headerNameView = (TextView) headerView.findViewById(R.id.jmsdk_index_header_name);
        messageIcon = (ImageView) headerView.findViewById(R.id.jmsdk_index_message_img);
        headerImage = (ImageView) headerView.findViewById(R.id.jmsdk_index_header_img);
        messageLayout = headerView.findViewById(R.id.jmsdk_index_message_layout);
        // Tapping the badge opens the message list, hides the badge and stores null message info.
        // A header built later then finds no stored messages and leaves the badge as the layout
        // declares it.
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, JMSDK_Activity_News_Entry.class));
                messageLayout.setVisibility(View.GONE);
                JMSDKUserManager.getInstance().saveMessageInfo(context, null);
            }
        });

        // The badge is filled and shown only when stored message info exists and holds at least
        // one entry that is unread. Otherwise it keeps the visibility set in the layout.
        if (JMSDKUserManager.getInstance().getMessageInfo(context) != null && JMSDKUserManager.getInstance().getMessageInfo(context).getApiResult().size() > 0) {
            int unReadCount = 0;
            // Counts the entries whose isReaded flag is false. For example, three stored messages
            // of which one is read give an unread count of 2.
            for (int i = 0; i < JMSDKUserManager.getInstance().getMessageInfo(context).getApiResult().size(); i++) {
                if (!JMSDKUserManager.getInstance().getMessageInfo(context).getApiResult().get(i).isReaded()) {
                    unReadCount++;
                }
            }
            if (unReadCount > 0) {
                messageCount.setText(unReadCount + "条新消息");
                // The avatar comes from the sender of the first stored message, which need not be
                // one of the unread ones. If it fails to load, the default home icon is shown.
                LogUtil.e("imageheader" + JMSDKUserManager.getInstance().getMessageInfo(context).getApiResult().get(0).getSendUser().getUserHead());
                Glide.with(context).load(JMSDKUserManager.getInstance().getMessageInfo(context).getApiResult().get(0).getSendUser().getUserHead() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_home_default_icon).into(messageIcon);
                messageLayout.setVisibility(View.VISIBLE);
            }

        }
        // Like the header, the footer is inflated once without a parent. It is given a
        // screen-wide, 50 dp tall layout so its size is already fixed when the list attaches it.
        footerView = inflater.inflate(R.layout.jmsdk_item_footer_view, null, false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(), DensityUtil.dip2px(50));
        footerView.setLayoutParams(params);
    }

    /**
     * Returns the single footer instance that every footer holder wraps, so changes made to it
     * through this accessor show up in the list.
     */
    public View getFooterView() {
        return footerView;
    }

    /**
     * Holds the widgets that post rows share: author, content, time, delete, praise, reply list
     * and the charge vote buttons. The media fields (musicView, imageLeft, imageRight, imageGrid,
     * videoIcon, imageLayout) are not looked up here; only the subclasses whose layouts carry
     * those views fill them.
     */
    public class BaseViewHolder2 extends RecyclerView.ViewHolder {

        protected JMSDKMoreTextView contentView;

        protected
        ImageView userAvatar, imageRight, videoIcon, imageLeft;

        protected View imageLayout, chargeOkContainer;


        protected TextView userName, praiseButton, replyButton;

        protected TextView publishTimeView, deleteView, chargeOkView, chargeBadView, replyEntryView;

        protected JMSDKRecycleView replyList;

        protected JMSDKIndexItemMusic musicView;

        protected JMSDKPraiseTextView praiseView;
        protected JMSDKNestedGridView imageGrid;


        protected View statusLayout;

        protected RelativeLayout praiseLayout;


        /**
         * Each lookup uses an id from the common row layout. findViewById returns null when a
         * layout has no view with that id, so subclasses whose layouts use other ids reassign the
         * affected fields after this constructor runs.
         */
        protected BaseViewHolder2(View itemView) {
            super(itemView);
            contentView = (JMSDKMoreTextView) itemView.findViewById(R.id.jmsdkindex_item_common_content);
            userAvatar = (ImageView) itemView.findViewById(R.id.jmsdkindex_item_common_userimg);
            userName = (TextView) itemView.findViewById(R.id.jmsdkindex_item_common_username);
            publishTimeView = (TextView) itemView.findViewById(R.id.jmsdkindex_item_status_publishtime);
            deleteView = (TextView) itemView.findViewById(R.id.jmsdkindex_item_status_delete);
            praiseButton = (TextView) itemView.findViewById(R.id.jmsdkindex_item_status_praised);
            replyButton = (TextView) itemView.findViewById(R.id.jmsdkindex_item_status_reply);
            replyList = (JMSDKRecycleView) itemView.findViewById(R.id.jmsdkindex_item_status_recycleview);
            replyEntryView = (TextView) itemView.findViewById(R.id.jmsdkindex_item_status_reply_btn);
            statusLayout = itemView.findViewById(R.id.jmsdkindex_item_status_layout);

            chargeOkView = (TextView) itemView.findViewById(R.id.jmsdkindex_item_status_charge_ok);
            chargeBadView = (TextView) itemView.findViewById(R.id.jmsdkindex_item_status_charge_bad);
            chargeOkContainer = itemView.findViewById(R.id.jmsdkindex_item_status_charge_ok_view);

            praiseView = (JMSDKPraiseTextView) itemView.findViewById(R.id.jmsdkindex_item_status_praise);
            praiseLayout = (RelativeLayout) itemView.findViewById(R.id.ll_praise);
        }
    }

    /**
     * Row for plain posts. It adds the media views that bindImages drives for images, video
     * thumbnails and music.
     */
    public class CommonViewHolder extends BaseViewHolder2 {

        public CommonViewHolder(View itemView) {
            super(itemView);
            musicView = (JMSDKIndexItemMusic) itemView.findViewById(R.id.jmsdkhome_item_music);
            imageLeft = (ImageView) itemView.findViewById(R.id.jmsdkhome_common_img);
            imageRight = (ImageView) itemView.findViewById(R.id.jmsdkhome_common_img_heng);
            imageGrid = (JMSDKNestedGridView) itemView.findViewById(R.id.jmsdkhome_common_gridview);
            videoIcon = (ImageView) itemView.findViewById(R.id.jmsdkhome_common_img_video);
            imageLayout = itemView.findViewById(R.id.jmsdkhome_common_img_layout);
        }
    }

    /**
     * Row for ad posts, whose layout uses its own set of ids. bindViewHolder skips the shared
     * binding for this type and fills these ad-specific fields in its TYPE_AD case.
     */
    public class AdViewHolder extends BaseViewHolder2 {

        private TextView moneyView, restView, restTextView, adUserName, adPublishTime, getTaskView, adChargeBadView, adChargeOkView, adReplyButton, adReplyEntry;

        private JMSDKRecycleView adReplyList;
        private JMSDKIndexItemMusic adMusicView;

        private ImageView adAvatar, adImage, adVideoIcon;
        private JMSDKNestedGridView adImageGrid;

        private View adImageLayout;
        private JMSDKMoreTextView adContentView;


        public AdViewHolder(View itemView) {
            super(itemView);
            adContentView = (JMSDKMoreTextView) itemView.findViewById(R.id.jmsdkhomead_item_common_content);
            adAvatar = (ImageView) itemView.findViewById(R.id.jmsdkhomead_item_common_userimg);
            adUserName = (TextView) itemView.findViewById(R.id.jmsdkhomead_item_common_username);
            adPublishTime = (TextView) itemView.findViewById(R.id.jmsdkhomead_item_status_publishtime);
            getTaskView = (TextView) itemView.findViewById(R.id.jmsdkhomead_item_status_gettask);
            adReplyButton = (TextView) itemView.findViewById(R.id.jmsdkhomead_item_status_reply);
            adReplyList = (JMSDKRecycleView) itemView.findViewById(R.id.jmsdkhomead_item_status_recycleview);
            adMusicView = (JMSDKIndexItemMusic) itemView.findViewById(R.id.jmsdkhomead_item_music);

            adChargeOkView = (TextView) itemView.findViewById(R.id.jmsdkhomead_item_status_charge_ok);
            adChargeBadView = (TextView) itemView.findViewById(R.id.jmsdkhomead_item_status_charge_bad);
            adReplyEntry = (TextView) itemView.findViewById(R.id.jmsdkhomead_item_status_reply_btn);
            adMusicView = (JMSDKIndexItemMusic) itemView.findViewById(R.id.jmsdkhomead_item_music);

            adImage = (ImageView) itemView.findViewById(R.id.jmsdkhomead_common_img);
            adImageGrid = (JMSDKNestedGridView) itemView.findViewById(R.id.jmsdkhomead_common_gridview);
            adVideoIcon = (ImageView) itemView.findViewById(R.id.jmsdkhomead_common_img_video);
            adImageLayout = itemView.findViewById(R.id.jmsdkhomead_common_img_layout);
            moneyView = (TextView) itemView.findViewById(R.id.jmsdkhomead_item_money);
            restTextView = (TextView) itemView.findViewById(R.id.jmsdkhomead_item_rest_text);
            restView = (TextView) itemView.findViewById(R.id.jmsdkhomead_item_rest);
            // statusLayout, praiseView and praiseLayout are reassigned after the base lookup. This
            // makes toggleReplyPanel, clearSelectedHolder and the praise binding act on the ad
            // layout's own views.
            statusLayout = itemView.findViewById(R.id.jmsdkhomead_item_status_layout);
            praiseView = (JMSDKPraiseTextView) itemView.findViewById(R.id.jmsdkhomead_item_status_praise);
            praiseLayout = (RelativeLayout) itemView.findViewById(R.id.ll_praise);

        }
    }

    /**
     * Row for coupon posts, with a claim link, a remaining-count label and one image shown in
     * either a portrait slot or a wide slot.
     */
    public class CouponViewHolder extends BaseViewHolder2 {

        private TextView couponTitleView, couponCountView;
        private ImageView couponImage, couponImageWide;

        public CouponViewHolder(View itemView) {
            super(itemView);


            couponImage = (ImageView) itemView.findViewById(R.id.jmsdkhome_coupon_img);
            couponImageWide = (ImageView) itemView.findViewById(R.id.jmsdkhome_coupon_img_heng);
            couponTitleView = (TextView) itemView.findViewById(R.id.jmsdkhome_coupon_title);
            // setFlags replaces the whole flag set, so anti-aliasing is passed along with the
            // underline to keep the title drawn smoothly.
            couponTitleView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            couponCountView = (TextView) itemView.findViewById(R.id.jmsdkhome_coupon_count);


        }
    }


    /**
     * Wraps the shared footer view. bindViewHolder binds nothing for it.
     */
    public class FooterViewHolder extends BaseViewHolder2 {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Row for paid posts. It carries the charge panel and its own ids for the music, image and
     * grid views.
     */
    public class ChargeViewHolder extends BaseViewHolder2 {
        private JMSDKItemChargeView chargeView;

        public ChargeViewHolder(View itemView) {
            super(itemView);
            chargeView = (JMSDKItemChargeView) itemView.findViewById(R.id.jmsdkhome_common_charged);
            musicView = (JMSDKIndexItemMusic) itemView.findViewById(R.id.jmsdkhome_item_music_charge);
            imageLeft = (ImageView) itemView.findViewById(R.id.jmsdkhome_common_img_charge);
            imageRight = (ImageView) itemView.findViewById(R.id.jmsdkhome_common_img_charge_heng);
            imageGrid = (JMSDKNestedGridView) itemView.findViewById(R.id.jmsdkhome_common_gridview_charge);
            // videoIcon and imageLayout use the same ids as in the common row.
            videoIcon = (ImageView) itemView.findViewById(R.id.jmsdkhome_common_img_video);
            imageLayout = itemView.findViewById(R.id.jmsdkhome_common_img_layout);

            // The vote counters are found in the shared base lookup. They are made visible once,
            // at creation, because only charge rows show them.
            chargeBadView.setVisibility(View.VISIBLE);
            chargeOkView.setVisibility(View.VISIBLE);
            chargeOkContainer.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Wraps the shared header view built in the constructor. No binding is needed, because the
     * constructor already set up its state.
     */
    public class HeaderViewHolder extends BaseViewHolder2 {

        public HeaderViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Maps each view type from getItemViewType to a layout and a holder. Header and footer reuse
     * the views built in the constructor instead of inflating new ones. An unknown type would
     * return null, but getItemViewType yields only these six ids while defaultViewType stays 0.
     */
    public BaseViewHolder2 createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder2 viewHolder = null;
        View shuoshuo;
        switch (viewType) {

            case TYPE_COMMON:
                // Inflating with the parent but attachToRoot false gives the row the
                // RecyclerView's layout params without adding it to the parent; the RecyclerView
                // attaches it later.
                shuoshuo = inflater.inflate(R.layout.jmsdkhome_item_common, parent, false);
                viewHolder = new CommonViewHolder(shuoshuo);
                break;
            case TYPE_HEADER:
                viewHolder = new HeaderViewHolder(headerView);
                break;

            case TYPE_FOOTER:
                viewHolder = new FooterViewHolder(footerView);
                break;

            case TYPE_AD:
                shuoshuo = inflater.inflate(R.layout.jmsdkhomead_item_common, parent, false);
                viewHolder = new AdViewHolder(shuoshuo);
                break;
            case TYPE_COUPON:
                shuoshuo = inflater.inflate(R.layout.jmsdkhome_item_coupon_view, parent, false);
                viewHolder = new CouponViewHolder(shuoshuo);
                break;
            case TYPE_CHARGE:
                shuoshuo = inflater.inflate(R.layout.jmsdkhome_item_common_charge, parent, false);
                viewHolder = new ChargeViewHolder(shuoshuo);
                break;

            default:
                break;
        }
        return viewHolder;

    }

    /**
     * Asks for confirmation, then deletes the post at position on the server. On success it drops
     * the entry from dataList and redraws the whole list. position is captured when the dialog is
     * built, so it must still refer to the same entry when the reply arrives. context must be a
     * JMSDKHomeActivity, because the progress dialog is shown and hidden through it.
     */
    public void showDeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认删除？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((JMSDKHomeActivity) context).showProgressDialog("", false);
                HashMap<String, Object> params = new HashMap<>();
                // The server identifies the post by two values: its business id and its dynamic
                // id.
                params.put("dynamicBusId", dataList.get(position).getDynamicBusId());
                params.put("dynamicId", dataList.get(position).getDynamicId());
                JMSDKAPI.getInstance().post(context, "v1/dynamic/del", params, new JMSDKAPI.JMSDKHttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (context != null) {
                            dataList.remove(position);
                            // A full refresh rather than a single-item removal, so every bound row
                            // rebinds and its listeners capture positions from the shortened list.
                            refreshData();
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
                        // The progress dialog is hidden here rather than in onSuccess, so it is
                        // also dismissed for requests that end without success.
                        if (context != null) {
                            ((JMSDKHomeActivity) context).hideProgressDialog();
                        }
                    }
                });
                // The confirmation dialog closes as soon as the request is queued; the progress
                // dialog covers the wait for the reply.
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
     * Adds or removes the current user's praise on a post and mirrors the change in the local
     * entry. cancel selects the cancel endpoint. The request carries the post ids and the author's
     * user id as acceptUserId. When no user is bound, the fragment is first asked for the person
     * info, and the request is still sent afterwards.
     */
    void togglePraise(final int position, final String busid, final String dynamicid, final boolean cancel) {
        if(JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId() == 0){
            fragment.getPersonInfo();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("dynamicBusId", busid);
        params.put("dynamicId", dynamicid);
        params.put("acceptUserId", dataList.get(position).getUser().getUserId());


        String url = "v1/dynamic/praise";

        if (cancel) {
            url = "/v1/dynamic/praise/cancel";
        }
        JMSDKAPI.getInstance().post(context, url, params, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (context != null) {
                    // Success is detected by a case-insensitive search for the word in the raw
                    // reply, not by reading a parsed field. Any reply that contains it anywhere
                    // counts as success.
                    if (result.toLowerCase().contains("success")) {

                        if (cancel) {
                            // Cancelling resets the flag and removes only the first praise entry
                            // whose user id matches the current user. The break stops the loop
                            // right after the removal, so the shifted indexes are never read.
                            dataList.get(position).setPraiseFlag(0);
                            JMSDKUserInfo uInfo = JMSDKUserManager.getInstance().getUserInfo(context);
                            for (int i = 0; i < dataList.get(position).getPraiseUserList().size(); i++) {
                                if (uInfo.getUserId() == dataList.get(position).getPraiseUserList().get(i).getUserId()) {
                                    dataList.get(position).getPraiseUserList().remove(i);
                                    break;
                                }
                            }
                        } else {

                            // Praising sets the flag and appends an entry built from the current
                            // user's profile. The entry is skipped when one with the same user id
                            // is already in the list, so a repeated success does not duplicate the
                            // avatar.
                            dataList.get(position).setPraiseFlag(1);
                            JMSDKHomeBean.JMSDKHomeData.DynamicUserInfoResp dynamicUserInfoResp = new JMSDKHomeBean.JMSDKHomeData.DynamicUserInfoResp();
                            JMSDKUserInfo info = JMSDKUserManager.getInstance().getUserInfo(context);
                            dynamicUserInfoResp.setUserId(info.getUserId());
                            dynamicUserInfoResp.setUserBgImg(info.getBgImg());
                            dynamicUserInfoResp.setUserHead(info.getHeadImg());
                            dynamicUserInfoResp.setUserNick(info.getNick());
                            boolean isExist = false;
                            for (int i = 0; i < dataList.get(position).getPraiseUserList().size(); i++) {
                                if (dataList.get(position).getPraiseUserList().get(i).getUserId() == info.getUserId()) {
                                    isExist = true;
                                }
                            }
                            if (!isExist) {
                                dataList.get(position).getPraiseUserList().add(dynamicUserInfoResp);
                            }


                        }
                        // Only this row is redrawn. After that, fragment.getMessage reloads the
                        // message state, which is skipped when no fragment has been set.
                        refreshItem(position);
                        if (fragment != null) {
                            fragment.getMessage();
                        }
                        // The server's retMsg is shown as a toast whether or not the praise
                        // succeeded. If the reply is not JSON or has no retMsg, no toast appears.
                        try {
                            JSONObject object = new JSONObject(result);
                            new ToastUtils().showToast(context, object.getString("retMsg"));
                        } catch (Exception e) {
                        }
                    } else {
                        try {
                            JSONObject object = new JSONObject(result);
                            new ToastUtils().showToast(context, object.getString("retMsg"));
                        } catch (Exception e) {
                        }
                    }
                    // Any open reply panel is closed once the reply arrives, whatever the outcome.
                    clearSelectedHolder();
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
     * Records which row's reply panel is open, closing the previously open one first. Passing the
     * holder that is already selected changes nothing, which lets toggleReplyPanel close that same
     * panel with its own animation.
     */
    public void setSelectedHolder(BaseViewHolder2 selectedHolder) {
        if (this.selectedHolder != selectedHolder) {
            clearSelectedHolder();

            this.selectedHolder = selectedHolder;
        }

    }

    /**
     * Binds one row in two stages: first the fields that common, charge and coupon rows share,
     * then a switch on the view type for what differs. Every listener captures position at bind
     * time, so after entries move the list must be rebound (through refreshData or refreshItem)
     * before clicks reach the right entry.
     */
    public void bindViewHolder(final BaseViewHolder2 holder, final int position) {
        // The shared stage runs only for rows between the header and the footer. With hasHeader
        // true and five entries, it runs for positions 1 to 3.
        if ((!hasHeader || position != 0) && position + 1 != dataList.size()) {


            // Ad rows skip the shared stage entirely and bind their own widgets in the TYPE_AD
            // case below.
            if (getItemViewType(position) == TYPE_AD) {

            } else {
                // A non-empty friend remark takes precedence over the author's nickname.
                holder.userName.setText(TextUtils.isEmpty(dataList.get(position).getUser().getFriendRemark()) ? dataList.get(position).getUser().getUserNick() : dataList.get(position).getUser().getFriendRemark());
                x.image().bind(holder.userAvatar, dataList.get(position).getUser().getUserHead() + OssStyle.STYLE_240_240_ALT);
                // Tapping the avatar opens the author's profile. Nothing happens when the author
                // id is 0, and when no user is bound the fragment is asked for the person info
                // instead. The profile opens as the viewer's own when the ids match; otherwise the
                // author id is passed as friendId.
                holder.userAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dataList.get(position).getUser().getUserId() != 0) {
                            if (JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId() == 0) {
                                fragment.getPersonInfo();
                            } else {
                                Log.e("", "");
                                Intent intent = new Intent(context, JMSDKIndexInfoActivity.class).putExtra("username", JMSDKUserManager.getInstance().getUserMarkName(dataList.get(position).getUser())).putExtra("headerBg", dataList.get(position).getUser().getUserBgImg())
                                        .putExtra("headerImg", dataList.get(position).getUser().getUserHead());
                                if (dataList.get(position).getUser().getUserId() == JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId()) {
                                    intent.putExtra("isMine", true);
                                } else {
                                    intent.putExtra("friendId", dataList.get(position).getUser().getUserId()).putExtra("isMine", false);
                                }
                                context.startActivity(intent);
                            }

                        }

                    }
                });
                // Same profile navigation as the avatar listener above, so the two must be changed
                // together.
                holder.userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dataList.get(position).getUser().getUserId() != 0) {
                            if (JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId() == 0) {
                                fragment.getPersonInfo();
                            } else {
                                Intent intent = new Intent(context, JMSDKIndexInfoActivity.class).putExtra("username", JMSDKUserManager.getInstance().getUserMarkName(dataList.get(position).getUser())).putExtra("headerBg", dataList.get(position).getUser().getUserBgImg())
                                        .putExtra("headerImg", dataList.get(position).getUser().getUserHead());
                                if (dataList.get(position).getUser().getUserId() == JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId()) {
                                    intent.putExtra("isMine", true);
                                } else {
                                    intent.putExtra("friendId", dataList.get(position).getUser().getUserId()).putExtra("isMine", false);
                                }
                                context.startActivity(intent);

                            }
                        }
                    }
                });
                // A new ReplyLogAdapter is attached on every bind and told which post and position
                // it belongs to. With no replies the list is hidden, so a recycled row does not
                // keep showing another post's replies.
                if (dataList.get(position).getReplyList() != null && dataList.get(position).getReplyList().size() > 0) {
                    ReplyLogAdapter logAdapter = new ReplyLogAdapter(context, dataList.get(position).getReplyList(), listener);
                    logAdapter.setHomeData(dataList.get(position), position);
                    holder.replyList.setAdapter(logAdapter);
                    holder.replyList.setVisibility(View.VISIBLE);
                } else {
                    holder.replyList.setVisibility(View.GONE);
                }
                // The expanded or collapsed state is saved on the entry, so a recycled row
                // restores it from the data rather than from the view's last state.
                holder.contentView.setOnStateChangeListener(new JMSDKMoreTextView.ExpandListener() {
                    @Override
                    public void onStateChanged(boolean isExpand) {
                        dataList.get(position).setExContent(isExpand);
                    }
                });
                // Null or empty content hides the text view and clears its text, so a recycled row
                // does not keep the previous post's content.
                if (!TextUtils.isEmpty(dataList.get(position).getContent())) {

                    SpannableString spannable = new SpannableString(": " + dataList.get(position).getContent());
                        holder.contentView.setText(dataList.get(position).getContent());
                    holder.contentView.setVisibility(View.VISIBLE);
                } else {
                    holder.contentView.setText("");
                    holder.contentView.setVisibility(View.GONE);
                }

                // Applied after the text is set, so the view takes on the entry's saved expand
                // state.
                holder.contentView.setIsExpand(dataList.get(position).isExContent());


                if (Integer.parseInt(dataList.get(position).getPraiseNum()) > 999) {



                }


                // The release time is passed through JMSDKConvertUtils.getFriendlytime before
                // display rather than shown raw.
                holder.publishTimeView.setText(JMSDKConvertUtils.getFriendlytime(dataList.get(position).getReleaseTime()));

                // Only the viewer's own posts get a delete action. The per-type rules in the
                // switch below can hide it again.
                if (JMSDKUserManager.getBindUserInfo(context).getUserId() == dataList.get(position).getUser().getUserId()) {
                    holder.deleteView.setVisibility(View.VISIBLE);
                    holder.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDeleteDialog(position);
                        }
                    });
                } else {
                    holder.deleteView.setVisibility(View.GONE);
                }
                // The reply entry stores the position in the view's tag and passes -1 as the event
                // type, so the item listener can read the row back from the view.
                holder.replyEntryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setTag(position);
                        listener.onItemAction(v, dataList.get(position), -1);
                    }
                });
                // The reply button opens or closes this row's action panel.
                holder.replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleReplyPanel(holder, position);

                    }
                });
                // The ids are read once, so the praise listeners below send the ids this row was
                // bound with.
                final String id = dataList.get(position).getDynamicId();
                final String busid = dataList.get(position).getDynamicBusId();
                // praiseFlag 0 means the post is not yet praised: the button shows the unpraised
                // icon and sends a praise. Any other value shows the praised icon and sends a
                // cancel.
                if (dataList.get(position).getPraiseFlag() == 0) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.jmsdk_item_praise);
                    // setCompoundDrawables draws with the drawable's own bounds, so the bounds are
                    // set to its minimum size first; with empty bounds the icon would not appear.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.praiseButton.setCompoundDrawables(drawable, null, null, null);
                    holder.praiseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            togglePraise(position, busid, id, false);

                        }
                    });
                    holder.praiseButton.setText("赞");
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.jmsdk_item_praised);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.praiseButton.setCompoundDrawables(drawable, null, null, null);
                    holder.praiseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            togglePraise(position, busid, id, true);

                        }
                    });
                    holder.praiseButton.setText("取消");
                }
            }

        }

        // Per-type stage. Each case first resets the visibility of its optional widgets, so a
        // recycled holder does not keep views that were shown for an earlier post.
        switch (getItemViewType(position)) {
            case TYPE_COMMON:
                CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
                // The media views are hidden first, and bindImages shows again only those the
                // post's attachments need.
                commonViewHolder.musicView.setVisibility(View.GONE);
                commonViewHolder.imageGrid.setVisibility(View.GONE);
                commonViewHolder.imageLayout.setVisibility(View.GONE);
                // The praise strip is shown only when at least one praising user exists; a null
                // list and an empty list both hide it.
                if (dataList.get(position).getPraiseUserList() == null || dataList.get(position).getPraiseUserList().size() <= 0) {
                    commonViewHolder.praiseView.setVisibility(View.GONE);
                    commonViewHolder.praiseLayout.setVisibility(View.GONE);
                } else {
                    commonViewHolder.praiseView.setUserList(context, dataList.get(position).getPraiseUserList());
                    commonViewHolder.praiseView.setVisibility(View.VISIBLE);
                    commonViewHolder.praiseLayout.setVisibility(View.VISIBLE);
                }
                // Like the charge, coupon and ad branches, this one tolerates a null enclosure
                // list.
                if (dataList.get(position).getEnclosureList() != null && dataList.get(position).getEnclosureList().size() > 0) {
                    bindImages(dataList.get(position), commonViewHolder);
                }
                // In common rows, posts with release type 3 never offer deletion, even to their
                // author.
                if (dataList.get(position).getReleaseType() == 3) {
                    commonViewHolder.deleteView.setVisibility(View.GONE);
                }
                break;
            case TYPE_FOOTER:
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

                break;
            // Same reset, praise and media steps as the common row, followed by the paid-post
            // panel and the vote counters.
            case TYPE_CHARGE:
                final ChargeViewHolder chargeViewHolder = (ChargeViewHolder) holder;
                chargeViewHolder.musicView.setVisibility(View.GONE);
                chargeViewHolder.imageGrid.setVisibility(View.GONE);
                chargeViewHolder.imageLayout.setVisibility(View.GONE);
                if (dataList.get(position).getPraiseUserList() == null || dataList.get(position).getPraiseUserList().size() <= 0) {
                    chargeViewHolder.praiseView.setVisibility(View.GONE);
                    chargeViewHolder.praiseLayout.setVisibility(View.GONE);
                } else {
                    chargeViewHolder.praiseView.setUserList(context, dataList.get(position).getPraiseUserList());
                    chargeViewHolder.praiseView.setVisibility(View.VISIBLE);
                    chargeViewHolder.praiseLayout.setVisibility(View.VISIBLE);
                }
                if (dataList.get(position).getEnclosureList() != null && dataList.get(position).getEnclosureList().size() > 0) {
                    bindImages(dataList.get(position), chargeViewHolder);
                }
                // Deletion is offered only when the pay amount is 0 and the viewer is the author,
                // and this replaces the visibility set in the shared stage. For example, the
                // author's own post with payMoney 500 hides the delete action.
                if (dataList.get(position).getChargeResp().getPayMoney() != 0 || dataList.get(position).getUser().getUserId() != JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId()) {
                    chargeViewHolder.deleteView.setVisibility(View.GONE);
                } else {
                    chargeViewHolder.deleteView.setVisibility(View.VISIBLE);
                }
                // getItemViewType yields TYPE_CHARGE only when getCharge() is 1, so this test
                // holds for rows whose type came from the current data.
                if (dataList.get(position).getCharge() == 1) {
                    chargeViewHolder.chargeView.setVisibility(View.VISIBLE);
                    // payFlag 1 makes the vote buttons interactive through bindCommentButtons. Any
                    // other value makes them unclickable, greys their text and gives them the bad3
                    // and ok3 icons.
                    if (dataList.get(position).getPayFlag() == 1) {
                        bindCommentButtons(dataList.get(position), chargeViewHolder);
                    } else {
                        chargeViewHolder.chargeBadView.setClickable(false);
                        chargeViewHolder.chargeOkView.setClickable(false);
                        chargeViewHolder.chargeBadView.setTextColor(context.getResources().getColor(R.color.jmsdk_praise3));
                        chargeViewHolder.chargeOkView.setTextColor(context.getResources().getColor(R.color.jmsdk_praise3));
                            Drawable drawable = context.getResources().getDrawable(R.drawable.jmsdk_index_item_reply_bad3);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        Drawable drawable1 = context.getResources().getDrawable(R.drawable.jmsdk_index_item_reply_ok3);
                        drawable1.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            chargeViewHolder.chargeBadView.setCompoundDrawablePadding(DensityUtil.dip2px(5));
                        chargeViewHolder.chargeBadView.setCompoundDrawables(drawable, null, null, null);
                        chargeViewHolder.chargeOkView.setCompoundDrawablePadding(DensityUtil.dip2px(5));
                        chargeViewHolder.chargeOkView.setCompoundDrawables(drawable1, null, null, null);
                    }
                    // The charge panel receives the entry and its pay flag after the buttons are
                    // set up.
                    chargeViewHolder.chargeView.bindData(dataList.get(position), dataList.get(position).getPayFlag());
                    // Counters above 999 are capped in the label: 1000 shows as 999+, while 999
                    // shows as 999.
                    if(dataList.get(position).getNegativeNum() > 999){
                        chargeViewHolder.chargeBadView.setText("999+");
                    } else {
                        chargeViewHolder.chargeBadView.setText(dataList.get(position).getNegativeNum() + "");
                    }

                    if(dataList.get(position).getPositiveNum() > 999){
                        chargeViewHolder.chargeOkView.setText("999+");
                     } else {
                     chargeViewHolder.chargeOkView.setText(dataList.get(position).getPositiveNum() + "");
                    }

                }

                break;
            case TYPE_COUPON:
                CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
                // The remaining count, the praise strip and the claim link are updated only when
                // coupon data is present.
                if (dataList.get(position).getCouponResp() != null) {
                    couponViewHolder.couponCountView.setText("(剩余" + dataList.get(position).getCouponResp().getRestNum() + ")");
                    if (dataList.get(position).getPraiseUserList() == null || dataList.get(position).getPraiseUserList().size() <= 0) {
                        couponViewHolder.praiseView.setVisibility(View.GONE);
                        couponViewHolder.praiseLayout.setVisibility(View.GONE);
                    } else {
                        couponViewHolder.praiseView.setUserList(context, dataList.get(position).getPraiseUserList());
                        couponViewHolder.praiseView.setVisibility(View.VISIBLE);
                        couponViewHolder.praiseLayout.setVisibility(View.VISIBLE);
                    }
                    // The claim link posts a claim for the entry bound here. Whether it can be
                    // tapped is decided by the state checks below.
                    couponViewHolder.couponTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            receiveCoupon(dataList.get(position));
                        }
                    });
                    // The claim state is checked in order. Unclaimed with stock left is claimable.
                    // Claimed (recCoupon 1) shows as claimed even when stock is 0. Stock 0 shows
                    // as ended. Any other combination falls back to claimable. For example,
                    // recCoupon 0 with restNum 0 reaches the third branch.
                    if (dataList.get(position).getCouponResp().getRecCoupon() == 0 && dataList.get(position).getCouponResp().getRestNum() > 0) {
                        couponViewHolder.couponCountView.setTextColor(Color.parseColor("#999999"));
                        couponViewHolder.couponTitleView.setTextColor(Color.parseColor("#2B5D8F"));
                        couponViewHolder.couponTitleView.setEnabled(true);
                        couponViewHolder.couponTitleView.setText("领取优惠券");
                    } else if (dataList.get(position).getCouponResp().getRecCoupon() == 1) {
                        couponViewHolder.couponTitleView.setTextColor(Color.parseColor("#cccccc"));
                        couponViewHolder.couponTitleView.setEnabled(false);
                        couponViewHolder.couponTitleView.setText("已领取");
                    } else if (dataList.get(position).getCouponResp().getRestNum() == 0) {
                        couponViewHolder.couponTitleView.setTextColor(Color.parseColor("#cccccc"));
                        couponViewHolder.couponTitleView.setEnabled(false);
                        couponViewHolder.couponTitleView.setText("已结束");
                    } else {
                        couponViewHolder.couponCountView.setTextColor(Color.parseColor("#999999"));
                        couponViewHolder.couponTitleView.setTextColor(Color.parseColor("#2B5D8F"));
                        couponViewHolder.couponTitleView.setEnabled(true);
                        couponViewHolder.couponTitleView.setText("领取优惠券");
                    }


                }
                // Only the first attachment is shown. Its ratio text is split on '*' into a width
                // and a height; when the text is missing or not numeric, the 10 by 20 defaults
                // keep the portrait slot. For example, '1280*720' gives 1280 > 720 and picks the
                // wide image.
                if (dataList.get(position).getEnclosureList() != null && dataList.get(position).getEnclosureList().size() > 0) {

                    int width = 10;
                    int height = 20;
                    try {
                        width = Integer.parseInt(dataList.get(position).getEnclosureList().get(0).getRatio().split("\\*")[0]);
                        height = Integer.parseInt(dataList.get(position).getEnclosureList().get(0).getRatio().split("\\*")[1]);
                    } catch (Exception e) {
                    }
                    if (width > height) {
                        couponViewHolder.couponImageWide.setVisibility(View.VISIBLE);
                        couponViewHolder.couponImage.setVisibility(View.GONE);
                        // Wide images load with STYLE_720_390_ALT appended to the url and portrait
                        // ones with STYLE_720_1280. The preview opened on tap uses the same styled
                        // url that is displayed.
                        Glide.with(context).load(dataList.get(position).getEnclosureList().get(0).getEnclosureContent() + OssStyle.STYLE_720_390_ALT).error(R.drawable.jmsdk_icon_default_jmsdk)
                                .centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(couponViewHolder.couponImageWide);
                        couponViewHolder.couponImageWide.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The preview gets a one-item list: a LocalMedia at position 0,
                                // marked checked, with type 1.
                                List<LocalMedia> listMedia = new ArrayList<>();
                                LocalMedia localMedia = new LocalMedia();
                                localMedia.setPath(dataList.get(position).getEnclosureList().get(0).getEnclosureContent() + OssStyle.STYLE_720_390_ALT);
                                localMedia.setPosition(0);
                                localMedia.setChecked(true);
                                localMedia.setType(1);
                                listMedia.add(localMedia);
                                PictureConfig.getPictureConfig().externalPicturePreview(context, 0, listMedia);
                            }
                        });
                    } else {
                        couponViewHolder.couponImage.setVisibility(View.VISIBLE);
                        couponViewHolder.couponImageWide.setVisibility(View.GONE);
                        Glide.with(context).load(dataList.get(position).getEnclosureList().get(0).getEnclosureContent() + OssStyle.STYLE_720_1280).error(R.drawable.jmsdk_icon_default_jmsdk)
                                .centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(couponViewHolder.couponImage);
                        couponViewHolder.couponImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<LocalMedia> listMedia = new ArrayList<>();
                                LocalMedia localMedia = new LocalMedia();
                                localMedia.setPath(dataList.get(position).getEnclosureList().get(0).getEnclosureContent() + OssStyle.STYLE_720_1280);
                                localMedia.setPosition(0);
                                localMedia.setChecked(true);
                                localMedia.setType(1);
                                listMedia.add(localMedia);
                                PictureConfig.getPictureConfig().externalPicturePreview(context, 0, listMedia);
                            }
                        });
                    }
                } else {
                    // With no attachments, both image views are hidden.
                    couponViewHolder.couponImage.setVisibility(View.GONE);
                    couponViewHolder.couponImageWide.setVisibility(View.GONE);
                }

                break;
            case TYPE_AD:

                final AdViewHolder adViewHolder = (AdViewHolder) holder;
                // The optional media views are reset before bindAdImages shows the ones the
                // attachments need.
                adViewHolder.adMusicView.setVisibility(View.GONE);
                adViewHolder.adImageGrid.setVisibility(View.GONE);
                adViewHolder.adImageLayout.setVisibility(View.GONE);
                if (dataList.get(position).getEnclosureList() != null && dataList.get(position).getEnclosureList().size() > 0) {
                    bindAdImages(dataList.get(position), adViewHolder);
                }
                if (dataList.get(position).getPraiseUserList() == null || dataList.get(position).getPraiseUserList().size() <= 0) {
                    adViewHolder.praiseView.setVisibility(View.GONE);
                    adViewHolder.praiseLayout.setVisibility(View.GONE);
                } else {
                    adViewHolder.praiseView.setUserList(context, dataList.get(position).getPraiseUserList());
                    adViewHolder.praiseView.setVisibility(View.VISIBLE);
                    adViewHolder.praiseLayout.setVisibility(View.VISIBLE);
                }
                adViewHolder.adUserName.setText(TextUtils.isEmpty(dataList.get(position).getUser().getFriendRemark()) ? dataList.get(position).getUser().getUserNick() : dataList.get(position).getUser().getFriendRemark());
                // The ad avatar is loaded through Glide, centre-cropped and with a fall-back
                // image, whereas the shared stage uses x.image() for other rows.
                Glide.with(context).load(dataList.get(position).getUser().getUserHead() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk)
                        .centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(((AdViewHolder) holder).adAvatar);
                // Unlike the shared stage, the ad avatar opens the profile without checking for a
                // bound user. Only an author id of 0 stops it.
                adViewHolder.adAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dataList.get(position).getUser().getUserId() != 0) {
                            Intent intent = new Intent(context, JMSDKIndexInfoActivity.class).putExtra("username", JMSDKUserManager.getInstance().getUserMarkName(dataList.get(position).getUser())).putExtra("headerBg", dataList.get(position).getUser().getUserBgImg())
                                    .putExtra("headerImg", dataList.get(position).getUser().getUserHead());
                            if (dataList.get(position).getUser().getUserId() == JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId()) {
                                intent.putExtra("isMine", true);
                            } else {
                                intent.putExtra("friendId", dataList.get(position).getUser().getUserId()).putExtra("isMine", false);
                            }
                            context.startActivity(intent);
                        }
                    }
                });
                // Tapping the task link reports a forward of this ad post through forwardAd.
                adViewHolder.getTaskView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forwardAd(dataList.get(position));


                    }
                });
                // The reply list is handled as in the shared stage, but on the ad layout's own
                // list view.
                if (dataList.get(position).getReplyList() != null && dataList.get(position).getReplyList().size() > 0) {
                    ReplyLogAdapter logAdapter = new ReplyLogAdapter(context, dataList.get(position).getReplyList(), listener);
                    logAdapter.setHomeData(dataList.get(position), position);
                    adViewHolder.adReplyList.setAdapter(logAdapter);
                    adViewHolder.adReplyList.setVisibility(View.VISIBLE);
                } else {
                    adViewHolder.adReplyList.setVisibility(View.GONE);
                }

                // The text source is chosen in order. The ad's own copy is used only when advert
                // data exists, the post has replies and the copy is non-empty. Otherwise the post
                // content is used when it is longer than one character. Otherwise the text view is
                // hidden. For example, with no replies, content "ok" is shown, while content "a"
                // hides the view.
                if (dataList.get(position).getJmsdkAadvertResp() != null && dataList.get(position).getReplyList() != null && dataList.get(position).getReplyList().size() > 0 && !TextUtils.isEmpty(dataList.get(position).getJmsdkAadvertResp().getAdContent())) {

                    // SpanStringUtils converts emotion codes in the text, measuring against the
                    // view's inner TextView.
                    SpannableString spString = SpanStringUtils.getEmotionContent(1, context, adViewHolder.adContentView.getTextView(), dataList.get(position).getJmsdkAadvertResp().getAdContent());
                    adViewHolder.adContentView.setText(spString + "");
                    adViewHolder.adContentView.setVisibility(View.VISIBLE);
                } else if (dataList.get(position).getContent() != null && !TextUtils.isEmpty(dataList.get(position).getContent()) && dataList.get(position).getContent().length() > 1) {
                    adViewHolder.adContentView.setVisibility(View.VISIBLE);
                    SpannableString spString = SpanStringUtils.getEmotionContent(1, context, adViewHolder.adContentView.getTextView(), dataList.get(position).getContent());
                    adViewHolder.adContentView.setText(spString + "");
                } else {
                    adViewHolder.adContentView.setVisibility(View.GONE);
                }


                if (Integer.parseInt(dataList.get(position).getPraiseNum()) > 999) {



                }


                adViewHolder.adPublishTime.setText(JMSDKConvertUtils.getFriendlytime(dataList.get(position).getReleaseTime()));
                // The reply button and the reply entry behave as in the shared stage, but on the
                // ad layout's views.
                adViewHolder.adReplyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleReplyPanel(adViewHolder, position);

                    }
                });
                adViewHolder.adReplyEntry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setTag(position);
                        listener.onItemAction(v, dataList.get(position), -1);
                    }
                });
                // The remaining count is provideCount minus provideNum; for example, 100 − 37
                // shows 63. The money label shows the commission converted by
                // JMSDKConvertUtils.fenToYuan. Both labels are skipped when there is no advert
                // data.
                if (dataList.get(position).getJmsdkAadvertResp() != null) {
                    adViewHolder.restView.setText((dataList.get(position).getJmsdkAadvertResp().getProvideCount() - dataList.get(position).getJmsdkAadvertResp().getProvideNum()) + "");
                    adViewHolder.moneyView.setText(JMSDKConvertUtils.fenToYuan(dataList.get(position).getJmsdkAadvertResp().getCommission()) + "");
                }
                break;


            case TYPE_HEADER:

                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

                break;
            default:
                break;
        }

    }

    /**
     * Claims the post's coupon from its publisher. When the reply contains both marker strings,
     * the local stock drops by one, the entry is marked claimed and the whole list is redrawn. For
     * example, restNum 5 becomes 4 and the link switches to the claimed state. retMsg is shown as
     * a toast whenever the reply parses as JSON.
     */
    public void receiveCoupon(final JMSDKHomeBean.JMSDKHomeData data) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dynamicBusId", data.getDynamicBusId());
        params.put("pubUserId", data.getUser().getUserId());
        JMSDKAPI.getInstance().post(context, "v1/coupon/receive", params, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (context != null) {
                    try {
                        JSONObject object = new JSONObject(result);

                        // Both strings must appear. A reply containing only one of them leaves the
                        // coupon state untouched but still shows retMsg.
                        if (result.contains("SUCCESS") && result.contains("成功")) {
                            data.getCouponResp().setRestNum(data.getCouponResp().getRestNum() - 1);
                            data.getCouponResp().setRecCoupon(1);
                            refreshData();

                        }
                        new ToastUtils().showToast(context, object.getString("retMsg"));
                    } catch (JSONException e) {
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, and the coupon state is left unchanged.
                LogUtil.e(ex.toString());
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
     * Sends a positive (1) or negative (2) vote on a paid post, or cancels the current vote (0),
     * then adjusts the counters locally. For the author's own posts the panel is closed and
     * nothing is sent. A cancel sends the entry's current comment type; a vote sends sType.
     */
    public void submitAssess(final JMSDKHomeBean.JMSDKHomeData data, final int sType) {
        if(data.getUser().getUserId() == JMSDKUserManager.getUserInfo(context).getUserId()){
            clearSelectedHolder();
            return;
        }
        String url = "v1/dynamic/assess";
        HashMap<String, Object> params = new HashMap<>();
        if (sType == 0) {
            url = "v1/dynamic/assess/cancel";
            params.put("commentType", data.getCommentType());
        } else {
            params.put("commentType", sType);
        }
        params.put("dynamicBusId", data.getDynamicBusId());
        params.put("dynamicId", data.getDynamicId());
        // The reply panel closes before the request, so the UI does not wait for the network.
        clearSelectedHolder();
        JMSDKAPI.getInstance().post(context, url, params, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (context != null) {
                    // The counters change only when the reply contains SUCCESS and also parses as
                    // JSON; a parse failure skips both the toast and the update.
                    if (result.contains("SUCCESS")) {
                        try {
                            JSONObject object1 = new JSONObject(result);
                            new ToastUtils().showToast(context, object1.getString("retMsg"));
                            // Transitions from the stored comment type. A cancel undoes whichever
                            // counter was set and resets the type to 0. Switching from positive to
                            // negative moves one count across, so positive 5 and negative 2 become
                            // 4 and 3. Voting from 0 adds one. The same-type branches (1 then 1, 2
                            // then 2) are never reached through bindCommentButtons, which sends 0
                            // when the chosen side is tapped again.
                            if (sType == 0) {
                                if (data.getCommentType() == 1) {
                                    data.setPositiveNum(data.getPositiveNum() - 1);
                                } else if (data.getCommentType() == 2) {
                                    data.setNegativeNum(data.getNegativeNum() - 1);
                                }
                                data.setCommentType(0);
                            } else {
                                if (sType == 2) {
                                    if (data.getCommentType() == 1) {
                                        data.setPositiveNum(data.getPositiveNum() - 1);
                                        data.setNegativeNum(data.getNegativeNum() + 1);
                                    } else if (data.getCommentType() == 2) {
                                        data.setNegativeNum(data.getNegativeNum() - 1);
                                    } else if (data.getCommentType() == 0) {
                                        data.setNegativeNum(data.getNegativeNum() + 1);
                                    }
                                    data.setCommentType(2);
                                } else if (sType == 1) {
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

                            }
                            // A full redraw, so the vote buttons are rebuilt from the new comment
                            // type.
                            refreshData();
                        } catch (JSONException e) {
                        }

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
     * Sets the icons and click targets of the two vote buttons from the entry's comment type. The
     * _1 icons mark the chosen side and the _2 icons the other side. Tapping the chosen side sends
     * a cancel (0); tapping the other side sends that vote. With no vote yet, both buttons show _2
     * icons, and the bad button sends 2 while the ok button sends 1.
     */
    void bindCommentButtons(final JMSDKHomeBean.JMSDKHomeData data, final BaseViewHolder2 holder) {


        // Every drawable is given explicit bounds, because setCompoundDrawables draws with them.
        Drawable bad = context.getResources().getDrawable(R.drawable.jmsdk_index_item_reply_bad1);
        bad.setBounds(0, 0, bad.getMinimumWidth(), bad.getMinimumHeight());
        Drawable ok = context.getResources().getDrawable(R.drawable.jmsdk_index_item_reply_ok1);
        ok.setBounds(0, 0, ok.getMinimumWidth(), ok.getMinimumHeight());
        Drawable bad_h = context.getResources().getDrawable(R.drawable.jmsdk_index_item_reply_bad2);
        bad_h.setBounds(0, 0, bad_h.getMinimumWidth(), bad_h.getMinimumHeight());
        Drawable ok_h = context.getResources().getDrawable(R.drawable.jmsdk_index_item_reply_ok2);
        ok_h.setBounds(0, 0, bad_h.getMinimumWidth(), bad_h.getMinimumHeight());
        Drawable bad3 = context.getResources().getDrawable(R.drawable.jmsdk_index_item_reply_bad3);
        bad3.setBounds(0, 0, bad3.getMinimumWidth(), bad3.getMinimumHeight());
        Drawable ok3 = context.getResources().getDrawable(R.drawable.jmsdk_index_item_reply_ok3);
        ok3.setBounds(0, 0, bad3.getMinimumWidth(), bad3.getMinimumHeight());


        //原始
        if (data.getCommentType() == 0) {
            holder.chargeBadView.setClickable(true);
            holder.chargeOkView.setClickable(true);
            holder.chargeBadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitAssess(data, 2);
                }
            });
            holder.chargeOkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitAssess(data, 1);
                }
            });

            holder.chargeBadView.setCompoundDrawablePadding(DensityUtil.dip2px(5));
            holder.chargeBadView.setCompoundDrawables(bad_h, null, null, null);
            holder.chargeOkView.setCompoundDrawablePadding(DensityUtil.dip2px(5));
            holder.chargeOkView.setCompoundDrawables(ok_h, null, null, null);
        } else {
            holder.chargeBadView.setClickable(true);
            holder.chargeOkView.setClickable(true);
            //好评
            if (data.getCommentType() == 1) {
                holder.chargeBadView.setCompoundDrawablePadding(DensityUtil.dip2px(5));
                holder.chargeBadView.setCompoundDrawables(bad_h, null, null, null);
                holder.chargeOkView.setCompoundDrawablePadding(DensityUtil.dip2px(5));
                holder.chargeOkView.setCompoundDrawables(ok, null, null, null);
                holder.chargeOkView.setClickable(true);
                holder.chargeOkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAssess(data, 0);
                    }
                });
                holder.chargeBadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAssess(data, 2);
                    }
                });

            }
            //差评
            else {
                // Any other stored type is treated as a negative vote: the bad button shows as
                // selected and cancels, and the ok button switches to a positive vote.
                holder.chargeBadView.setCompoundDrawablePadding(DensityUtil.dip2px(5));
                holder.chargeBadView.setCompoundDrawables(bad, null, null, null);
                holder.chargeOkView.setCompoundDrawablePadding(DensityUtil.dip2px(5));
                holder.chargeOkView.setCompoundDrawables(ok_h, null, null, null);

                holder.chargeBadView.setClickable(true);
                holder.chargeBadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAssess(data, 0);
                    }
                });
                holder.chargeOkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAssess(data, 1);
                    }
                });
            }


        }

    }

    /**
     * Sorts a post's attachments by enclosure type. Type 0 images and type 2 videos go into the
     * visual list, with a video using its videoImg as the thumbnail. Type 1 is bound to the music
     * view, and other types are ignored. One visual item is shown large in a wide or portrait
     * slot, and two or more go into an ImageGridAdapter grid. With none, the caller's hidden state
     * stays. holder must carry the media views, which common and charge rows do.
     */
    void bindImages(final JMSDKHomeBean.JMSDKHomeData data, BaseViewHolder2 holder) {
        final List<JMSDKImage> listImages = new ArrayList<>();
        holder.musicView.setVisibility(View.GONE);
        for (int i = 0; i < data.getEnclosureList().size(); i++) {
            JMSDKImage image = new JMSDKImage();
            image.setRatio(data.getEnclosureList().get(i).getRatio());
            image.setVideo(false);
            image.setImgUrl(data.getEnclosureList().get(i).getEnclosureContent());
            if (data.getEnclosureList().get(i).getEnclosureType() == 0) {
                listImages.add(image);
            } else if (data.getEnclosureList().get(i).getEnclosureType() == 1) {
                image.setImgUrl(data.getEnclosureList().get(i).getEnclosureContent());
                // With several music attachments, each one rebinds the same view, so the last one
                // is what the row shows.
                holder.musicView.bindEnclosure(data.getEnclosureList().get(i));
                holder.musicView.setVisibility(View.VISIBLE);
            } else if (data.getEnclosureList().get(i).getEnclosureType() == 2) {
                image.setVideo(true);
                image.setVideoUrl(data.getEnclosureList().get(i).getEnclosureContent());
                image.setImgUrl(data.getEnclosureList().get(i).getVideoImg());
                listImages.add(image);
            }
        }
        // The single item's ratio text is parsed as width*height; missing or malformed text keeps
        // the 10 by 20 defaults and the portrait slot. For example, '720*1280' is portrait and
        // '1920*1080' is wide.
        if (listImages.size() == 1) {
            holder.imageLayout.setVisibility(View.VISIBLE);
            int width = 10;
            int height = 20;
            try {
                width = Integer.parseInt(listImages.get(0).getRatio().split("\\*")[0]);
                height = Integer.parseInt(listImages.get(0).getRatio().split("\\*")[1]);
            } catch (Exception e) {
            }
            if (width > height) {
                holder.imageLeft.setVisibility(View.GONE);
                holder.imageRight.setVisibility(View.VISIBLE);
                // A video tap is sent as a broadcast with action com.jmsdk.video and the video url
                // as the url extra, so playback is up to whatever receiver handles that action. An
                // image tap opens the preview with the same styled url that is shown.
                if (listImages.get(0).isVideo()) {
                    holder.videoIcon.setVisibility(View.VISIBLE);
                    holder.imageRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction("com.jmsdk.video");
                            intent.putExtra("url", listImages.get(0).getVideoUrl());
                            context.sendBroadcast(intent);
                        }
                    });
                } else {
                    holder.videoIcon.setVisibility(View.GONE);
                    holder.imageRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<LocalMedia> listMedia = new ArrayList<>();
                            LocalMedia localMedia = new LocalMedia();
                            localMedia.setPath(listImages.get(0).getImgUrl() + OssStyle.STYLE_720_390_ALT);
                            localMedia.setPosition(0);
                            localMedia.setChecked(true);
                            localMedia.setType(1);
                            listMedia.add(localMedia);
                            PictureConfig.getPictureConfig().externalPicturePreview(context, 0, listMedia);
                        }
                    });
                }
                // Wide items load with STYLE_720_390_ALT and portrait ones with STYLE_720_1280,
                // centre-cropped with a fall-back image; DiskCacheStrategy.RESULT caches the
                // transformed result.
                Glide.with(context).load(listImages.get(0).getImgUrl() + OssStyle.STYLE_720_390_ALT).error(R.drawable.jmsdk_icon_default_jmsdk)
                        .centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(holder.imageRight);
            } else {
                holder.imageLeft.setVisibility(View.VISIBLE);
                holder.imageRight.setVisibility(View.GONE);
                if (listImages.get(0).isVideo()) {
                    holder.videoIcon.setVisibility(View.VISIBLE);
                    holder.imageLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction("com.jmsdk.video");
                            intent.putExtra("url", listImages.get(0).getVideoUrl());
                            context.sendBroadcast(intent);
                        }
                    });
                } else {
                    holder.videoIcon.setVisibility(View.GONE);
                    holder.imageLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<LocalMedia> listMedia = new ArrayList<>();
                            LocalMedia localMedia = new LocalMedia();
                            localMedia.setPath(listImages.get(0).getImgUrl() + OssStyle.STYLE_720_1280);
                            localMedia.setPosition(0);
                            localMedia.setChecked(true);
                            localMedia.setType(1);
                            listMedia.add(localMedia);
                            PictureConfig.getPictureConfig().externalPicturePreview(context, 0, listMedia);
                        }
                    });
                }
                Glide.with(context).load(listImages.get(0).getImgUrl() + OssStyle.STYLE_720_1280).error(R.drawable.jmsdk_icon_default_jmsdk)
                        .centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(holder.imageLeft);
            }

        } else if (listImages.size() > 1) {
            // Several items hide the single-image slot and fill the grid through a new adapter.
            holder.imageLayout.setVisibility(View.GONE);

            holder.imageGrid.setVisibility(View.VISIBLE);
            ImageGridAdapter adapter = new ImageGridAdapter(context, listImages);
            holder.imageGrid.setAdapter(adapter);

        }

    }


    /**
     * Ad-row counterpart of bindImages, with the same sorting by attachment type. No ratio is
     * read, so a single item is always shown in the one adImage slot, loaded with STYLE_720_1280,
     * while its preview opens the bare url.
     */
    void bindAdImages(final JMSDKHomeBean.JMSDKHomeData data, AdViewHolder adViewHolder) {
        final List<JMSDKImage> listImages = new ArrayList<>();
        adViewHolder.adMusicView.setVisibility(View.GONE);
        for (int i = 0; i < data.getEnclosureList().size(); i++) {
            JMSDKImage image = new JMSDKImage();
            image.setVideo(false);
            image.setImgUrl(data.getEnclosureList().get(i).getEnclosureContent());
            if (data.getEnclosureList().get(i).getEnclosureType() == 0) {
                listImages.add(image);
            } else if (data.getEnclosureList().get(i).getEnclosureType() == 1) {
                image.setImgUrl(data.getEnclosureList().get(i).getEnclosureContent());
                adViewHolder.adMusicView.bindEnclosure(data.getEnclosureList().get(i));
                adViewHolder.adMusicView.setVisibility(View.VISIBLE);
            } else if (data.getEnclosureList().get(i).getEnclosureType() == 2) {
                image.setVideo(true);
                image.setVideoUrl(data.getEnclosureList().get(i).getEnclosureContent());
                image.setImgUrl(data.getEnclosureList().get(i).getVideoImg());
                listImages.add(image);
            }
        }
        if (listImages.size() == 1) {
            adViewHolder.adImageLayout.setVisibility(View.VISIBLE);
            if (listImages.get(0).isVideo()) {
                adViewHolder.adVideoIcon.setVisibility(View.VISIBLE);
                adViewHolder.adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("com.jmsdk.video");
                        intent.putExtra("url", listImages.get(0).getVideoUrl());
                        context.sendBroadcast(intent);
                    }
                });
            } else {
                adViewHolder.adVideoIcon.setVisibility(View.GONE);
                adViewHolder.adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<LocalMedia> listMedia = new ArrayList<>();
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(listImages.get(0).getImgUrl());
                        localMedia.setPosition(0);
                        localMedia.setChecked(true);
                        localMedia.setType(1);
                        listMedia.add(localMedia);
                        PictureConfig.getPictureConfig().externalPicturePreview(context, 0, listMedia);
                    }
                });
            }
            Glide.with(context).load(listImages.get(0).getImgUrl() + OssStyle.STYLE_720_1280).error(R.drawable.jmsdk_icon_default_jmsdk)
                    .centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(adViewHolder.adImage);
        } else if (listImages.size() > 1) {
            adViewHolder.adImageLayout.setVisibility(View.GONE);
            adViewHolder.adImageGrid.setVisibility(View.VISIBLE);
            ImageGridAdapter adapter = new ImageGridAdapter(context, listImages);
            adViewHolder.adImageGrid.setAdapter(adapter);
        }
    }

    /**
     * Provides the fragment that praise and profile taps call when no user is bound; those calls
     * do not check for null, so it must be set before such taps.
     */
    public void setFragment(JMSDKHomeFragment fragment) {
        this.fragment = fragment;
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * Redraws one row; used after a praise change so that only that post rebinds.
     */
    public void refreshItem(int position) {
        if (dataList.size() == 2) {

        }
        notifyItemChanged(position);
    }

    /**
     * Opens or closes a row's action panel with a horizontal scale animation. Registering the
     * holder first closes any other row's open panel, so at most one is open. Opening makes the
     * panel visible and grows its width from 10% to full in 200 ms; closing shrinks it to zero
     * width over the same time.
     */
    public void toggleReplyPanel(final BaseViewHolder2 holder, int position) {
        setSelectedHolder(holder);
        if (holder.statusLayout.getVisibility() != View.VISIBLE) {
            holder.statusLayout.setVisibility(View.VISIBLE);

            // Only X is scaled, pivoted at the right edge (value 1 relative to the view itself),
            // so the panel expands leftwards from that edge. Y scale stays at 1, so the Y pivot
            // arguments have no visible effect.
            Animation animation = new ScaleAnimation(0.1f, 1.0f, 1.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    -1, 1f);
            animation.setDuration(200);
            // fillAfter keeps the last animation frame applied after the animation ends.
            animation.setFillAfter(true);
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(animation);
            animationSet.setFillAfter(true);
            holder.statusLayout.startAnimation(animation);
        } else {
            Animation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    -1, 1f);
            animation.setDuration(200);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (context != null) {
                        holder.statusLayout.clearAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(animation);
            animationSet.setFillAfter(true);
            holder.statusLayout.startAnimation(animation);
            // The panel is made invisible right after its animation starts. Android still draws a
            // view while it has a running animation, so the collapse plays out before the panel
            // disappears, and onAnimationEnd then clears the animation so the filled last frame
            // does not remain attached.
            holder.statusLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reports the ad post as forwarded, with appSource "android" and the post ids, then shows the
     * server's retMsg. The local data is not changed.
     */
    public void forwardAd(JMSDKHomeBean.JMSDKHomeData data) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appSource", "android");
        params.put("dynamicBusId", data.getDynamicBusId());
        params.put("dynamicId", data.getDynamicId());
        JMSDKAPI.getInstance().post(context, "v1/dynamic/ad/forward", params, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    new ToastUtils().showToast(context, object.getString("retMsg"));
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
     * The row whose action panel is open, or null. setSelectedHolder sets it and
     * clearSelectedHolder resets it.
     */
    BaseViewHolder2 selectedHolder;

    /**
     * Closes the open panel at once, without the collapse animation, and clears any fill-after
     * frame left by toggleReplyPanel.
     */
    public void clearSelectedHolder() {
        if (selectedHolder != null) {
            selectedHolder.statusLayout.setVisibility(View.INVISIBLE);
            selectedHolder.statusLayout.clearAnimation();
            selectedHolder = null;
        }
    }

    /**
     * Redraws every row; used after changes that can shift positions or change counters shown in
     * several places.
     */
    public void refreshData() {
        if (dataList.size() == 2) {

        }
        notifyDataSetChanged();
    }

    /**
     * Counts dataList as it is, so the header and footer positions are entries of the list rather
     * than extra rows.
     */
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * The order matters. The header check comes first, so a one-entry list shows only the header.
     * Next, the last position is the footer. Then the release type decides: 0 or 3 give a charge
     * row when charge is 1 and a common row otherwise, 1 gives an ad, 2 a coupon, and any other
     * value uses defaultViewType. With five entries, position 2 with release type 2 is a coupon
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        int headType = TYPE_COMMON;


        if (hasHeader && position == 0) {
            headType = TYPE_HEADER;
        } else if (position + 1 == dataList.size()) {
            headType = TYPE_FOOTER;
        } else if (dataList.get(position).getReleaseType() == 0 || dataList.get(position).getReleaseType() == 3) {

            headType = dataList.get(position).getCharge() == 1 ? TYPE_CHARGE : TYPE_COMMON;

        } else if (dataList.get(position).getReleaseType() == 1) {
            headType = TYPE_AD;
        } else if (dataList.get(position).getReleaseType() == 2) {
            headType = TYPE_COUPON;
        } else {
            headType = defaultViewType;
        }
        return headType;
    }

    /**
     * Every holder that createItemViewHolder creates extends BaseViewHolder2, so the cast holds
     * for holders this adapter built.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder2) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
