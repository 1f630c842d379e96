/*
 * Renders the replies of one mood-log entry in a RecyclerView, with binding that matches
 * ReplyAdapter3 but reports row clicks to a HomeFeedAdapter2.OnItemActionListener. Each line is
 * built as a clickable replier name, an optional " 回复 " and clickable recipient name, then ": "
 * and the content after SpanStringUtils emotion conversion. Name taps open JMSDKIndexInfoActivity
 * for that user; taps elsewhere on the row go to the listener together with the parent entry set
 * by setHomeData. Only the three-argument constructor sets the replies list that getItemCount and
 * bindReply read.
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
 * 心情日志回复列表的adapter,点击用户名跳转到用户信息页
 */
public class ReplyLogAdapter extends RecyclerView.Adapter{


    private Context context;

    private List<JMSDKHomeBean.JMSDKHomeData.JMSDKReply> replies;
    /**
     * Called on every container click without a null check, so it must be set when rows are
     * tappable.
     */
    private HomeFeedAdapter2.OnItemActionListener listener = null;

    private JMSDKHomeBean.JMSDKHomeData homeData;
    /**
     * Parent entry position from setHomeData; it goes into the view tag on click, apart from the
     * reply row position.
     */
    private int position;


    public ReplyLogAdapter() {}

    public ReplyLogAdapter(Context context, List<JMSDKHomeBean.JMSDKHomeData.JMSDKReply> reply, HomeFeedAdapter2.OnItemActionListener listener) {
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
        // Returning the position makes ids follow row order rather than the reply itself.
        return i;
    }


    public ReplyLogViewHolder createReplyLogViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.jmsdkindex_item_reply, parent, false);
        return new ReplyLogViewHolder(viewItem);
    }
    public void bindReply(ReplyLogViewHolder holder, final int position) {
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
        if (replies.get(position).getReplyUser() != null && !TextUtils.isEmpty(replies.get(position).getReplyUser().getUserNick())){
            // The display name picks the friend remark if it is non-empty, else the nickname; a
            // reply user with an empty nickname gets no name at all.
            SpannableString ss1 = new SpannableString(TextUtils.isEmpty(replies.get(position).getReplyUser().getFriendRemark()) ? replies.get(position).getReplyUser().getUserNick() : replies.get(position).getReplyUser().getFriendRemark());

            ClickableSpan clickReplyUser = new ClickableSpan() {

                @Override
                public void onClick(View view) {
                    // Reads the reply at click time through the captured position, so later list
                    // changes alter which reply is opened.
                    System.out.println(replies.get(position).getReplyUser().getUserNick());
                    LogUtil.e("zsw","username=" + replies.get(position).getReplyUser().getUserNick());
                    Intent intent = new Intent(context, JMSDKIndexInfoActivity.class)
                            .putExtra("username", TextUtils.isEmpty(replies.get(position).getReplyUser().getFriendRemark()) ? replies.get(position).getReplyUser().getUserNick() : replies.get(position).getReplyUser().getFriendRemark())
                            .putExtra("headerBg", replies.get(position).getReplyUser().getUserBgImg())
                            .putExtra("headerImg", replies.get(position).getReplyUser().getUserHead());
                    // Ids are compared with == against the bound user from JMSDKUserManager; a
                    // match sends only isMine true, otherwise friendId and isMine false are both
                    // added.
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
            // The span covers the whole name and, being exclusive at both ends, does not grow over
            // text appended later.
            ss1.setSpan(clickReplyUser, 0, ss1.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.append(ss1);
        }

        // The recipient is shown only when a reply user is present, and is omitted when it
        // equals the replier.
        if (replies.get(position).getAcceptUser() != null && replies.get(position).getReplyUser() != null && replies.get(position).getAcceptUser().getUserId() != replies.get(position).getReplyUser().getUserId() && !TextUtils.isEmpty(replies.get(position).getAcceptUser().getUserNick())){
            // Same remark-over-nickname choice as for the replier, applied to the accept user.
            SpannableString ss1 = new SpannableString(TextUtils.isEmpty(replies.get(position).getAcceptUser().getFriendRemark()) ? replies.get(position).getAcceptUser().getUserNick() : replies.get(position).getAcceptUser().getFriendRemark());
            // Put ahead of the recipient, so a reply from Ann to Bob reads "Ann 回复 Bob: ...".
            SpannableString ss2 = new SpannableString(" 回复 ");
            ClickableSpan clickAccepetUser = new ClickableSpan() {

                @Override
                public void onClick(View view) {
                    LogUtil.e("zsw","username=" + replies.get(position).getReplyUser().getUserNick());
                    Intent intent = new Intent(context, JMSDKIndexInfoActivity.class)
                            .putExtra("username", TextUtils.isEmpty(replies.get(position).getAcceptUser().getFriendRemark()) ? replies.get(position).getAcceptUser().getUserNick() : replies.get(position).getAcceptUser().getFriendRemark())
                            .putExtra("headerBg", replies.get(position).getAcceptUser().getUserBgImg())
                            .putExtra("headerImg", replies.get(position).getAcceptUser().getUserHead());
                            // The same own-profile check as for the replier, here on the accept
                            // user's id.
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

        // Reply content always gets the ": " prefix, even when no name was appended before it.
        SpannableString ss2 = new SpannableString(": " +replies.get(position).getContent());
        SpannableString replyContent;
        // A throwing emotion conversion is retried once with identical arguments; if it throws
        // again the exception leaves bindReply.
        try {
            replyContent = new SpannableString("");
            replyContent = SpanStringUtils.getEmotionContent(1, context, holder.content, ss2.toString());
        } catch (Exception e) {
            replyContent = SpanStringUtils.getEmotionContent(1,context, holder.content, ss2.toString());
        }
        ssBuilder.append(replyContent);
        holder.content.setText(ssBuilder);
        // Needed for the ClickableSpans to react to taps; a plain TextView does not dispatch them.
        holder.content.setMovementMethod(JMSDKFixConsumeTextView.LinkMovementFactory.getInstance());

        // The tag first holds homeData and is overwritten with the parent position on each click
        // before the listener is told.
        holder.container.setTag(homeData);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setTag(ReplyLogAdapter.this.position);
                listener.onItemAction(view, homeData, position);
            }
        });
    }

    public void setHomeData(JMSDKHomeBean.JMSDKHomeData homedata, int position) {
        this.homeData = homedata;
        this.position = position;
        // Triggers a full rebind so every row's tag reflects the newly set entry.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createReplyLogViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindReply((ReplyLogViewHolder) viewHolder, i);
    }

    /**
     * Caches the reply text view and container from jmsdkindex_item_reply so binding does no
     * lookups.
     */
    public class ReplyLogViewHolder extends RecyclerView.ViewHolder {
        private JMSDKFixConsumeTextView content;
        private LinearLayout container;


        public ReplyLogViewHolder(View itemView) {
            super(itemView);
            content = (JMSDKFixConsumeTextView) itemView.findViewById(R.id.jmsdk_item_pinglun_text);
            container = (LinearLayout) itemView.findViewById(R.id.ll_item_pinglun_item);
        }
    }
}
