/*
 * Shows each message item about a post as a row: the sender's avatar and display name, how long
 * ago the post was released, and either the reply text or a flag icon. Each row also has a preview
 * of the post, either its text or an image from its first attachment. The display name is the
 * friend remark when one is set, otherwise the nickname, both in the row and in the profile
 * intent. Tapping the row opens the post details by dynamicBusId. Tapping the avatar or the
 * view_ziji area opens the sender's profile page with isMine false.
 */
package com.valvarel.teltetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.activity.JMSDKIndexInfoActivity;
import com.valvarel.teltetra.activity.JMSDKInfoDetailsActivity;
import com.valvarel.teltetra.bean.JMSDKNewsListBean;
import com.valvarel.teltetra.view.CircleImageView;
import com.yalantis.ucrop.entity.LocalMedia;
import com.zejian.emotionkeyboard.utils.SpanStringUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseListAdapter2<JMSDKNewsListBean.ApiResultBean>{


    private List<LocalMedia> mediaList = new ArrayList<>();
    String imageUrl;
    private List<JMSDKNewsListBean.ApiResultBean> items;
    private Context context5;

    public NewsListAdapter(Context ct, List<JMSDKNewsListBean.ApiResultBean> l, int resource) {
        super(ct, l, resource);
        this.items = l;
        this.context5 = ct;
    }

    // 秒数转为“多久之前”的文字
    public String formatTimeAgo(long i) {

        if ((i / (60 * 60 * 24 * 365) > 0)) {
            return (i / (60 * 60 * 24 * 365)) + "年前";
        } else if ((i / (60 * 60 * 24 * 30) > 0)) {
            return (i / (60 * 60 * 24 * 30)) + "个月前";
        } else if ((i / (60 * 60 * 24 * 7)) > 0) {
            return (i / (60 * 60 * 24 * 7)) + "周前";
        } else if ((i / (60 * 60 * 24)) > 0) {
            return (i / (60 * 60 * 24)) + "天前";
        } else if ((i / (60 * 60)) > 0) {
            return (i / (60 * 60)) + "小时前";
        } else if ((i / (60)) > 0) {
            return (i / (60)) + "分钟前";
        } else {
            return "刚刚";
        }
    }

    @Override
    protected void bindView(int position, View view, final JMSDKNewsListBean.ApiResultBean item) {

        CircleImageView circleImageView = (CircleImageView) findView(view, R.id.avatar_icon);
        TextView tv_name_nick = (TextView) findView(view, R.id.tv_jmsdk_username);
        // A fixed image-style query suffix, added to the avatar URL and to the attachment preview
        // URL.
        String PIC_HEAD = "?x-oss-process=style/224_250";
        String headImg = item.getSendUser().getUserHead() + PIC_HEAD;
        Glide.with(context5)
                .load(headImg)
                .error(R.drawable.jmsdk_icon_default_jmsdk)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(circleImageView);
        ImageView FlagImg = (ImageView) findView(view, R.id.img_remark_flag);
        TextView tv_comment_content = (TextView) findView(view, R.id.tv_commemt_content);
        TextView tv_newcomment = (TextView) findView(view, R.id.tv_comment_time);

        ImageView tv_img_publish_side = (ImageView) findView(view, R.id.img_publish_icon);
        TextView tv_publish_icon = (TextView) findView(view, R.id.img_publish_version);
        // The row resets to its defaults on every bind because rows are recycled: attachment image
        // hidden, text preview shown, flag hidden.
        tv_img_publish_side.setVisibility(View.GONE);
        tv_publish_icon.setVisibility(View.VISIBLE);
        FlagImg.setVisibility(View.GONE);

        // msgType 0 shows the reply content as text with emotion spans; msgType 1 hides that text
        // and shows the flag image instead.
        if (item.getMsgType() == 0x0) {

            tv_comment_content.setText(SpanStringUtils.getEmotionContent(1, context5, tv_comment_content,
                    URLDecoder.decode(item.getReplyContent().toString())), TextView.BufferType.SPANNABLE);

            FlagImg.setVisibility(View.GONE);
            tv_comment_content.setVisibility(View.VISIBLE);

        } else if (item.getMsgType() == 0x1) {

            FlagImg.setVisibility(View.VISIBLE);
            tv_comment_content.setVisibility(View.GONE);
        }


        if (TextUtils.isEmpty(item.getSendUser().getFriendRemark())) {
            tv_name_nick.setText(item.getSendUser().getUserNick());
        } else {
            tv_name_nick.setText(item.getSendUser().getFriendRemark());
        }
        // The age is the current time minus the release time in milliseconds, divided by 1000 into
        // seconds for formatTimeAgo.
        long printTime = System.currentTimeMillis() - item.getDynamicViewResp().getReleaseTime();
        tv_newcomment.setText(formatTimeAgo(printTime / 1000));

        // The text preview is set only when the post content is non-empty.
        if (item.getDynamicViewResp().getContent() != null && !TextUtils.isEmpty(item.getDynamicViewResp().getContent())) {
            tv_publish_icon.setText(SpanStringUtils.getEmotionContent(1, context5, tv_publish_icon,
                    URLDecoder.decode(item.getDynamicViewResp().getContent())), TextView.BufferType.SPANNABLE);
        }

        //有附件时用第一个附件的图片代替文字
        if (item.getDynamicViewResp().getEnclosureList() != null) {
            // A non-null but empty attachment list keeps the text preview.
            if (item.getDynamicViewResp().getEnclosureList().size() > 0) {

                tv_img_publish_side.setVisibility(View.VISIBLE);
                tv_publish_icon.setVisibility(View.GONE);
                // The first attachment's video image is used when it is non-empty, otherwise its
                // enclosure content; the suffix is added either way.
                if (item.getDynamicViewResp().getEnclosureList().get(0).getVideoImg() != null
                        && !TextUtils.isEmpty(item.getDynamicViewResp().getEnclosureList().get(0).getVideoImg())) {
                    imageUrl = item.getDynamicViewResp().getEnclosureList().get(0).getVideoImg() + PIC_HEAD;
                } else {
                    imageUrl = item.getDynamicViewResp().getEnclosureList().get(0).getEnclosureContent() + PIC_HEAD;
                }
                Glide.with(context5)
                        .load(imageUrl)
                        .error(R.drawable.jmsdk_icon_default_jmsdk)
                        .centerCrop()
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(tv_img_publish_side);

            }

        }

        circleImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });


        RelativeLayout rela_item = (RelativeLayout) findView(view, R.id.rela_item);

        rela_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent0 = new Intent(context5, JMSDKInfoDetailsActivity.class);
                // dynamicBusId is passed as a String extra for the details page.
                intent0.putExtra("dynamicBusId", "" + item.getDynamicViewResp().getDynamicBusId());
                context5.startActivity(intent0);

            }
        });


        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Uses the same remark-or-nickname rule as the name shown in the row.
                String frdRemark = TextUtils.isEmpty(item.getSendUser().getFriendRemark()) ? item.getSendUser().getUserNick() : item.getSendUser().getFriendRemark();

                Intent intent = new Intent(context5, JMSDKIndexInfoActivity.class);
                intent.putExtra("username", frdRemark);
                intent.putExtra("headerImg", item.getSendUser().getUserHead());
                // The sender's user id, head image and background image go to the profile page,
                // with isMine set to false.
                intent.putExtra("friendId", item.getSendUser().getUserId());
                intent.putExtra("headerBg", item.getSendUser().getUserBgImg());
                intent.putExtra("isMine", false);
                context5.startActivity(intent);
            }
        });

        // Same profile intent as the avatar click, attached to the view_ziji area.
        findView(view, R.id.view_ziji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String frdRemark = TextUtils.isEmpty(item.getSendUser().getFriendRemark()) ? item.getSendUser().getUserNick() : item.getSendUser().getFriendRemark();

                Intent intent = new Intent(context5, JMSDKIndexInfoActivity.class);
                intent.putExtra("username", frdRemark);
                intent.putExtra("headerImg", item.getSendUser().getUserHead());
                intent.putExtra("friendId", item.getSendUser().getUserId());
                intent.putExtra("headerBg", item.getSendUser().getUserBgImg());
                intent.putExtra("isMine", false);
                context5.startActivity(intent);
            }
        });
        rela_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning false reports the long press as not handled.
                return false;
            }
        });

    }
}
