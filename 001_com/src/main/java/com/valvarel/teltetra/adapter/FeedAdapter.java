/*
 * Renders a scrolling feed of posts from a caller-supplied list, one row type per post kind:
 * header, footer, plain, paid ("charge"), ad and coupon. getItemViewType picks the type for each
 * position, createHolder builds the matching FeedViewHolder subclass, and bindHolder first fills
 * the fields that most post rows share, then the fields for that type. Taps on a row (delete,
 * praise, assess, claim coupon, forward ad) post a request through JMSDKAPI. On success, the
 * callback changes the same list entry and redraws with refreshItem or refreshList. Only one row's
 * action panel (itemLayout) is open at a time, tracked in selectedHolder.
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
import com.valvarel.teltetra.JMSDKHome2Activity;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.activity.JMSDKIndexInfoActivity;
import com.valvarel.teltetra.activity.JMSDK_Activity_News_Entry;
import com.valvarel.teltetra.bean.JMSDKHomeBean;
import com.valvarel.teltetra.bean.JMSDKImage;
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
import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;

import thirdparty.leobert.pvselectorlib.model.PictureConfig;

/**
 * The adapter is not generic, so onBindViewHolder receives plain RecyclerView.ViewHolder instances
 * and casts them to FeedViewHolder, which works because createHolder builds only FeedViewHolder
 * subclasses.
 */
public class FeedAdapter  extends RecyclerView.Adapter {

    /**
     * Header and footer use negative ids so they can never collide with the post types 0 to 3 that
     * getItemViewType derives from releaseType and charge.
     */
    private final int footerViewType = -1;
    private final int headerViewType = -2;
    /**
     * Returned for any releaseType outside 0 to 3; its value 0 equals commonViewType, so such
     * posts are drawn with the plain layout.
     */
    private int defaultViewType = 0;
    private final int commonViewType = 0;
    private final int adViewType = 1;
    private final int couponViewType = 2;
    private final int chargeViewType = 3;

    /**
     * Read by both getItemViewType and bindHolder; when true, position 0 is taken by the header
     * instead of a post.
     */
    boolean showHeader = true;
    private View footerView;
    /**
     * Inflated once in the constructor and handed to HeaderViewHolder, so the feed holds a single
     * header row that is reused, not re-inflated.
     */
    private View headerView;

    /**
     * Unread-message banner inside the header; shown only when cached message info has unread
     * entries, and hidden again once tapped.
     */
    private View messageLayout;
    private ImageView messageImg;
    private TextView headerName;
    private ImageView headerBg;
    private ImageView headerImg;

    /**
     * The row whose action panel is open, or null; setSelectedHolder and clearSelectedHolder keep
     * at most one panel open.
     */
    FeedViewHolder selectedHolder;

    private final Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list itself, not a copy, so removals and flag changes made here are visible to
     * the owner of the list and the reverse. It must also contain entries for the header and
     * footer positions.
     */
    private List<JMSDKHomeBean.JMSDKHomeData> data;

    /**
     * Never assigned in the code shown, so the null checks around it decide whether the login
     * refresh and message reload in togglePraise run.
     */
    private JMSDKHomeFragment homeFragment;

    /**
     * Receives comment taps with type -1 and is also passed to each ReplyAdapter3, so reply-level
     * actions reach the same handler.
     */
    private OnItemActionListener listener = null;

    public View getFooterView(){
        return footerView;
    }


    /**
     * Header and footer reuse the prebuilt views from the constructor; the other types inflate a
     * fresh row with the RecyclerView as parent but not attached, which keeps its layout params. A
     * type not in the switch yields a null holder.
     */
    public FeedViewHolder createHolder(ViewGroup group,int type){

        View view;
        FeedViewHolder viewHolder = null;
        switch (type){
            case footerViewType:
                viewHolder = new FooterViewHolder(footerView);
                break;
            case headerViewType:
                viewHolder = new HeaderViewHolder(headerView);
                break;
            case adViewType:
                view = inflater.inflate(R.layout.jmsdkhomead_item_common, group, false);
                viewHolder = new AdViewHolder(view);
                break;
            case commonViewType:
                view = inflater.inflate(R.layout.jmsdkhome_item_common, group, false);
                viewHolder = new ImageViewHolder(view);
                break;
            case couponViewType:
                view = inflater.inflate(R.layout.jmsdkhome_item_coupon_view, group, false);
                viewHolder = new CouponViewHolder(view);
                break;
            case chargeViewType:
                // The charge row has its own layout, whose media views ChargeViewHolder binds
                // under charge-specific ids.
                view = inflater.inflate(R.layout.jmsdkhome_item_common_charge, group, false);
                viewHolder = new ChargeViewHolder(view);
            default:break;
        }

        return viewHolder;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group,
                                                      int type) {
        // RecyclerView calls this only for the types getItemViewType returns, which all map to a
        // case in createHolder.
        return createHolder(group,type);
    }

