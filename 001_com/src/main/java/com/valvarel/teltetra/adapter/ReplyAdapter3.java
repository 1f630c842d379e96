/*
 * Shows the reply list under one feed entry in a RecyclerView, one styled text line per reply.
 * bindReply builds each line as the replier name, optionally " 回复 " plus the recipient name, then
 * ": " and the reply content converted through SpanStringUtils; both names are clickable and open
 * JMSDKIndexInfoActivity for that user. setHomeData attaches the parent entry and its position,
 * which each row's container click passes on to the FeedAdapter.OnItemActionListener. The replies
 * list must be supplied through the three-argument constructor before the adapter is used, since
 * getItemCount reads it directly.
 */
package com.valvarel.teltetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valvarel.teltetra.R;
import com.valvarel.teltetra.activity.JMSDKIndexInfoActivity;
import com.valvarel.teltetra.bean.JMSDKHomeBean;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.LogUtil;
import com.valvarel.teltetra.view.JMSDKFixConsumeTextView;
import com.zejian.emotionkeyboard.utils.SpanStringUtils;

import java.util.List;

/**
 * 心情日志回复列表的adapter
 */
public class ReplyAdapter3 extends RecyclerView.Adapter{


    private Context context;

    private List<JMSDKHomeBean.JMSDKHomeData.JMSDKReply> replies;
    /**
     * Receives the container clicks; it is called without a null check, so a listener is needed
     * whenever rows can be tapped.
     */
    private FeedAdapter.OnItemActionListener listener = null;

    private JMSDKHomeBean.JMSDKHomeData homeData;
    /**
     * Position of the parent entry set by setHomeData, distinct from each reply's row position.
     */
    private int position;


    public ReplyAdapter3() {}

    public ReplyAdapter3(Context context, List<JMSDKHomeBean.JMSDKHomeData.JMSDKReply> reply, FeedAdapter.OnItemActionListener listener) {
        this.context = context;
        this.replies = reply;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return replies.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are just the row positions, so a reply's id changes when rows shift.
        return i;
    }


