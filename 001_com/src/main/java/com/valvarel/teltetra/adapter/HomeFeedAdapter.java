/*
 * Binds a list of ad-backed feed posts to a RecyclerView. Each row shows the poster's name and
 * avatar, emoticon text, attached pictures, video or music, praise users, replies, the commission
 * and remaining order count, and buttons to pay for or forward the ad. getItemViewType marks the
 * last list position as the footer, and onCreateViewHolder and onBindViewHolder delegate to
 * createItemHolder and bindItemHolder, which hands attachments to bindEnclosures. A forward click
 * runs forwardAd, which posts to the server, updates the item in place on success and rebinds that
 * row. currentHolder tracks the single row whose action menu toggleActionMenu last opened.
 */
package com.valvarel.teltetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.activity.JMSDKIndexInfoActivity;
import com.valvarel.teltetra.activity.JMSDKPayMoneyActivity;
import com.valvarel.teltetra.bean.JMSDKHomeBean.JMSDKHomeData;
import com.valvarel.teltetra.bean.JMSDKImage;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.JMSDKConvertUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.LogUtil;
import com.valvarel.teltetra.utils.ToastUtils;
import com.valvarel.teltetra.view.JMSDKIndexItemMusic;
import com.valvarel.teltetra.view.JMSDKMoreTextView;
import com.valvarel.teltetra.view.JMSDKNestedGridView;
import com.valvarel.teltetra.view.JMSDKPraiseTextView;
import com.valvarel.teltetra.view.JMSDKRecycleView;
import com.valvarel.teltetra.view.dialog.LoadingDialog;
import com.yalantis.ucrop.entity.LocalMedia;
import com.zejian.emotionkeyboard.utils.SpanStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.json.JSONObject;

import thirdparty.leobert.pvselectorlib.model.PictureConfig;

/**
 * Uses the raw RecyclerView.Adapter type, so onBindViewHolder casts every holder to
 * FeedViewHolder; createItemHolder only builds that class or its FooterViewHolder subclass, so the
 * cast holds.
 */