    /**
     * Asks for confirmation before deleting the post at position. The confirm handler casts
     * context to JMSDKHome2Activity to show a progress dialog, so the adapter must be created with
     * that activity or the cast throws ClassCastException.
     */
    public void confirmDelete(final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认删除？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ((JMSDKHome2Activity)context).showProgressDialog("", false);
                HashMap<String,Object> map = new HashMap<>();
                // Both ids are read from the list when the confirm button is pressed, using the
                // position captured when the row was bound.
                map.put("dynamicBusId",data.get(position).getDynamicBusId());
                map.put("dynamicId",data.get(position).getDynamicId());
                JMSDKAPI.getInstance().postTc(context, "v1/dynamic/del", map, new JMSDKAPI.JMSDKHttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if(context!=null) {
                            // The post leaves the local list only after the server accepts the
                            // delete; a full refresh follows because every later row shifts up and
                            // their click handlers must be rebound with new positions.
                            data.remove(position);
                            refreshList();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Exception ex) {

                    }

                    @Override
                    public void onFinished() {
                        // onFinished runs after success, error and cancel alike, so the progress
                        // dialog is always hidden once the request ends.
                        if(context!=null) {
                            ((JMSDKHome2Activity) context).hideProgressDialog();
                        }
                    }
                });
                // The confirm dialog closes straight away, while the progress dialog covers the
                // wait for the server.
                dialogInterface.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Praises the post at position, or withdraws the praise when isCancel is true. The user id 0
     * check only triggers a profile fetch; the request is still sent afterwards with that id as
     * acceptUserId.
     */
    void togglePraise(final int position, String dynamicBusId, String dynamicId, final boolean isCancel){
        if(JMSDKUserManager.getInstance().getUserInfo(context).getUserId()==0){
            if(homeFragment!=null)
                homeFragment.getPersonInfo();
        }
        HashMap<String,Object> map = new HashMap<>();
        map.put("dynamicBusId",dynamicBusId);
        map.put("dynamicId",dynamicId);
        map.put("acceptUserId", JMSDKUserManager.getInstance().getUserInfo(context).getUserId());
        String url = "v1/dynamic/praise";
        // Cancelling goes to a separate endpoint; the body (both post ids plus the current user
        // id) is the same for both actions.
        if(isCancel)url = "/v1/dynamic/praise/cancel";
        JMSDKAPI.getInstance().postTc(context, url, map, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("result===>>"+result);
                if(context!=null) {
                    // Success is a case-insensitive substring test on the raw response body, not a
                    // parsed status field.
                    if (result.toLowerCase().contains("success")) {
                        if(isCancel) {
                            data.get(position).setPraiseFlag(0);
                            // Removes only the first praise entry whose user id matches the
                            // current user. For example, list [7, 12] with current user 12 checks
                            // 7, then removes 12 and stops, leaving [7].
                            for(int i = 0;i<data.get(position).getPraiseUserList().size();i++){
                                if(JMSDKUserManager.getInstance().getUserInfo(context).getUserId()==data.get(position).getPraiseUserList().get(i).getUserId()) {
                                    data.get(position).getPraiseUserList().remove(i);
                                    break;
                                }
                            }
                        }
                        else {
                            data.get(position).setPraiseFlag(1);
                            try {
                                JSONObject object = new JSONObject(result);
                                // The server returns the praising user's profile under apiResult;
                                // it is parsed into the same type the praise list holds so it can
                                // be appended directly.
                                JMSDKHomeBean.JMSDKHomeData.DynamicUserInfoResp userInfoResp = new Gson().fromJson(object.getJSONObject("apiResult").toString(), JMSDKHomeBean.JMSDKHomeData.DynamicUserInfoResp.class);
                                boolean flag = false;
                                for(int j = 0;j<data.get(position).getPraiseUserList().size();j++){
                                    if(data.get(position).getPraiseUserList().get(j).getUserId()==JMSDKUserManager.getInstance().getUserInfo(context).getUserId())
                                        flag = true;
                                }
                                // Prevents a duplicate entry when the current user is already in
                                // the list. Any JSON or Gson failure is swallowed, leaving
                                // praiseFlag at 1 with an unchanged list.
                                if(!flag)
                                    data.get(position).getPraiseUserList().add(userInfoResp);
                            } catch (Exception e) {
                            }
                        }
                        // Only this row is redrawn, since praise changes neither the list size nor
                        // other rows.
                        refreshItem(position);
                        if(homeFragment!=null)
                            homeFragment.getMessage();
                        try {
                            JSONObject object = new JSONObject(result);
                            new ToastUtils().showToast(context, object.getString("retMsg"));
                        } catch (Exception e) {
                        }
                    }
                    else {
                        try {
                            JSONObject object = new JSONObject(result);
                            new ToastUtils().showToast( context, object.getString("retMsg"));

                        } catch (Exception e) {
                        }
                    }
                    // Runs on both success and failure results, so the action panel that held the
                    // praise button is closed either way.
                    clearSelectedHolder();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Exception ex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Builds the shared header and footer views once. data must be non-null, because its size is
     * logged at once, and ctx must be usable for inflation and activity starts.
     */
    public FeedAdapter(Context ctx, List<JMSDKHomeBean.JMSDKHomeData> data, OnItemActionListener listener){
        this.data = data;
        this.inflater = LayoutInflater.from(ctx);
        context = ctx;
        LogUtil.e("===="+data.size()+"=======");
        headerView = inflater.inflate(R.layout.jmsdkindex_header, null, false);
        this.listener = listener;

        TextView count = (TextView) headerView.findViewById(R.id.jmsdk_index_message_count);
        headerBg = (ImageView) headerView.findViewById(R.id.jmsdk_index_header_bg);
        // The header background is screen-wide with a height of 0.544 times the width; for a 1080
        // px screen that is (int) 587.52 = 587 px.
        headerBg.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(), (int) (DensityUtil.getScreenWidth() * 0.544)));
        headerName = (TextView) headerView.findViewById(R.id.jmsdk_index_header_name);

        messageImg = (ImageView) headerView.findViewById(R.id.jmsdk_index_message_img);
        headerImg = (ImageView) headerView.findViewById(R.id.jmsdk_index_header_img);
        messageLayout = headerView.findViewById(R.id.jmsdk_index_message_layout);
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the banner opens the message screen, hides the banner and clears the
                // cached message info, so a later constructor call finds none and keeps it hidden.
                ctx.startActivity(new Intent(ctx, JMSDK_Activity_News_Entry.class));
                messageLayout.setVisibility(View.GONE);
                JMSDKUserManager.getInstance().saveMessageInfo(context,null);
            }
        });
        // Unread messages are counted from the cached message info; the banner appears only if at
        // least one entry is not read.
        if (JMSDKUserManager.getInstance().getMessageInfo(context) != null && JMSDKUserManager.getInstance().getMessageInfo(context).getApiResult().size() > 0) {
            int not_read_count = 0;
            for (int i = 0; i < JMSDKUserManager.getInstance().getMessageInfo(context).getApiResult().size(); i++) {
                if (!JMSDKUserManager.getInstance().getMessageInfo(context).getApiResult().get(i).isReaded())//未读消息
                    not_read_count++;
            }
            if (not_read_count > 0) {
                count.setText(not_read_count + "条新消息");
                LogUtil.e("imageheader" + JMSDKUserManager.getInstance().getMessageInfo(context).getApiResult().get(0).getSendUser().getUserHead());
                // The avatar comes from the first cached message, whether or not that one is
                // unread, with the OssStyle size suffix appended and a default icon on load
                // failure.
                Glide.with(context).load(JMSDKUserManager.getInstance().getMessageInfo(context).getApiResult().get(0).getSendUser().getUserHead() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_home_default_icon).into(messageImg);
                messageLayout.setVisibility(View.VISIBLE);
            }
        }
        // Inflated without a parent, so explicit params fix the footer at full screen width and 50
        // dp high.
        footerView = inflater.inflate(R.layout.jmsdk_item_footer_view, null, false);
        footerView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(), DensityUtil.dip2px(50)));
    }


    /**
     * Redraws one row through notifyItemChanged, which makes RecyclerView call onBindViewHolder
     * again for that position only.
     */
    public void refreshItem(int i){
        if(data.size()==2){

        }
        notifyItemChanged(i);
    }


    /**
     * Only stores the flag; getItemViewType and bindHolder read it on the next bind, so the caller
     * must refresh the list for existing rows to change.
     */
    public void setShowHeader(boolean isHeader) {
        this.showHeader = isHeader;
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * Turns the post's enclosures into a media list. Enclosure type 0 becomes an image, type 2
     * becomes a video whose still comes from getVideoImg, and type 1 goes to musicView without
     * joining the list. Other types are skipped. The list size then picks the layout: one item
     * gets a single large view, several get a grid, none shows nothing.
     */
    void bindCommonMedia(JMSDKHomeBean.JMSDKHomeData dynamicResp, final FeedViewHolder holder) {
        final List<JMSDKImage> mediaList = new ArrayList<>();

        // The music view is hidden first and shown again only if an audio enclosure is found, so a
        // recycled row does not keep a previous post's player.
        holder.musicView.setVisibility(View.GONE);
        for(int i = 0;i< dynamicResp.getEnclosureList().size();i++){
            JMSDKImage media = new JMSDKImage();
            // Only this method copies the ratio, because only the single-item branch here picks
            // wide or tall from it.
            media.setRatio(dynamicResp.getEnclosureList().get(i).getRatio());
            media.setVideo(false);
            media.setImgUrl(dynamicResp.getEnclosureList().get(i).getEnclosureContent());
            if(dynamicResp.getEnclosureList().get(i).getEnclosureType()==0){//图片
                mediaList.add(media);
            }else if(dynamicResp.getEnclosureList().get(i).getEnclosureType()==1){//音频
                media.setImgUrl(dynamicResp.getEnclosureList().get(i).getEnclosureContent());
                holder.musicView.bindEnclosure(dynamicResp.getEnclosureList().get(i));
                holder.musicView.setVisibility(View.VISIBLE);
            }else if(dynamicResp.getEnclosureList().get(i).getEnclosureType()==2){//视频
                media.setVideo(true);
                media.setVideoUrl(dynamicResp.getEnclosureList().get(i).getEnclosureContent());
                media.setImgUrl(dynamicResp.getEnclosureList().get(i).getVideoImg());
                mediaList.add(media);
            }
        }
        // The single-item branch never touches imageGrid, which relies on bindHolder having hidden
        // the grid before this call.
        if(mediaList.size()==1) {
            holder.imageLayout.setVisibility(View.VISIBLE);
            // Fallback 10 by 20 counts as tall, so a missing or malformed ratio shows the portrait
            // view.
            int width=10,height=20;
            try{
                // The ratio has the form width*height, and the star is escaped because split takes
                // a regex. For "1920*1080", width 1920 > height 1080 picks the wide view;
                // "1080*1920" picks the tall one.
                width = Integer.parseInt(mediaList.get(0).getRatio().split("\\*")[0]);
                height = Integer.parseInt(mediaList.get(0).getRatio().split("\\*")[1]);
            }catch (Exception e){
            }
            if(width>height){
                holder.singleImage.setVisibility(View.GONE);
                holder.singleImageWide.setVisibility(View.VISIBLE);
                if (mediaList.get(0).isVideo()) {
                    holder.videoIcon.setVisibility(View.VISIBLE);
                    // A video row plays the clip on tap; the view shows the video still taken from
                    // getVideoImg.
                    holder.singleImageWide.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JMSDKUserManager.getInstance().playVideo(context, mediaList.get(0).getVideoUrl());
                        }
                    });
                } else {
                    holder.videoIcon.setVisibility(View.GONE);
                    holder.singleImageWide.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping an image opens a one-item preview; the preview path uses the
                            // same style suffix as the view, so the image matches what the row
                            // shows.
                            LocalMedia media = new LocalMedia();
                            media.setPath(mediaList.get(0).getImgUrl() + OssStyle.STYLE_720_390_ALT);
                            media.setPosition(0);
                            media.setChecked(true);
                            media.setType(1);
                            List<LocalMedia> list = new ArrayList<>();
                            list.add(media);
                            PictureConfig.getPictureConfig()
                                    .externalPicturePreview(context, 0, list);
                        }
                    });
                }
                // Wide images load with the OssStyle.STYLE_720_390_ALT suffix and tall ones with
                // OssStyle.STYLE_720_1280.
                x.image().bind(holder.singleImageWide, mediaList.get(0).getImgUrl() + OssStyle.STYLE_720_390_ALT);
            }
            else {
                holder.singleImage.setVisibility(View.VISIBLE);
                holder.singleImageWide.setVisibility(View.GONE);
                if (mediaList.get(0).isVideo()) {
                    holder.videoIcon.setVisibility(View.VISIBLE);
                    holder.singleImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JMSDKUserManager.getInstance().playVideo(context, mediaList.get(0).getVideoUrl());
                        }
                    });
                } else {
                    holder.videoIcon.setVisibility(View.GONE);
                    holder.singleImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LocalMedia media = new LocalMedia();
                            media.setPath(mediaList.get(0).getImgUrl() + OssStyle.STYLE_720_1280);
                            media.setPosition(0);
                            media.setChecked(true);
                            media.setType(1);
                            List<LocalMedia> list = new ArrayList<>();
                            list.add(media);
                            PictureConfig.getPictureConfig()
                                    .externalPicturePreview(context, 0, list);
                        }
                    });
                }
                x.image().bind(holder.singleImage, mediaList.get(0).getImgUrl() + OssStyle.STYLE_720_1280);
            }
        }
        else if(mediaList.size()>1){
            // Several items switch from the single view to a grid, with a new ImageGridAdapter
            // built on each bind.
            holder.imageLayout.setVisibility(View.GONE);
            holder.imageGrid.setVisibility(View.VISIBLE);
            holder.imageGrid.setAdapter(new ImageGridAdapter(context, mediaList));
        }

    }

    /**
     * Same enclosure conversion as bindCommonMedia, but a single item always uses the one adImage
     * view with the tall style, and its preview opens the URL without any style suffix.
     */
    void bindAdMedia(JMSDKHomeBean.JMSDKHomeData dynamicResp, final AdViewHolder holder) {
        final List<JMSDKImage> mediaList = new ArrayList<>();
        // Hidden before the loop so a recycled ad row shows the player only when this post has
        // audio.
        holder.adMusic.setVisibility(View.GONE);
        for(int i = 0;i< dynamicResp.getEnclosureList().size();i++){
            JMSDKImage media = new JMSDKImage();
            media.setVideo(false);
            media.setImgUrl(dynamicResp.getEnclosureList().get(i).getEnclosureContent());
            if(dynamicResp.getEnclosureList().get(i).getEnclosureType()==0){//图片
                mediaList.add(media);
            }else if(dynamicResp.getEnclosureList().get(i).getEnclosureType()==1){//音频
                media.setImgUrl(dynamicResp.getEnclosureList().get(i).getEnclosureContent());
                holder.adMusic.bindEnclosure(dynamicResp.getEnclosureList().get(i));
                holder.adMusic.setVisibility(View.VISIBLE);
            }else if(dynamicResp.getEnclosureList().get(i).getEnclosureType()==2){//视频
                media.setVideo(true);
                media.setVideoUrl(dynamicResp.getEnclosureList().get(i).getEnclosureContent());
                media.setImgUrl(dynamicResp.getEnclosureList().get(i).getVideoImg());
                mediaList.add(media);
            }
        }


        // No ratio is parsed for ads, so there is no wide variant.
        if(mediaList.size()==1) {
            holder.adImageLayout.setVisibility(View.VISIBLE);
            if (mediaList.get(0).isVideo()) {
                holder.adVideoIcon.setVisibility(View.VISIBLE);
                holder.adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JMSDKUserManager.getInstance().playVideo(context, mediaList.get(0).getVideoUrl());
                    }
                });
            } else {
                holder.adVideoIcon.setVisibility(View.GONE);
                holder.adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LocalMedia media = new LocalMedia();
                        media.setPath(mediaList.get(0).getImgUrl());
                        media.setPosition(0);
                        media.setChecked(true);
                        media.setType(1);
                        List<LocalMedia> list = new ArrayList<>();
                        list.add(media);
                        PictureConfig.getPictureConfig()
                                .externalPicturePreview(context, 0, list);
                    }
                });
            }
            x.image().bind(holder.adImage, mediaList.get(0).getImgUrl() + OssStyle.STYLE_720_1280);
        }
        else if(mediaList.size()>1){
            holder.adImageLayout.setVisibility(View.GONE);
            holder.adImageGrid.setVisibility(View.VISIBLE);
            holder.adImageGrid.setAdapter(new ImageGridAdapter(context, mediaList));
        }

    }

    /**
     * Switching to a different row closes the old panel first. Tapping the same row keeps it
     * selected, so toggleReplyPanel can collapse it.
     */
    public void setSelectedHolder(FeedViewHolder holder){
        if(selectedHolder!=holder){
            clearSelectedHolder();
            selectedHolder = holder;
        }
    }

    /**
     * The shared block runs only for post rows, not the header or footer, and ad rows skip it
     * because their views use ad-prefixed ids. With showHeader on and 5 entries, positions 1 to 3
     * get the shared block, while 0 is the header and 4 the footer.
     */
    public void bindHolder(final FeedViewHolder holder, final int position) {
        if((!showHeader || position!=0) && position+1!=data.size()) {
            if (getItemViewType(position) != adViewType) {
                // The friend remark is shown when set, otherwise the nickname.
                holder.userName.setText(TextUtils.isEmpty(data.get(position).getUser().getFriendRemark()) ? data.get(position).getUser().getUserNick() : data.get(position).getUser().getFriendRemark());

                x.image().bind(holder.userAvatar, data.get(position)
                        .getUser().getUserHead() + OssStyle.STYLE_240_240_ALT);
                // Opens the poster's profile screen for any real user (id not 0); isMine is true
                // for the logged-in user, otherwise the friend id is passed along.
                holder.userAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(data.get(position).getUser().getUserId()!=0){
                            Log.e("","");
                            Intent intent = new Intent(context, JMSDKIndexInfoActivity.class).putExtra("username", JMSDKUserManager.getInstance().getUserMarkName(data.get(position).getUser()))
                                    .putExtra("headerBg", data.get(position).getUser().getUserBgImg())
                                    .putExtra("headerImg",  data.get(position).getUser().getUserHead());
                            if(data.get(position).getUser().getUserId()== JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId())
                            {
                                intent.putExtra("isMine", true);

                            }
                            else {
                                intent.putExtra("friendId", data.get(position).getUser().getUserId()).putExtra("isMine", false);
                            }
                            context.startActivity(intent);
                        }
                    }
                });
                holder.userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(data.get(position).getUser().getUserId()!= 0){

                            Intent intent = new Intent(context, JMSDKIndexInfoActivity.class).putExtra("username", JMSDKUserManager.getInstance().getUserMarkName(data.get(position).getUser()))
                                    .putExtra("headerBg", data.get(position).getUser().getUserBgImg())
                                    .putExtra("headerImg",  data.get(position).getUser().getUserHead());
                            if(data.get(position).getUser().getUserId()== JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId())
                            {
                                intent.putExtra("isMine", true);

                            }
                            else {
                                intent.putExtra("friendId", data.get(position).getUser().getUserId()).putExtra("isMine", false);
                            }
                            context.startActivity(intent);
                        }
                    }
                });
                // Each bind builds a new ReplyAdapter3 and passes it the post and its position, so
                // reply actions can refer back to this row.
                if (data.get(position).getReplyList() != null && data.get(position).getReplyList().size() > 0) {
                    ReplyAdapter3 replyAdapter3 = new ReplyAdapter3(context, data.get(position)
                            .getReplyList(), listener);
                    replyAdapter3.setHomeData(data.get(position), position);
                    holder.replyList.setAdapter(replyAdapter3);
                    holder.replyList.setVisibility(View.VISIBLE);
                } else {
                    holder.replyList.setVisibility(View.GONE);
                }
                // Stores expand or collapse in the data item, so the state survives scrolling and
                // view recycling.
                holder.contentText.setOnStateChangeListener(new JMSDKMoreTextView.ExpandListener() {
                    @Override
                    public void onStateChanged(boolean state) {
                        data.get(position).setExContent(state);
                    }
                });
                if(!TextUtils.isEmpty(data.get(position).getContent())){
                    SpannableString contentString = new SpannableString(": " + data.get(position)
                            .getContent());

                    holder.contentText.setText(data.get(position).getContent());

                    holder.contentText.setVisibility(View.VISIBLE);
                }else{
                    // Text is cleared as well as hidden so a recycled holder never shows another
                    // post's content.
                    holder.contentText.setText("");
                    holder.contentText.setVisibility(View.GONE);
                }

                // Applied after setText so the stored expand state is restored on the new text.
                holder.contentText.setIsExpand(data.get(position).isExContent());


                // praiseNum must be an integer string; Integer.parseInt throws
                // NumberFormatException on null or non-numeric values, which aborts binding this
                // row.
                if (Integer.parseInt(data.get(position).getPraiseNum()) > 999) {
                }

                holder.publishTime.setText(JMSDKConvertUtils.getFriendlytime(data.get(position).getReleaseTime()));

                // Only the poster sees the delete button; the type-specific code below may hide it
                // again.
                if(JMSDKUserManager.getBindUserInfo(context).getUserId()==(data.get(position).getUser().getUserId())){
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDelete(position);
                        }
                    });
                }else{
                    holder.deleteButton.setVisibility(View.GONE);
                }


                holder.replyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is put in the view's tag so the listener can tell which row
                        // the comment tap came from; type -1 marks a comment on the post itself.
                        view.setTag(position);
                        listener.onItemAction(view, data.get(position), -1);
                    }
                });


                holder.replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This button opens or closes the row's action panel, which holds the
                        // praise and comment buttons.
                        toggleReplyPanel(holder, position);
                    }
                });

                // Captured as final locals because the click handlers below send these ids when
                // tapped.
                final String dynamicId = data.get(position).getDynamicId();
                final String dynamicBusId = data.get(position).getDynamicBusId();

                // praiseFlag 0 means not yet praised, so the tap sends a praise; any other value
                // shows the praised icon and the tap cancels. setBounds is required because
                // setCompoundDrawables uses the drawable's own bounds, not its intrinsic size.
                if (data.get(position).getPraiseFlag() == 0) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.jmsdk_item_praise);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.praiseButton.setCompoundDrawables(drawable, null, null, null);
                    holder.praiseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            togglePraise(position, dynamicBusId, dynamicId, false);
                        }
                    });
                    holder.praiseButton.setText("赞");
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.jmsdk_item_praised);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.praiseButton.setCompoundDrawables(drawable, null, null, null);
                    holder.praiseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            togglePraise(position, dynamicBusId, dynamicId, true);
                        }
                    });
                    holder.praiseButton.setText("取消");
                }

            }
        }
        // The type-specific part: header and footer need no binding, the other types fill their
        // own views.
        switch (getItemViewType(position)){
            case commonViewType:
                ImageViewHolder viewHolder = (ImageViewHolder) holder;
                // All three media areas are hidden before bindCommonMedia because holders are
                // recycled and that method only turns on the area it needs.
                viewHolder.musicView.setVisibility(View.GONE);
                viewHolder.imageGrid.setVisibility(View.GONE);
                viewHolder.imageLayout.setVisibility(View.GONE);
                // The praise strip appears only when the praise list is non-empty; setIsTc is set
                // before the list is passed to the view.
                if (data.get(position).getPraiseUserList() != null && data.get(position).getPraiseUserList().size() > 0) {
                    viewHolder.praiseView.setIsTc(true);
                    viewHolder.praiseView.setUserList(context, data.get(position).getPraiseUserList());
                    viewHolder.praiseView.setVisibility(View.VISIBLE);
                    viewHolder.praiseLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.praiseView.setVisibility(View.GONE);
                    viewHolder.praiseLayout.setVisibility(View.GONE);
                }
                if (data.get(position).getEnclosureList() != null && data.get(position).getEnclosureList().size() > 0) {
                    bindCommonMedia(data.get(position), viewHolder);
                }
                // Posts with releaseType 3 never show delete, even to their author, overriding the
                // ownership check above.
                if (data.get(position).getReleaseType() == 3) {
                    viewHolder.deleteButton.setVisibility(View.GONE);
                }
                break;
            case couponViewType:
                CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
                // With no coupon data the count, praise strip and claim button are left as the
                // recycled holder had them; only the image part below is still bound.
                if(data.get(position).getCouponResp()!=null){
                    couponViewHolder.couponCount.setText("(剩余"+data.get(position).getCouponResp().getRestNum()+")");
                    if (data.get(position).getPraiseUserList() != null && data.get(position).getPraiseUserList().size() > 0) {
                        couponViewHolder.praiseView.setIsTc(true);
                        couponViewHolder.praiseView.setUserList(context, data.get(position).getPraiseUserList());
                        couponViewHolder.praiseView.setVisibility(View.VISIBLE);
                        couponViewHolder.praiseLayout.setVisibility(View.VISIBLE);
                    } else {
                        couponViewHolder.praiseView.setVisibility(View.GONE);
                        couponViewHolder.praiseLayout.setVisibility(View.GONE);
                    }
                    couponViewHolder.couponTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            receiveCoupon(data.get(position));
                        }
                    });
                    // The branches are checked in order. Unclaimed with stock left is active;
                    // claimed shows a disabled label even when stock is 0, since that check comes
                    // first; unclaimed with 0 left shows ended. The final branch covers any other
                    // mix, such as an unclaimed coupon with a negative count. A disabled TextView
                    // does not fire its click listener, so receiveCoupon runs only from the active
                    // state.
                    if(data.get(position).getCouponResp().getRecCoupon()==0&& data.get(position).getCouponResp().getRestNum()>0){
                        couponViewHolder.couponCount.setTextColor(Color.parseColor("#999999"));
                        couponViewHolder.couponTitle.setTextColor(Color.parseColor("#2B5D8F"));
                        couponViewHolder.couponTitle.setEnabled(true);
                        couponViewHolder.couponTitle.setText("领取优惠券");
                    }
                    else if(data.get(position).getCouponResp().getRecCoupon()==1){
                        couponViewHolder.couponTitle.setTextColor(Color.parseColor("#cccccc"));
                        couponViewHolder.couponTitle.setEnabled(false);
                        couponViewHolder.couponTitle.setText("已领取");
                    }
                    else if(data.get(position).getCouponResp().getRestNum()==0){
                        couponViewHolder.couponTitle.setTextColor(Color.parseColor("#cccccc"));
                        couponViewHolder.couponTitle.setEnabled(false);
                        couponViewHolder.couponTitle.setText("已结束");
                    }
                    else{
                        couponViewHolder.couponCount.setTextColor(Color.parseColor("#999999"));
                        couponViewHolder.couponTitle.setTextColor(Color.parseColor("#2B5D8F"));
                        couponViewHolder.couponTitle.setEnabled(true);
                        couponViewHolder.couponTitle.setText("领取优惠券");
                    }
                }
                // The coupon image is the first enclosure only, with the same ratio parsing and 10
                // by 20 fallback as bindCommonMedia.
                if(data.get(position).getEnclosureList() != null && data.get(position).getEnclosureList().size()>0){
                    int width=10,height=20;
                    try{
                        width = Integer.parseInt(data.get(position).getEnclosureList().get(0).getRatio().split("\\*")[0]);
                        height = Integer.parseInt(data.get(position).getEnclosureList().get(0).getRatio().split("\\*")[1]);
                    }catch (Exception e){
                    }
                    if(width>height){
                        couponViewHolder.couponImageWide.setVisibility(View.VISIBLE);
                        couponViewHolder.couponImage.setVisibility(View.GONE);
                        x.image().bind(couponViewHolder.couponImageWide, data.get(position).getEnclosureList().get(0).getEnclosureContent()+ OssStyle.STYLE_720_390_ALT);
                        couponViewHolder.couponImageWide.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The preview path uses the same style suffix as the view.
                                List<LocalMedia> list= new ArrayList<>();
                                LocalMedia media = new LocalMedia();
                                media.setPath(data.get(position).getEnclosureList().get(0).getEnclosureContent()+ OssStyle.STYLE_720_390_ALT);
                                media.setPosition(0);
                                media.setChecked(true);
                                media.setType(1);
                                list.add(media);
                                PictureConfig.getPictureConfig()
                                        .externalPicturePreview(context, 0, list);
                            }
                        });
                    }else{
                        couponViewHolder.couponImage.setVisibility(View.VISIBLE);
                        couponViewHolder.couponImageWide.setVisibility(View.GONE);
                        x.image().bind(couponViewHolder.couponImage, data.get(position).getEnclosureList().get(0).getEnclosureContent()+ OssStyle.STYLE_720_1280);
                        couponViewHolder.couponImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<LocalMedia> list= new ArrayList<>();
                                LocalMedia media = new LocalMedia();
                                media.setPath(data.get(position).getEnclosureList().get(0).getEnclosureContent()+ OssStyle.STYLE_720_1280);
                                media.setPosition(0);
                                media.setChecked(true);
                                media.setType(1);
                                list.add(media);
                                PictureConfig.getPictureConfig()
                                        .externalPicturePreview(context, 0, list);
                            }
                        });
                    }
                }
                else{
                    // Both image views are hidden when there is no enclosure, so a recycled coupon
                    // row loses its old image.
                    couponViewHolder.couponImage.setVisibility(View.GONE);
                    couponViewHolder.couponImageWide.setVisibility(View.GONE);
                }
                break;
            case chargeViewType://充电
                ChargeViewHolder chargeViewHolder = (ChargeViewHolder) holder;
                // Same reset as the common case, since the charge holder also comes from the
                // recycler pool.
                chargeViewHolder.musicView.setVisibility(View.GONE);
                chargeViewHolder.imageGrid.setVisibility(View.GONE);
                chargeViewHolder.imageLayout.setVisibility(View.GONE);
                if(data.get(position).getPraiseUserList()!=null && data.get(position).getPraiseUserList().size()>0){
                    chargeViewHolder.praiseView.setIsTc(true);
                    chargeViewHolder.praiseView.setUserList(context, data.get(position).getPraiseUserList());
                    chargeViewHolder.praiseView.setVisibility(View.VISIBLE);
                    chargeViewHolder.praiseLayout.setVisibility(View.VISIBLE);
                }
                else{
                    chargeViewHolder.praiseView.setVisibility(View.GONE);
                    chargeViewHolder.praiseLayout.setVisibility(View.GONE);
                }


                // As in the common case, a null or empty enclosure list leaves all media views
                // hidden.
                if(data.get(position).getEnclosureList() != null && data.get(position).getEnclosureList().size()>0)
                    bindCommonMedia(data.get(position),chargeViewHolder);
                // getChargeResp must be non-null here. The author can delete a charge post only
                // when payMoney is 0; any other amount hides delete, overriding the shared
                // binding.
                if(data.get(position).getChargeResp().getPayMoney()==0){
                    if(data.get(position).getUser().getUserId()== JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId())
                    chargeViewHolder.deleteButton.setVisibility(View.VISIBLE);
                    else
                        chargeViewHolder.deleteButton.setVisibility(View.GONE);

                }
                else{
                    chargeViewHolder.deleteButton.setVisibility(View.GONE);
                }
                // getItemViewType picks the charge type only when getCharge() is 1, so this branch
                // is taken for every row that reaches this case.
                if(data.get(position).getCharge()==1){
                    chargeViewHolder.chargeView.setVisibility(View.VISIBLE);

                    // payFlag 1 makes the rate buttons usable through bindChargeButtons; otherwise
                    // they are made unclickable and drawn greyed out with the type-3 icons.
                    if(data.get(position).getPayFlag()==1){
                        bindChargeButtons(data.get(position), chargeViewHolder);
                    }
                    else{

                        chargeViewHolder.chargeBadText.setClickable(false);
                        chargeViewHolder.chargeOkText.setClickable(false);
                        chargeViewHolder.chargeBadText.setTextColor(context.getResources().getColor(R.color.jmsdk_praise3));
                        chargeViewHolder.chargeOkText.setTextColor(context.getResources().getColor(R.color.jmsdk_praise3));
                        Drawable drawable = context.getResources().getDrawable(R.drawable.jmsdk_index_item_reply_bad3);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        Drawable drawable2 = context.getResources().getDrawable(R.drawable.jmsdk_index_item_reply_ok3);
                        drawable2.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                        chargeViewHolder.chargeBadText.setCompoundDrawablePadding(DensityUtil.dip2px(5));
                        chargeViewHolder.chargeBadText.setCompoundDrawables(drawable, null, null, null);
                        chargeViewHolder.chargeOkText.setCompoundDrawablePadding(DensityUtil.dip2px(5));
                        chargeViewHolder.chargeOkText.setCompoundDrawables(drawable2,null,null,null);

                    }
                    // The charge view gets payFlag as well, so it can draw the paid or unpaid
                    // state.
                    chargeViewHolder.chargeView.bindData(data.get(position),data.get(position).getPayFlag());
                    // Counts above 999 are capped for display: 1000 shows "999+", 999 shows "999".
                    if(data.get(position).getNegativeNum()>999){
                        chargeViewHolder.chargeBadText.setText("999+");
                    }
                    else{
                        chargeViewHolder.chargeBadText.setText(""+data.get(position).getNegativeNum());
                    }
                    if(data.get(position).getPositiveNum()>999){
                        chargeViewHolder.chargeOkText.setText("999+");
                    }
                    else{
                        chargeViewHolder.chargeOkText.setText(""+data.get(position).getPositiveNum());
                    }
                }

                break;
            case headerViewType:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                break;
            case footerViewType:
                FooterViewHolder fviewHolder = (FooterViewHolder) holder;
                break;
            case adViewType:
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                // Reset before bindAdMedia, which only shows the area it needs.
                adViewHolder.adMusic.setVisibility(View.GONE);
                adViewHolder.adImageGrid.setVisibility(View.GONE);
                adViewHolder.adImageLayout.setVisibility(View.GONE);
                if(data.get(position).getEnclosureList() != null && data.get(position).getEnclosureList().size()>0)
                    bindAdMedia(data.get(position), adViewHolder);
                if (data.get(position).getPraiseUserList() != null && data.get(position).getPraiseUserList().size() > 0) {
                    adViewHolder.praiseView.setIsTc(true);
                    adViewHolder.praiseView.setUserList(context, data.get(position).getPraiseUserList());
                    adViewHolder.praiseView.setVisibility(View.VISIBLE);
                    adViewHolder.praiseLayout.setVisibility(View.VISIBLE);
                } else {
                    adViewHolder.praiseView.setVisibility(View.GONE);
                    adViewHolder.praiseLayout.setVisibility(View.GONE);
                }
                // Ad rows have their own name, avatar and reply views, so they repeat the shared
                // user binding here against ad-specific ids.
                adViewHolder.adUserName.setText(TextUtils.isEmpty(data.get(position).getUser().getFriendRemark())
                        ? data.get(position).getUser().getUserNick() : data.get(position).getUser().getFriendRemark());

                x.image().bind(adViewHolder.adUserAvatar, data.get(position)
                        .getUser().getUserHead() + OssStyle.STYLE_240_240_ALT);
                adViewHolder.adUserAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(data.get(position).getUser().getUserId()!=0){
                            Intent intent = new Intent(context, JMSDKIndexInfoActivity.class).putExtra("username", JMSDKUserManager.getInstance().getUserMarkName(data.get(position).getUser()))
                                    .putExtra("headerBg", data.get(position).getUser().getUserBgImg())
                                    .putExtra("headerImg",  data.get(position).getUser().getUserHead());
                            if(data.get(position).getUser().getUserId()== JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId())
                            {
                                intent.putExtra("isMine", true);

                            }
                            else {
                                intent.putExtra("friendId", data.get(position).getUser().getUserId()).putExtra("isMine", false);
                            }
                            context.startActivity(intent);
                        }

                    }
                });
                // Tapping the task button reports a forward of this ad to the server.
                adViewHolder.getTaskBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forwardAd(data.get(position));
                    }
                });
                if (data.get(position).getReplyList() != null && data.get(position).getReplyList().size() > 0) {
                    ReplyAdapter3 replyAdapter3 = new ReplyAdapter3(context, data.get(position)
                            .getReplyList(), listener);
                    replyAdapter3.setHomeData(data.get(position), position);
                    adViewHolder.adReplyList.setAdapter(replyAdapter3);
                    adViewHolder.adReplyList.setVisibility(View.VISIBLE);
                } else {
                    adViewHolder.adReplyList.setVisibility(View.GONE);
                }
                // The advert's own text wins. Otherwise the post content is shown only when it has
                // more than one character, and a single-character content hides the view. Emoticon
                // markup in either text is converted by SpanStringUtils.getEmotionContent.
                if(data.get(position).getJmsdkAadvertResp()!= null && !TextUtils.isEmpty(data.get(position).getJmsdkAadvertResp().getAdContent())) {
                    adViewHolder.adContent.setText("" + SpanStringUtils.getEmotionContent(1, context, adViewHolder.adContent.getTextView(), data.get(position).getJmsdkAadvertResp().getAdContent()));
                    adViewHolder.adContent.setVisibility(View.VISIBLE);
                }
                else if (!(data.get(position).getContent()==null) && !TextUtils.isEmpty(data.get(position).getContent()) && data.get(position).getContent().length()>1){
                    adViewHolder.adContent.setVisibility(View.VISIBLE);
                    adViewHolder.adContent.setText("" + SpanStringUtils.getEmotionContent(1, context, adViewHolder.adContent.getTextView(), data.get(position).getContent()));
                }
                else{
                    adViewHolder.adContent.setVisibility(View.GONE);
                }

                if (Integer.parseInt(data.get(position).getPraiseNum()) > 999) {
                }

                adViewHolder.adPublishTime.setText(JMSDKConvertUtils.getFriendlytime(data.get(position).getReleaseTime()));

                // The ad reply button reuses toggleReplyPanel, which works because AdViewHolder
                // points itemLayout at the ad panel.
                adViewHolder.adReplyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleReplyPanel(adViewHolder, position);
                    }
                });
                adViewHolder.adCommentBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.setTag(position);
                        listener.onItemAction(view, data.get(position), -1);
                    }
                });
                if(data.get(position).getJmsdkAadvertResp()!=null){

                    // Remaining slots = provide count minus provided so far, e.g. 100 - 37 shows
                    // "63"; the commission is formatted by JMSDKConvertUtils.fenToYuan.
                    adViewHolder.adRest.setText(""+(data.get(position).getJmsdkAadvertResp().getProvideCount()- data.get(position).getJmsdkAadvertResp().getProvideNum()));
                    adViewHolder.adMoney.setText(""+ JMSDKConvertUtils.fenToYuan(data.get(position).getJmsdkAadvertResp().getCommission()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reports an ad forward with appSource "android" and both post ids. Only retMsg is toasted;
     * the list and the row are left unchanged, and a body that is not JSON is ignored.
     */
    public void forwardAd(JMSDKHomeBean.JMSDKHomeData data){
        HashMap<String,Object> map = new HashMap<>();
        map.put("appSource","android");
        map.put("dynamicBusId",data.getDynamicBusId());
        map.put("dynamicId",data.getDynamicId());
        JMSDKAPI.getInstance().postTc(context, "v1/dynamic/ad/forward", map, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    new ToastUtils().showToast( context, object.getString("retMsg"));

                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Exception ex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Opens or closes the action panel of the given row, closing any other open panel first
     * through setSelectedHolder. The position argument is not used here.
     */
    public void toggleReplyPanel(final FeedViewHolder holder, int position) {
        setSelectedHolder(holder);
        if (holder.itemLayout.getVisibility() != View.VISIBLE) {
            holder.itemLayout.setVisibility(View.VISIBLE);
            // The panel expands horizontally from 10% to full width over 200 ms, pivoting on its
            // right edge (pivotX 1.0 relative to self), so it grows leftward; fillAfter keeps the
            // end state.
            Animation animation = new ScaleAnimation(0.1f, 1.0f, 1.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, -1, 1.0f);
            animation.setDuration(200);
            animation.setFillAfter(true);
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(animation);
            set.setFillAfter(true);
            holder.itemLayout.startAnimation(animation);
        } else {
            // Collapse runs from full width to zero with the same pivot. The view is set INVISIBLE
            // right away; ViewGroup still draws a child with an active animation, so the shrink
            // stays visible until the animation is cleared.
            Animation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, -1, 1.0f);
            animation.setDuration(200);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (context != null) {
                        // Clearing the finished animation stops it from drawing the panel, which
                        // is already INVISIBLE.
                        holder.itemLayout.clearAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(animation);
            set.setFillAfter(true);
            holder.itemLayout.startAnimation(animation);
            holder.itemLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Claims the coupon of the given post. On a confirmed claim, the local copy changes at once,
     * with one fewer coupon left and marked as claimed, so the next bind shows the disabled
     * claimed state.
     */
    public void receiveCoupon(final JMSDKHomeBean.JMSDKHomeData data) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("dynamicBusId", data.getDynamicBusId());
        map.put("pubUserId", data.getUser().getUserId());
        JMSDKAPI.getInstance().postTc(context, "v1/coupon/receive", map, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (context != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // Success requires both marker strings in the raw body. For example,
                        // restNum 5 becomes 4 and recCoupon 1, then every row is rebound.
                        if(result.contains("SUCCESS")&&result.contains("成功"))
                            {
                            data.getCouponResp().setRestNum(data.getCouponResp().getRestNum() - 1);
                            data.getCouponResp().setRecCoupon(1);
                            refreshList();
                        }
                        // retMsg is toasted for success and refusal alike; a body that is not JSON
                        // throws JSONException in the constructor above and is silently ignored.
                        new ToastUtils().showToast(context, object.getString("retMsg"));
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(ex.toString());
            }

            @Override
            public void onCancelled(Exception ex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Sets up the rate buttons on a paid post from its current commentType: 0 none, 1 positive, 2
     * negative. The _bad1/_ok1 icons mark the user's current choice and _bad2/_ok2 the choice
     * still open. Tapping the current choice sends 0 (cancel); tapping the other sends that
     * choice.
     */
    void bindChargeButtons(final JMSDKHomeBean.JMSDKHomeData data, FeedViewHolder holder) {
        Drawable drawable2 = context.getResources().getDrawable(R.drawable.jmsdk_index_item_reply_bad1);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        Drawable drawable22 = context.getResources().getDrawable(R.drawable.jmsdk_index_item_reply_ok1);
        drawable22.setBounds(0, 0, drawable22.getMinimumWidth(), drawable22.getMinimumHeight());
        Drawable drawable3 = context.getResources().getDrawable(R.drawable.jmsdk_index_item_reply_bad2);
        drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
        Drawable drawable33 = context.getResources().getDrawable(R.drawable.jmsdk_index_item_reply_ok2);
        drawable33.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
        Drawable drawable = context.getResources().getDrawable(R.drawable.jmsdk_index_item_reply_bad3);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Drawable drawable4 = context.getResources().getDrawable(R.drawable.jmsdk_index_item_reply_ok3);
        drawable4.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // No rating yet: both buttons show the open icons, the bad button sends 2 and the ok
        // button sends 1.
        if (data.getCommentType() == 0) {
            holder.chargeBadText.setClickable(true);
            holder.chargeOkText.setClickable(true);
            holder.chargeBadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    assessDynamic(data, 2);
                }
            });
            holder.chargeOkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    assessDynamic(data, 1);
                }
            });

            holder.chargeBadText.setCompoundDrawablePadding(DensityUtil.dip2px(5));
            holder.chargeBadText.setCompoundDrawables(drawable3, null, null, null);
            holder.chargeOkText.setCompoundDrawablePadding(DensityUtil.dip2px(5));
            holder.chargeOkText.setCompoundDrawables(drawable33,null,null,null);

        } else {
            holder.chargeBadText.setClickable(true);
            holder.chargeOkText.setClickable(true);
            // Rated positive: the ok button shows the chosen icon and cancels on tap; the bad
            // button switches the rating to negative.
            if (data.getCommentType()==1) {
                holder.chargeBadText.setCompoundDrawablePadding(DensityUtil.dip2px(5));
                holder.chargeBadText.setCompoundDrawables(drawable3, null, null, null);
                holder.chargeOkText.setCompoundDrawablePadding(DensityUtil.dip2px(5));
                holder.chargeOkText.setCompoundDrawables(drawable22,null,null,null);
                holder.chargeOkText.setClickable(true);
                holder.chargeOkText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        assessDynamic(data, 0);
                    }
                });
                holder.chargeBadText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        assessDynamic(data,2);
                    }
                });

            } else {
                // Rated negative, or any value other than 0 and 1: the bad button shows the chosen
                // icon and cancels, while the ok button switches to positive.
                holder.chargeBadText.setCompoundDrawablePadding(DensityUtil.dip2px(5));
                holder.chargeBadText.setCompoundDrawables(drawable2, null, null, null);
                holder.chargeOkText.setCompoundDrawablePadding(DensityUtil.dip2px(5));
                holder.chargeOkText.setCompoundDrawables(drawable33, null, null, null);
                holder.chargeBadText.setClickable(true);
                holder.chargeBadText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        assessDynamic(data,0);
                    }
                });
                holder.chargeOkText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        assessDynamic(data,1);
                    }
                });
            }
        }
    }

    /**
     * Closes the open panel at once, without the collapse animation, and forgets it, so a later
     * toggle on that row starts from closed.
     */
    public void clearSelectedHolder(){
        if(selectedHolder!=null){
            selectedHolder.itemLayout.setVisibility(View.INVISIBLE);
            selectedHolder.itemLayout.clearAnimation();
            selectedHolder = null;
        }
    }

    /**
     * Rebinds every row; needed after removals and other list-wide changes, because click handlers
     * capture their position at bind time.
     */
    public void refreshList() {
        if(data.size()==2){

        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts every entry, header and footer slots included, so the list must hold a
        // placeholder item at each of those positions.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The header test runs before the footer test, so with showHeader on and a one-entry list,
        // position 0 is the header and there is no footer.
        if(showHeader&&position==0){
            return headerViewType;
        }
        else if (position + 1 == data.size()) {//footer
            return footerViewType;
        }
        else {
            // releaseType 0 or 3 is a normal post, paid when charge is 1; 1 is an ad, 2 a coupon,
            // and anything else falls back to the plain layout. For example, releaseType 3 with
            // charge 0 gives commonViewType.
            if (data.get(position).getReleaseType() == 0 || data.get(position).getReleaseType() == 3) {
                if (data.get(position).getCharge() == 1) {//收费
                    return chargeViewType;
                }
                else {
                    return commonViewType;
                }
            }
            else if(data.get(position).getReleaseType() == 1){
                //ad
                return adViewType;
            } else if(data.get(position).getReleaseType() == 2){
                //coupon
                return couponViewType;
            }else{
                return defaultViewType;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createHolder returns only FeedViewHolder subclasses for the types
        // this adapter reports.
        bindHolder((FeedViewHolder) viewHolder, i);
    }

    /**
     * Callback for row-level actions; this adapter passes type -1 for comments on the post, and
     * ReplyAdapter3 gets the same listener.
     */
    public interface OnItemActionListener{
        void onItemAction(View v, JMSDKHomeBean.JMSDKHomeData data, int type);

    }

    /**
     * Holds the views that post rows share. findViewById gives null for ids missing from a layout,
     * as in the header and footer views, which bindHolder never binds. The media fields start null
     * and are set only by ImageViewHolder and ChargeViewHolder.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder {
        protected JMSDKIndexItemMusic musicView;
        protected ImageView singleImage;
        protected ImageView singleImageWide;
        protected View imageLayout;
        protected ImageView videoIcon;
        protected JMSDKNestedGridView imageGrid;
        protected JMSDKMoreTextView contentText;
        protected ImageView userAvatar;
        protected TextView userName;
        protected TextView publishTime;
        protected TextView deleteButton;
        protected TextView praiseButton;
        protected TextView replyButton;
        protected JMSDKRecycleView replyList;
        protected TextView replyBtn;

        /**
         * The action panel that toggleReplyPanel animates and clearSelectedHolder hides;
         * subclasses may point it at their own layout id.
         */
        protected View itemLayout;

        protected TextView chargeOkText;
        protected TextView chargeBadText;
        protected View chargeOkView;
        protected JMSDKPraiseTextView praiseView;
        protected RelativeLayout praiseLayout;

        protected FeedViewHolder(View itemView) {
            super(itemView);
            contentText = (JMSDKMoreTextView) itemView.findViewById(R.id.jmsdkindex_item_common_content);
            userAvatar = (ImageView) itemView
                    .findViewById(R.id.jmsdkindex_item_common_userimg);
            userName = (TextView) itemView.findViewById(R.id.jmsdkindex_item_common_username);
            publishTime = (TextView)
                    itemView.findViewById(R.id.jmsdkindex_item_status_publishtime);
            deleteButton = (TextView)
                    itemView.findViewById(R.id.jmsdkindex_item_status_delete);
            praiseButton = (TextView)
                    itemView.findViewById(R.id.jmsdkindex_item_status_praised);
            replyButton = (TextView)
                    itemView.findViewById(R.id.jmsdkindex_item_status_reply);
            replyList = (JMSDKRecycleView) itemView.findViewById(R.id.jmsdkindex_item_status_recycleview);
            replyBtn = (TextView) itemView.findViewById(R.id.jmsdkindex_item_status_reply_btn);

            itemLayout = itemView.findViewById(R.id.jmsdkindex_item_status_layout);

            chargeOkText = (TextView) itemView.findViewById(R.id.jmsdkindex_item_status_charge_ok);
            chargeBadText = (TextView) itemView.findViewById(R.id.jmsdkindex_item_status_charge_bad);
            chargeOkView = itemView.findViewById(R.id.jmsdkindex_item_status_charge_ok_view);
            praiseView = (JMSDKPraiseTextView) itemView.findViewById(R.id.jmsdkindex_item_status_praise);
            praiseLayout = (RelativeLayout) itemView.findViewById(R.id.ll_praise);

        }
    }

    /**
     * Exists only to give the header row its own holder class; its lookups find nothing in the
     * header view.
     */
    public class HeaderViewHolder extends FeedViewHolder{

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Same as the header holder, for the single prebuilt footer view.
     */
    public class FooterViewHolder extends FeedViewHolder{

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Adds the coupon views; the shared praise strip and action panel come from the base lookups.
     */
    public class CouponViewHolder extends FeedViewHolder{

        private TextView couponCount;
        private TextView couponTitle;
        private ImageView couponImage;
        private ImageView couponImageWide;

        public CouponViewHolder(View view) {
            super(view);
            couponImage = (ImageView) view.findViewById(R.id.jmsdkhome_coupon_img);
            couponImageWide = (ImageView) view.findViewById(R.id.jmsdkhome_coupon_img_heng);
            couponTitle = (TextView) view.findViewById(R.id.jmsdkhome_coupon_title);
            // setFlags replaces the whole paint flag set, leaving just underline and anti-aliasing
            // on the claim text.
            couponTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            couponCount = (TextView) view.findViewById(R.id.jmsdkhome_coupon_count);

        }
    }

    /**
     * Ad rows use ad-prefixed view ids, so the constructor re-points itemLayout and the praise
     * views at the ad layout. That lets the shared panel and praise code work on ad rows.
     */
    public class AdViewHolder extends FeedViewHolder{

        private TextView adReplyBtn;
        private JMSDKRecycleView adReplyList;
        private TextView adUserName;
        private ImageView adUserAvatar;
        private TextView adPublishTime;
        private JMSDKMoreTextView adContent;
        private TextView getTaskBtn;
        private TextView adChargeOk;
        private TextView adChargeBad;
        private TextView adCommentBtn;
        private JMSDKIndexItemMusic adMusic;
        private ImageView adImage;
        private JMSDKNestedGridView adImageGrid;
        private ImageView adVideoIcon;
        private View adImageLayout;

        private TextView adMoney;
        private TextView adRest;
        private TextView adRestText;

        public AdViewHolder(View view) {
            super(view);

            adContent = (JMSDKMoreTextView) view.findViewById(R.id.jmsdkhomead_item_common_content);
            adUserAvatar = (ImageView) view
                    .findViewById(R.id.jmsdkhomead_item_common_userimg);
            adUserName = (TextView) view.findViewById(R.id.jmsdkhomead_item_common_username);
            adPublishTime = (TextView)
                    view.findViewById(R.id.jmsdkhomead_item_status_publishtime);
            getTaskBtn = (TextView)
                    view.findViewById(R.id.jmsdkhomead_item_status_gettask);
            adReplyBtn = (TextView)
                    view.findViewById(R.id.jmsdkhomead_item_status_reply);
            adReplyList = (JMSDKRecycleView) view.findViewById(R.id.jmsdkhomead_item_status_recycleview);
            adMusic = (JMSDKIndexItemMusic) view.findViewById(R.id.jmsdkhomead_item_music);
            adChargeOk = (TextView) view.findViewById(R.id.jmsdkhomead_item_status_charge_ok);
            adChargeBad = (TextView) view.findViewById(R.id.jmsdkhomead_item_status_charge_bad);
            adCommentBtn = (TextView) view.findViewById(R.id.jmsdkhomead_item_status_reply_btn);
            adMusic = (JMSDKIndexItemMusic) view.findViewById(R.id.jmsdkhomead_item_music);
            adImage = (ImageView) view.findViewById(R.id.jmsdkhomead_common_img);
            adImageGrid = (JMSDKNestedGridView) view.findViewById(R.id.jmsdkhomead_common_gridview);
            adVideoIcon = (ImageView) view.findViewById(R.id.jmsdkhomead_common_img_video);
            adImageLayout = view.findViewById(R.id.jmsdkhomead_common_img_layout);
            adMoney = (TextView) view.findViewById(R.id.jmsdkhomead_item_money);
            adRestText = (TextView) view.findViewById(R.id.jmsdkhomead_item_rest_text);
            adRest = (TextView) view.findViewById(R.id.jmsdkhomead_item_rest);
            itemLayout = view.findViewById(R.id.jmsdkhomead_item_status_layout);
            praiseView = (JMSDKPraiseTextView) view.findViewById(R.id.jmsdkhomead_item_status_praise);
            praiseLayout = (RelativeLayout) view.findViewById(R.id.ll_praise);

        }
    }

    /**
     * Charge rows keep the shared views but take their media views from charge-specific ids, so
     * bindCommonMedia can work on them unchanged.
     */
    public class ChargeViewHolder extends FeedViewHolder{

        private JMSDKItemChargeView chargeView;

        public ChargeViewHolder(View view) {
            super(view);
            chargeView = (JMSDKItemChargeView) view.findViewById(R.id.jmsdkhome_common_charged);
            musicView = (JMSDKIndexItemMusic) view.findViewById(R.id.jmsdkhome_item_music_charge);
            singleImage = (ImageView) view.findViewById(R.id.jmsdkhome_common_img_charge);
            singleImageWide = (ImageView) view.findViewById(R.id.jmsdkhome_common_img_charge_heng);
            imageGrid = (JMSDKNestedGridView) view.findViewById(R.id.jmsdkhome_common_gridview_charge);
            videoIcon = (ImageView) view.findViewById(R.id.jmsdkhome_common_img_video);
            imageLayout = view.findViewById(R.id.jmsdkhome_common_img_layout);
            // The rate buttons are shown once at creation; bindHolder only changes their state,
            // never their visibility.
            chargeBadText.setVisibility(View.VISIBLE);
            chargeOkText.setVisibility(View.VISIBLE);
            chargeOkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plain post rows: binds the media views bindCommonMedia needs, from the plain layout's ids.
     */
    public class ImageViewHolder extends FeedViewHolder{

        public ImageViewHolder(View view) {
            super(view);
            musicView = (JMSDKIndexItemMusic) view.findViewById(R.id.jmsdkhome_item_music);
            singleImage = (ImageView) view.findViewById(R.id.jmsdkhome_common_img);
            singleImageWide = (ImageView) view.findViewById(R.id.jmsdkhome_common_img_heng);
            imageGrid = (JMSDKNestedGridView) view.findViewById(R.id.jmsdkhome_common_gridview);
            videoIcon = (ImageView) view.findViewById(R.id.jmsdkhome_common_img_video);
            imageLayout = view.findViewById(R.id.jmsdkhome_common_img_layout);

        }
    }


    /**
     * Sends a rating change for a paid post. A cancel goes to its own endpoint carrying the rating
     * being withdrawn, read from the item; a new rating carries the requested value. The open
     * panel is closed before the request.
     */
    public void assessDynamic(JMSDKHomeBean.JMSDKHomeData data, int commentType) {//0:cancel 1:positive 2:negative
        String url = "v1/dynamic/assess";
        HashMap<String, Object> map = new HashMap<>();
        if (commentType == 0) {
            url = "v1/dynamic/assess/cancel";
            map.put("commentType", data.getCommentType());
        } else {
            map.put("commentType", commentType);

        }
        map.put("dynamicBusId", data.getDynamicBusId());
        map.put("dynamicId", data.getDynamicId());

        clearSelectedHolder();

        JMSDKAPI.getInstance().postTc(context, url, map, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (context != null) {
                    // Success is a substring test on the body. The counters change only when the
                    // body also parses as JSON, because a parse failure skips the whole block.
                    boolean isSuccess = result.contains("SUCCESS");
                    if (isSuccess) {
                        try {
                            JSONObject object = new JSONObject(result);
                            new ToastUtils().showToast(context, object.getString("retMsg"));
                            // Counters move from the old rating to the new one. Cancelling a
                            // positive rating with 10 positive gives 9 and commentType 0;
                            // switching from positive to negative with 10 positive and 3 negative
                            // gives 9 and 4.
                            if (commentType == 0) {
                                if (data.getCommentType() == 1) {//ok
                                    data.setPositiveNum(data.getPositiveNum() - 1);
                                } else if (data.getCommentType() == 2) {//bad
                                    data.setNegativeNum(data.getNegativeNum() - 1);
                                }
                                data.setCommentType(0);
                            } else if (commentType == 2) {
                                if (data.getCommentType() == 1) {
                                    data.setPositiveNum(data.getPositiveNum() - 1);
                                    data.setNegativeNum(data.getNegativeNum() + 1);
                                } else if (data.getCommentType() == 2) {//bad
                                    data.setNegativeNum(data.getNegativeNum() - 1);
                                } else if (data.getCommentType() == 0) {
                                    data.setNegativeNum(data.getNegativeNum() + 1);
                                }
                                data.setCommentType(2);
                            } else if (commentType == 1) {
                                if (data.getCommentType() == 1) {
                                    data.setPositiveNum(data.getPositiveNum() - 1);
                                } else if (data.getCommentType() == 2) {//bad
                                    data.setPositiveNum(data.getPositiveNum() + 1);
                                    data.setNegativeNum(data.getNegativeNum() - 1);
                                } else if (data.getCommentType() == 0) {
                                    data.setPositiveNum(data.getPositiveNum() + 1);
                                }
                                data.setCommentType(1);
                            }
                            // A full refresh, because only the data item is known here, not its
                            // row position.
                            refreshList();
                        } catch (JSONException e) {
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Exception ex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


}
