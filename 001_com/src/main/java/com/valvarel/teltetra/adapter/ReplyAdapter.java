/*
 * Lists the replies under one feed item, showing each as a single line of clickable nicknames
 * followed by the reply text with emoticons converted. Tapping the replier's or the recipient's
 * nickname opens the profile screen for that user, flagged as mine when the ID matches the bound
 * user. Tapping the row forwards to the shared feed listener. setData supplies the parent feed
 * item and its position; until it is called, a row click passes a null feed item and position 0.
 * onCreateViewHolder and onBindViewHolder only delegate to createReplyHolder and bindReplyHolder.
 */
package com.valvarel.teltetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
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
import com.valvarel.teltetra.view.JMSDKFixConsumeTextView;
import com.zejian.emotionkeyboard.utils.SpanStringUtils;

import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<JMSDKHomeBean.JMSDKHomeData.JMSDKReply> replies;
    private HomeFeedAdapter.ItemActionListener listener = null;
    private JMSDKHomeBean.JMSDKHomeData homeData;
    /**
     * This is the position of the parent feed item, set through setData, and is separate from the
     * reply positions passed to bind.
     */
    private int position;

    public ReplyAdapter() {

    }

    public ReplyAdapter(Context context, List<JMSDKHomeBean.JMSDKHomeData.JMSDKReply> replies, HomeFeedAdapter.ItemActionListener listener) {
        this.context = context;
        this.replies = replies;
        this.listener = listener;
    }

    public ReplyAdapter.ReplyViewHolder createReplyHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jmsdkindex_item_reply, parent, false);
        return new ReplyAdapter.ReplyViewHolder(view);
    }

    public void bindReplyHolder(ReplyAdapter.ReplyViewHolder holder, final int position) {
        // The line is assembled as "replierNick 回复 recipientNick:content", for example "Ann 回复
        // Bob:hi"; a nickname part is skipped when its user is null or its nick is empty.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (replies.get(position).getReplyUser() != null && !TextUtils.isEmpty(replies.get(position).getReplyUser().getUserNick())) {
            SpannableString user = new SpannableString(replies.get(position).getReplyUser().getUserNick());
            // The span covers the whole nickname and is exclusive at both ends, so the " 回复 " and
            // ":" text appended after it does not become part of the link.
            user.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, JMSDKIndexInfoActivity.class)
                            .putExtra("username", replies.get(position).getReplyUser().getUserNick())
                            .putExtra("headerBg", replies.get(position).getReplyUser().getUserBgImg())
                            .putExtra("headerImg", replies.get(position).getReplyUser().getUserHead());
                    // Comparing with the bound user's ID decides whether the profile opens as the
                    // user's own page or as a friend's page, and only the friend's page gets the
                    // friendId extra.
                    if (replies.get(position).getReplyUser().getUserId() == JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId()) {
                        intent.putExtra("isMine", true);
                    } else {
                        intent.putExtra("friendId", replies.get(position).getReplyUser().getUserId())
                                .putExtra("isMine", false);
                    }
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#2B5D8F"));
                    ds.setUnderlineText(false);
                }
            }, 0, replies.get(position).getReplyUser().getUserNick().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(user);
        }
        // The recipient part is only added when it differs from the replier, so a reply to oneself
        // shows no " 回复 " segment. A null reply user counts as differing from the recipient.
        if (replies.get(position).getAcceptUser() != null && (replies.get(position).getReplyUser() == null || replies.get(position).getAcceptUser().getUserId() != replies.get(position).getReplyUser().getUserId()) && !TextUtils.isEmpty(replies.get(position).getAcceptUser().getUserNick())) {
            SpannableString user = new SpannableString(replies.get(position).getAcceptUser().getUserNick());
            SpannableString reply = new SpannableString(" 回复 ");
            user.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, JMSDKIndexInfoActivity.class)
                            .putExtra("username", replies.get(position).getAcceptUser().getUserNick())
                            .putExtra("headerBg", replies.get(position).getAcceptUser().getUserBgImg())
                            .putExtra("headerImg", replies.get(position).getAcceptUser().getUserHead());
                    if (replies.get(position).getAcceptUser().getUserId() == JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId()) {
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
            }, 0, replies.get(position).getAcceptUser().getUserNick().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(reply);
            builder.append(user);
        }
        // The ":" separator is part of the converted text, so it appears even when no nickname was
        // added.
        Spannable spanContent = new SpannableString(":" + replies.get(position).getContent());
        SpannableString emotionContent = new SpannableString("");
        // A failed conversion is retried once with the same arguments; a second failure propagates
        // out of the bind.
        try {
            emotionContent = SpanStringUtils.getEmotionContent(1, context, holder.contentText, spanContent.toString());
        } catch (Exception e) {
            emotionContent = SpanStringUtils.getEmotionContent(1, context, holder.contentText, spanContent.toString());
        }
        builder.append(emotionContent);
        holder.contentText.setText(builder);
        // Clickable spans react to taps only when the text view has a link-handling movement
        // method, so the nickname links depend on this call.
        holder.contentText.setMovementMethod(JMSDKFixConsumeTextView.LinkMovementFactory.getInstance());
        // This tag is replaced by the feed position when the row is clicked, so the listener gets
        // the feed position in the view's tag, the feed item as an argument and the reply position
        // as the index.
        holder.itemLayout.setTag(homeData);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the tag carries the feed position set through setData
                view.setTag(ReplyAdapter.this.position);
                listener.onItemAction(view, homeData, position);
            }
        });
    }

    public void setData(JMSDKHomeBean.JMSDKHomeData items, int position) {
        this.homeData = items;
        this.position = position;
        // Rebinds every visible reply so that new clicks pick up the new feed item and position;
        // the reply list itself is not replaced here.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReplyHolder((ReplyAdapter.ReplyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReplyHolder(parent, viewType);
    }

    /**
     * Holds the reply text view and the row layout, which are found once when the row is created.
     */
    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        private JMSDKFixConsumeTextView contentText;
        private LinearLayout itemLayout;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            contentText = (JMSDKFixConsumeTextView) itemView.findViewById(R.id.jmsdk_item_pinglun_text);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_pinglun_item);

        }
    }
}