    public ReplyViewHolder createReplyViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.jmsdkindex_item_reply, parent, false);
        return new ReplyViewHolder(viewItem);
    }
    public void bindReply(ReplyViewHolder holder, final int position) {
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
        if (replies.get(position).getReplyUser() != null && !TextUtils.isEmpty(replies.get(position).getReplyUser().getUserNick())){
            // The friend remark wins over the nickname whenever it is non-empty; the same rule
            // picks the name passed to the profile page.
            SpannableString ss1 = new SpannableString(TextUtils.isEmpty(replies.get(position).getReplyUser().getFriendRemark()) ? replies.get(position).getReplyUser().getUserNick() : replies.get(position).getReplyUser().getFriendRemark());

            ClickableSpan clickReplyUser = new ClickableSpan() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, JMSDKIndexInfoActivity.class)
                            .putExtra("username", TextUtils.isEmpty(replies.get(position).getReplyUser().getFriendRemark()) ? replies.get(position).getReplyUser().getUserNick() : replies.get(position).getReplyUser().getFriendRemark())
                            .putExtra("headerBg", replies.get(position).getReplyUser().getUserBgImg())
                            .putExtra("headerImg", replies.get(position).getReplyUser().getUserHead());
                    // When the replier is the bound user, only isMine true is sent; otherwise
                    // friendId carries the replier's id with isMine false.
                    if(replies.get(position).getReplyUser().getUserId() == JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId()) {
                        intent.putExtra("isMine", true);
                    } else {
                        intent.putExtra("friendId", replies.get(position).getReplyUser().getUserId())
                                .putExtra("isMine",false);
                    }
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#2B5D8F"));
                    ds.setUnderlineText(false);
                }
            };
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended after the name from joining the
            // clickable range.
            ss1.setSpan(clickReplyUser, 0, ss1.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.append(ss1);
        }

        // The recipient part is shown only when both a reply user and an accept user exist, and is
        // skipped when replier and recipient are the same user.
        if (replies.get(position).getAcceptUser() != null && replies.get(position).getReplyUser() != null && replies.get(position).getAcceptUser().getUserId() != replies.get(position).getReplyUser().getUserId() && !TextUtils.isEmpty(replies.get(position).getAcceptUser().getUserNick())){
            SpannableString ss1 = new SpannableString(TextUtils.isEmpty(replies.get(position).getAcceptUser().getFriendRemark()) ? replies.get(position).getAcceptUser().getUserNick() : replies.get(position).getAcceptUser().getFriendRemark());
            // Appended before the recipient name, giving for example "Ann 回复 Bob: hi" when Ann
            // answers Bob.
            SpannableString ss2 = new SpannableString(" 回复 ");
            ClickableSpan clickAccepetUser = new ClickableSpan() {

                @Override
                public void onClick(View view) {
                    LogUtil.e("zsw","username=" + replies.get(position).getReplyUser().getUserNick());
                    Intent intent = new Intent(context, JMSDKIndexInfoActivity.class)
                            .putExtra("username", TextUtils.isEmpty(replies.get(position).getAcceptUser().getFriendRemark()) ? replies.get(position).getAcceptUser().getUserNick() : replies.get(position).getAcceptUser().getFriendRemark())
                            .putExtra("headerBg", replies.get(position).getAcceptUser().getUserBgImg())
                            .putExtra("headerImg", replies.get(position).getAcceptUser().getUserHead());
                            if(replies.get(position).getAcceptUser().getUserId() == JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId()) {
                                intent.putExtra("isMine", true);
                            } else {
                                intent.putExtra("friendId", replies.get(position).getAcceptUser().getUserId())
                                      .putExtra("isMine", false);
                            }
                            context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#2B5D8F"));
                    ds.setUnderlineText(false);
                }
            };
            ss1.setSpan(clickAccepetUser, 0, ss1.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.append(ss2);
            ssBuilder.append(ss1);
        }

        // The ": " prefix is added even when no name was appended, so a reply with no usable
        // replier nick starts with ": ".
        SpannableString ss2 = new SpannableString(": " +replies.get(position).getContent());
        SpannableString replyContent;
        // If the emotion conversion throws, the same call is tried once more with the same
        // arguments; a second failure propagates out of bindReply.
        try {
            replyContent = new SpannableString("");
            replyContent = SpanStringUtils.getEmotionContent(1, context, holder.content, ss2.toString());
        } catch (Exception e) {
            replyContent = SpanStringUtils.getEmotionContent(1,context, holder.content, ss2.toString());
        }
        ssBuilder.append(replyContent);
        holder.content.setText(ssBuilder);
        // A TextView only delivers taps to ClickableSpans when a link-handling movement method is
        // set.
        holder.content.setMovementMethod(JMSDKFixConsumeTextView.LinkMovementFactory.getInstance());

        // The tag holds the parent entry until a click replaces it with the adapter's position
        // field just before the listener runs.
        holder.container.setTag(homeData);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setTag(ReplyAdapter3.this.position);
                // The listener gets the parent entry and this row's reply position, while the view
                // tag carries the parent's position.
                listener.onItemAction(view, homeData, position);
            }
        });
    }

    public void setHomeData(JMSDKHomeBean.JMSDKHomeData homedata, int position) {
        this.homeData = homedata;
        this.position = position;
        // Rebinds every row so each container's tag holds the new entry.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createReplyViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindReply((ReplyViewHolder) viewHolder, i);
    }

    /**
     * Holds the reply text view and the row container, looked up once from jmsdkindex_item_reply.
     */
    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        private JMSDKFixConsumeTextView content;
        private LinearLayout container;


        public ReplyViewHolder(View itemView) {
            super(itemView);
            content = (JMSDKFixConsumeTextView) itemView.findViewById(R.id.jmsdk_item_pinglun_text);
            container = (LinearLayout) itemView.findViewById(R.id.ll_item_pinglun_item);
        }
    }
}