public class HomeFeedAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType; only TYPE_FOOTER and TYPE_ITEM are ever
     * produced there.
     */
    private final int TYPE_FOOTER = -1;
    private final int TYPE_EMPTY = -2;
    private final int TYPE_ITEM = 1;
    /**
     * Created on the first showLoading call and reused afterwards, so one dialog serves every
     * forward request made through this adapter.
     */
    LoadingDialog loadingDialog;
    /**
     * The caller's list is stored as given, not copied; forwardAd writes into its items, and edits
     * made by the caller appear after a notify call.
     */
    private List<JMSDKHomeData> dataList;
    private LayoutInflater inflater;
    private final Context context;
    /**
     * A single view instance, inflated once in the constructor and handed to every footer holder.
     */
    private View footerView;
    /**
     * Receives comment-button clicks with action -1 and is also passed to each row's ReplyAdapter.
     */
    private ItemActionListener listener = null;
    public interface ItemActionListener {
        void onItemAction(View view, JMSDKHomeData data, int action);
    }
    public HomeFeedAdapter(Context context, List<JMSDKHomeData> dataList, ItemActionListener listener){
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
        // Inflated without a parent, so the explicit layout params below must supply its size.
        this.footerView = this.inflater.inflate(R.layout.jmsdk_item_footer_view, null, false);
        // The footer spans the full screen width and is 50 dp high, converted to pixels for the
        // device density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(), DensityUtil.dip2px(50));
        this.footerView.setLayoutParams(layoutParams);
    }

    /**
     * Exposes the shared footer instance so the owner can update it directly; bindItemHolder
     * leaves footer rows untouched.
     */
    public View getFooterView() {
        return footerView;
    }

    /**
     * Caches each child view of a feed row once at creation so binding does not search the view
     * tree again; menuLayout is the action menu that toggleActionMenu animates.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder {
        private JMSDKMoreTextView contentText;
        private ImageView avatarView;
        private TextView nameText;
        private TextView timeText;
        private TextView forwardButton;
        private TextView replyButton;
        private TextView payButton;
        private TextView commentButton;
        private JMSDKRecycleView replyRecycler;
        private JMSDKIndexItemMusic musicView;

        private TextView chargeOkText;
        private TextView chargeBadText;

        private ImageView singleImage;
        private ImageView singleWideImage;
        private JMSDKNestedGridView imageGridView;
        private ImageView videoIcon;
        private View imageLayout;

        private TextView moneyText;
        private TextView restLabelText;
        private TextView restCountText;

        private View menuLayout;

        private JMSDKPraiseTextView praiseView;
        private RelativeLayout praiseLayout;

        public FeedViewHolder(View itemView) {
            super(itemView);
            contentText = (JMSDKMoreTextView) itemView.findViewById(R.id.jmsdkhomead_item_common_content);
            avatarView = (ImageView) itemView.findViewById(R.id.jmsdkhomead_item_common_userimg);
            nameText = (TextView) itemView.findViewById(R.id.jmsdkhomead_item_common_username);
            timeText = (TextView) itemView.findViewById(R.id.jmsdkhomead_item_status_publishtime);
            forwardButton = itemView.findViewById(R.id.jmsdkhomead_item_status_gettask);
            replyButton = itemView.findViewById(R.id.jmsdkhomead_item_status_reply);
            payButton = itemView.findViewById(R.id.jmsdkhomead_item_status_pay);
            commentButton = itemView.findViewById(R.id.jmsdkhomead_item_status_reply_btn);
            replyRecycler = itemView.findViewById(R.id.jmsdkhomead_item_status_recycleview);
            musicView = itemView.findViewById(R.id.jmsdkhomead_item_music);

            chargeOkText = itemView.findViewById(R.id.jmsdkhomead_item_status_charge_ok);
            chargeBadText = itemView.findViewById(R.id.jmsdkhomead_item_status_charge_bad);

            musicView = (JMSDKIndexItemMusic) itemView.findViewById(R.id.jmsdkhomead_item_music);

            singleImage = itemView.findViewById(R.id.jmsdkhomead_common_img);
            singleWideImage = itemView.findViewById(R.id.jmsdkhomead_common_img_heng);
            imageGridView = itemView.findViewById(R.id.jmsdkhomead_common_gridview);
            videoIcon = itemView.findViewById(R.id.jmsdkhomead_common_img_video);
            imageLayout = itemView.findViewById(R.id.jmsdkhomead_common_img_layout);
            moneyText = itemView.findViewById(R.id.jmsdkhomead_item_money);
            restLabelText = itemView.findViewById(R.id.jmsdkhomead_item_rest_text);
            restCountText = itemView.findViewById(R.id.jmsdkhomead_item_rest);

            menuLayout = itemView.findViewById(R.id.jmsdkhomead_item_status_layout);
            praiseView = itemView.findViewById(R.id.jmsdkhomead_item_status_praise);
            praiseLayout = (RelativeLayout) itemView.findViewById(R.id.ll_praise);
        }
    }

    /**
     * Runs all FeedViewHolder lookups against the footer view; bindItemHolder does nothing for
     * footer rows, so these fields are not read for the footer.
     */
    public class FooterViewHolder extends FeedViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The row whose action menu was last opened through toggleActionMenu, or null after
     * hideActionMenu.
     */
    FeedViewHolder currentHolder;
    /**
     * Switching to a different row first closes the previously tracked row's menu, so only one
     * menu opened through toggleActionMenu stays visible; passing the same holder again changes
     * nothing.
     */
    public void setCurrentHolder(FeedViewHolder holder) {
        if (currentHolder!=holder) {
            hideActionMenu();
            currentHolder = holder;
        }
    }

    /**
     * getItemViewType only yields TYPE_ITEM or TYPE_FOOTER, so the null default is not reached.
     */
    public FeedViewHolder createItemHolder(ViewGroup parent, int viewType){
        FeedViewHolder holder = null;
        View view = null;
        switch (viewType){
            case TYPE_ITEM:
                view = inflater.inflate(R.layout.jmsdkhomead_item_common,parent,false);
                holder = new FeedViewHolder(view);
                break;
            // Wraps the shared footerView instead of inflating a layout, so parent is not used for
            // this type.
            case TYPE_FOOTER:
                holder = new FooterViewHolder(footerView);
                break;
        }
        return holder;
    }

    int lastPosition = 0;

    /**
     * Fills an item row from dataList at the given position. Recycled holders keep state from
     * their previous row, so the attachment views are reset at the top and the other optional
     * views are set in both branches of their checks.
     */
    public void bindItemHolder(final FeedViewHolder holder,final int position){
        switch (getItemViewType(position)){
            case TYPE_ITEM:
                // Hide all attachment containers first; bindEnclosures only turns on the ones this
                // item needs, and items without enclosures skip it entirely.
                holder.musicView.setVisibility(View.GONE);
                holder.imageGridView.setVisibility(View.GONE);
                holder.imageLayout.setVisibility(View.GONE);

                // Any adPay value other than 1 shows the pay button; exactly 1 shows the forward
                // button instead.
                if (1 != dataList.get(position).getJmsdkAadvertResp().getAdPay()) {
                    holder.forwardButton.setVisibility(View.GONE);
                    holder.payButton.setVisibility(View.VISIBLE);
                } else {
                    holder.forwardButton.setVisibility(View.VISIBLE);
                    holder.payButton.setVisibility(View.GONE);
                }

                if (null!=dataList.get(position).getEnclosureList() && 0 <dataList.get(position).getEnclosureList().size()) {
                    bindEnclosures(dataList.get(position), (FeedViewHolder) holder);
                }
                // Prefers the remark set for this user and falls back to the nickname when the
                // remark is null or empty.
                holder.nameText.setText(TextUtils.isEmpty(dataList.get(position).getUser().getFriendRemark()) ? dataList.get(position).getUser().getUserNick() : dataList.get(position).getUser().getFriendRemark());
                // On a load failure Glide shows the default icon; DiskCacheStrategy.RESULT caches
                // the transformed image rather than the source.
                Glide.with(context).load(dataList.get(position).getUser().getUserHead() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.avatarView);
                //页面跳转
                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the profile screen with the poster's nickname, background image
                        // and head image as extras.
                        Intent intent = new Intent(context, JMSDKIndexInfoActivity.class)
                                .putExtra("username", dataList.get(position).getUser().getUserNick())
                                .putExtra("headerBg", dataList.get(position).getUser().getUserBgImg())
                                .putExtra("headerImg", dataList.get(position).getUser().getUserHead());
                        // When the poster is the bound account the screen gets isMine true and no
                        // friendId; any other poster adds friendId with isMine false.
                        if (dataList.get(position).getUser().getUserId() == JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId()) {
                            intent.putExtra("isMine", true);
                        } else {
                            intent.putExtra("friendId", dataList.get(position).getUser().getUserId());
                            intent.putExtra("isMine", false);
                        }
                        context.startActivity(intent);
                    }
                });
                //点赞数据添加
                if (null != dataList.get(position).getPraiseUserList() && 0 < dataList.get(position).getPraiseUserList().size()) {
                    // The praise view and its container are shown only when at least one praising
                    // user exists; null and empty lists both hide them.
                    holder.praiseView.setUserList(context, dataList.get(position).getPraiseUserList());
                    holder.praiseView.setVisibility(View.VISIBLE);
                    holder.praiseLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.praiseView.setVisibility(View.GONE);
                    holder.praiseLayout.setVisibility(View.GONE);
                }
                //回复
                if (null != dataList.get(position).getReplyList() && 0 < dataList.get(position).getReplyList().size()) {
                    // A fresh ReplyAdapter is built on every bind and given the item and its
                    // position along with the shared listener.
                    ReplyAdapter replyAdapter = new ReplyAdapter(context, dataList.get(position).getReplyList(), listener);
                    replyAdapter.setData(dataList.get(position), position);
                    holder.replyRecycler.setAdapter(replyAdapter);
                    holder.replyRecycler.setVisibility(View.VISIBLE);
                } else {
                    holder.replyRecycler.setVisibility(View.GONE);
                }
                //文本-表情
                holder.contentText.setOnStateChangeListener(new JMSDKMoreTextView.ExpandListener() {
                    // Stores the expand state back into the item so a later rebind of this
                    // position restores it.
                    @Override
                    public void onStateChanged(boolean isExpand) {
                        dataList.get(position).setExContent(isExpand);
                    }
                });
                holder.contentText.setText("" + SpanStringUtils.getEmotionContent(1, context, holder.contentText.getTextView(), dataList.get(position).getContent()));
                int praiseNum = Integer.parseInt(dataList.get(position).getPraiseNum());
                // Restores the expanded or collapsed state that the listener above saved in the
                // item.
                holder.contentText.setIsExpand(dataList.get(position).isExContent());
                //时间
                holder.timeText.setText(JMSDKConvertUtils.getFriendlytime(dataList.get(position).getReleaseTime()));
                //展开/收起操作菜单
                holder.replyButton.setOnClickListener(new View.OnClickListener() {
                    // Opening this row's menu first closes a menu open on another row, through
                    // setCurrentHolder.
                    @Override
                    public void onClick(View v) {
                        toggleActionMenu(holder, position);
                    }
                });

                // The position is captured at bind time, so this listener reads whatever item sits
                // at that index when clicked; the row must be rebound after the list changes.
                holder.payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(context, JMSDKPayMoneyActivity.class);
                        intent.setAction("");
                        intent.putExtra("dynamicBusId",dataList.get(position).getDynamicBusId());
                        intent.putExtra("isadvert",true);
                        intent.putExtra("commission",dataList.get(position).getJmsdkAadvertResp().getCommission());
                        intent.putExtra("advertNum",dataList.get(position).getJmsdkAadvertResp().getProvideCount()+"");
                        //佣金 * 数量 = 付款金额
                        int cosion=Integer.parseInt(dataList.get(position).getJmsdkAadvertResp().getCommission());
                        // Payment is commission times provide count in fen before conversion; for
                        // example commission "50" with a count of 10 gives 500 passed to
                        // fenToYuan. Commission must be integer text or parseInt throws.
                        intent.putExtra("payMoney",JMSDKConvertUtils.fenToYuan(dataList.get(position).getJmsdkAadvertResp().getProvideCount()*cosion));
                        context.startActivity(intent);
                    }
                });

                holder.forwardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideActionMenu();
                        // Alpha doubles as the enabled flag: the binding below sets 0.5 for
                        // forwarded or exhausted ads and 1.0 otherwise, and only exactly 1.0 sends
                        // the request. The menu is hidden in either case.
                        if (holder.forwardButton.getAlpha() == 1.0f)
                            forwardAd(dataList.get(position),position);

                    }
                });

                holder.commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports this item to the listener with action code -1.
                        listener.onItemAction(v, dataList.get(position), -1);
                    }
                });
                //接单余量
                if(dataList.get(position).getJmsdkAadvertResp()!=null) {
                    // Remaining orders are provideCount minus provideNum; for example 10 provided
                    // and 7 taken shows 3.
                    holder.restCountText.setText("" + (dataList.get(position).getJmsdkAadvertResp().getProvideCount() - dataList.get(position).getJmsdkAadvertResp().getProvideNum()));
                    //(ForwardAd)是否已转发， 1 已转发
                    if (1 == dataList.get(position).getForwardAd()) {
                        // A forwardAd value of 1 marks the ad as already forwarded, so the button
                        // is dimmed and the click handler ignores it.
                        holder.forwardButton.setAlpha(0.5f);
                        holder.forwardButton.setText("");
                    } else {
                        // With no orders left, for example 10 provided and 10 taken, the count
                        // shows 0 and forwarding is dimmed too.
                        if ((dataList.get(position).getJmsdkAadvertResp().getProvideCount() - dataList.get(position).getJmsdkAadvertResp().getProvideNum()) == 0) {
                            holder.restCountText.setText("0");
                            holder.forwardButton.setAlpha(0.5f);
                            holder.forwardButton.setText("");
                        } else {
                            // Only this branch makes the forward button clickable; setting it here
                            // is needed because a recycled holder may still carry 0.5 from another
                            // row.
                            holder.forwardButton.setAlpha(1.0f);
                            holder.forwardButton.setText("");
                        }
                    }
                    // The commission value is passed through fenToYuan before display.
                    holder.moneyText.setText("" + JMSDKConvertUtils.fenToYuan(dataList.get(position).getJmsdkAadvertResp().getCommission()));
                }
                break;
            case TYPE_FOOTER:

                break;
        }

    }
    /*接单 */
    public void forwardAd(final JMSDKHomeData item, final int position) {
        // Shows the dialog before posting; each callback path hides it again, and hideLoading does
        // nothing once the dialog is gone, so repeated calls are harmless.
        showLoading();
        Map<String, Object> p = new HashMap<>();
        p.put("appSource", "android");
        p.put("dynamicBusId", item.getDynamicBusId());
        p.put("dynamicId", item.getDynamicId());
        // Posts the business id and dynamic id with appSource "android"; the result arrives
        // through the callback.
        JMSDKAPI.getInstance().post(context, "v1/dynamic/ad/forward", p, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (context == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    ToastUtils t = new ToastUtils();
                    t.showToast(context, json.getString("retMsg"));
                    // The server message is toasted whatever the outcome; only retCode "0000"
                    // updates the item.
                    if ("0000".equals(json.getString("retCode"))) {
                        //	广告业务	已转发数
                        item.getJmsdkAadvertResp().setProvideNum(item.getJmsdkAadvertResp().getProvideNum() + 1);
                        // Local counts are bumped instead of reloading: provideNum grows by one
                        // and forwardAd becomes 1, so the rebind below dims the button and lowers
                        // the remaining count, for example from 3 to 2.
                        item.setForwardAd(1);
                        notifyItemChanged(position);
                        //接单广告刷新广告
                        Intent intent = new Intent();
                        // Broadcasts the refresh action for any receiver registered for it; this
                        // adapter registers none itself.
                        intent.setAction("com.home.refresh");
                        context.sendBroadcast(intent);
                    }
                    // Runs after any response whose retMsg and retCode parse, so the menu also
                    // closes when the server refuses the request.
                    hideActionMenu();
                } catch (Exception e) {

                }
                // A malformed body or missing key is swallowed by the empty catch, and the dialog
                // is still hidden here.
                hideLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
            }

            @Override
            public void onCancelled(Exception cex) {
                hideLoading();
            }

            @Override
            public void onFinished() {
                hideLoading();
            }
        });
    }

    /**
     * Splits an item's enclosures into displayable media plus a music slot, then shows a single
     * sized picture, a grid, or nothing visual. It relies on bindItemHolder having hidden the grid
     * and image layout, since the single-picture branch does not hide the grid.
     */
    void bindEnclosures(JMSDKHomeData item, FeedViewHolder holder) {
        List<JMSDKImage> images = new ArrayList<>();
        holder.musicView.setVisibility(View.GONE);
        for (int i = 0; i < item.getEnclosureList().size(); i++) {
            JMSDKImage img = new JMSDKImage();
            img.setVideo(false);
            img.setRatio(item.getEnclosureList().get(i).getRatio());
            img.setImgUrl(item.getEnclosureList().get(i).getEnclosureContent());
            // Type 0 is a picture; type 1 is music bound straight to musicView and not added to
            // images, so with several music enclosures the last one wins; type 2 is a video whose
            // thumbnail becomes the image URL; other types are dropped.
            if (0e0 == item.getEnclosureList().get(i).getEnclosureType()) {
                images.add(img);
            } else if (1e0 == item.getEnclosureList().get(i).getEnclosureType()) {
                img.setImgUrl(item.getEnclosureList().get(i).getEnclosureContent());
                holder.musicView.bindEnclosure(item.getEnclosureList().get(i));
                holder.musicView.setVisibility(View.VISIBLE);
            } else if (2e0 == item.getEnclosureList().get(i).getEnclosureType()) {
                img.setVideo(true);
                img.setVideoUrl(item.getEnclosureList().get(i).getEnclosureContent());
                img.setImgUrl(item.getEnclosureList().get(i).getVideoImg());
                images.add(img);
            }
        }

        if (images.size() == 1) {
            holder.imageLayout.setVisibility(View.VISIBLE);

            // Fallback size used when ratio parsing fails; 10 by 20 is taller than wide, so the
            // portrait branch is chosen.
            int width = 10;
            int height = 20;
            try {
                // Ratio text is split on a literal '*', so "1280*720" gives width 1280 and height
                // 720; it is read from the first enclosure, and any parse error keeps the
                // fallback.
                width = Integer.parseInt(item.getEnclosureList().get(0).getRatio().split("\\*")[0]);
                height = Integer.parseInt(item.getEnclosureList().get(0).getRatio().split("\\*")[1]);
            } catch (Exception ex) {
            }

            // Both single-image views get the same handler because which one is visible depends
            // only on the ratio check below.
            if (images.get(0).isVideo()) {
                holder.videoIcon.setVisibility(View.VISIBLE);
                holder.singleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JMSDKUserManager.getInstance().playVideo(context, images.get(0).getVideoUrl());
                    }
                });
                holder.singleWideImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JMSDKUserManager.getInstance().playVideo(context, images.get(0).getVideoUrl());
                    }
                });
            } else {
                holder.videoIcon.setVisibility(View.GONE);

                // Copies for the click listeners, which can only capture effectively final locals.
                final int finalWidth = width;
                final int finalHeight = height;
                holder.singleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LocalMedia media = new LocalMedia();
                        // The preview uses the same style suffix as the thumbnail: wider than tall
                        // picks the landscape style, anything else the portrait one.
                        if (finalWidth > finalHeight) {
                            media.setPath(images.get(0).getImgUrl() + OssStyle.STYLE_720_390_ALT);
                        } else {
                            media.setPath(images.get(0).getImgUrl() + OssStyle.STYLE_720_1280);
                        }
                        media.setPosition(0);
                        media.setChecked(true);
                        media.setType(1);
                        ArrayList<LocalMedia> preViewSelectList = new ArrayList<LocalMedia>();
                        preViewSelectList.add(media);
                        // Opens the preview with a one-element list, starting at index 0.
                        PictureConfig.getPictureConfig().externalPicturePreview(context, 0, preViewSelectList);
                    }
                });
                holder.singleWideImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LocalMedia media = new LocalMedia();
                        if (finalWidth > finalHeight) {
                            media.setPath(images.get(0).getImgUrl() + OssStyle.STYLE_720_390_ALT);
                        } else {
                            media.setPath(images.get(0).getImgUrl() + OssStyle.STYLE_720_1280);
                        }
                        media.setPosition(0);
                        media.setChecked(true);
                        media.setType(1);
                        ArrayList<LocalMedia> preViewSelectList = new ArrayList<LocalMedia>();
                        preViewSelectList.add(media);
                        PictureConfig.getPictureConfig().externalPicturePreview(context, 0, preViewSelectList);
                    }
                });
            }
            LogUtil.e("===>>" + images.get(0).getImgUrl());
            // Landscape pictures go to singleWideImage and portrait or square ones to singleImage,
            // and the other view is hidden so a recycled row never shows both; for example
            // 1280*720 goes wide while 720*1280 and 500*500 go to singleImage.
            if (width > height) {
                Glide.with(context).load(images.get(0).getImgUrl() + OssStyle.STYLE_720_390_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.singleWideImage);
                holder.singleImage.setVisibility(View.GONE);
                holder.singleWideImage.setVisibility(View.VISIBLE);
            } else {
                Glide.with(context).load(images.get(0).getImgUrl() + OssStyle.STYLE_720_1280).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.singleImage);
                holder.singleImage.setVisibility(View.VISIBLE);
                holder.singleWideImage.setVisibility(View.GONE);
            }

        } else if (images.size() > 1) {
            // Two or more media use the grid with a new ImageGridAdapter per bind; zero media, as
            // with music only, leaves both visual areas hidden.
            holder.imageLayout.setVisibility(View.GONE);
            holder.imageGridView.setVisibility(View.VISIBLE);
            ImageGridAdapter adapter = new ImageGridAdapter(context, images);
            holder.imageGridView.setAdapter(adapter);
        }
    }


    boolean loading = false;
    public void setLoading(boolean loading){
        this.loading = loading;
    }


    /**
     * Closes the tracked menu at once without animation and forgets the holder.
     */
    public void hideActionMenu() {
        if(currentHolder!=null){
            currentHolder.menuLayout.setVisibility(View.INVISIBLE);
            // Clears the fill-after scale left by toggleActionMenu so the menu is not stuck in its
            // animated state when opened again.
            currentHolder.menuLayout.clearAnimation();
            currentHolder = null;
        }
    }

    /**
     * Opens the menu with a 200 ms horizontal grow from its right edge, or closes it with a shrink
     * toward that edge. Visibility is the only state: anything not VISIBLE counts as closed.
     */
    public void toggleActionMenu(final FeedViewHolder holder, final int position) {

        setCurrentHolder(holder);
        if (holder.menuLayout.getVisibility() != View.VISIBLE) {
            holder.menuLayout.setVisibility(View.VISIBLE);

            // X scales from 0.1 to 1 while Y stays at 1, with the X pivot at the view's right
            // edge; since Y never changes, the Y pivot arguments have no visible effect.
            ScaleAnimation animation = new ScaleAnimation(0.1f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, -1, 1.0f);
            animation.setDuration(200);
            animation.setFillAfter(true);


            AnimationSet set = new AnimationSet(false);
            set.addAnimation(animation);
            set.setFillAfter(true);
            // Fill-after keeps the final frame applied until hideActionMenu clears the animation.
            holder.menuLayout.startAnimation(animation);

        } else {
            // Closing shrinks X from 1 to 0 toward the right edge; currentHolder still points at
            // this row afterwards.
            ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, -1, 1.0f);
            animation.setDuration(200);
            animation.setFillAfter(true);

            AnimationSet set = new AnimationSet(false);
            set.addAnimation(animation);
            set.setFillAfter(true);
            holder.menuLayout.startAnimation(animation);
            // Marked INVISIBLE immediately; a parent still draws a child that has an animation
            // attached, so the shrink plays out, and INVISIBLE keeps the menu's layout space.
            holder.menuLayout.setVisibility(View.INVISIBLE);

        }
    }

    public void showLoading() {
        try {
            // Built once, cancelable with back but not by touching outside; later calls only reset
            // the message.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setMessage("");
            } else {
                loadingDialog.setMessage("");
            }
            // Any exception while building or showing the dialog is ignored, so a failed dialog
            // does not stop forwardAd from posting.
            loadingDialog.show();
            loadingDialog.setCancelable(true);
        } catch (Exception ex) {
        }

    }

    public void hideLoading() {
        // Does nothing if the dialog was never created or is already dismissed, which lets every
        // callback in forwardAd call it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * No extra row is added for the footer: the count equals the list size, and the last element's
     * position becomes the footer.
     */
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 5 items positions 0 to 3 are items and 4 is the footer, and a one-item
        // list shows only the footer.
        return position+1 == dataList.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((FeedViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

}
