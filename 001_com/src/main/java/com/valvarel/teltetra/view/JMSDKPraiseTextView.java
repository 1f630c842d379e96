/*
 * Turns a list of users who liked a post into one line of tappable names joined by " , ". Each
 * name opens that user's profile screen unless the flag set by setIsTc is on. setUserList builds
 * and sets the text in one pass. setIsTc only changes a flag that is read at tap time, so it can
 * be called before or after the text is built.
 */
package com.valvarel.teltetra.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valvarel.teltetra.activity.JMSDKIndexInfoActivity;
import com.valvarel.teltetra.bean.JMSDKHomeBean;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.LogUtil;

import java.util.List;

/**
 * 朋友圈点赞TextView（包含clickspan效果）
 */
public class JMSDKPraiseTextView extends TextView {

    /**
     * When true, taps on names do nothing; each span reads it inside onClick at the moment of the
     * tap, not when the text is built.
     */
    boolean tcMode = false;

    public JMSDKPraiseTextView(Context context) {super(context);}

    public JMSDKPraiseTextView(Context context, AttributeSet attrs) {super(context, attrs);}

    public JMSDKPraiseTextView(Context context, AttributeSet attrs, int defStyleAttr) {super(context, attrs, defStyleAttr);}

    public void setUserList(final Context context, List<JMSDKHomeBean.JMSDKHomeData.DynamicUserInfoResp> userInfoResps) {
        // A null or empty list returns early and leaves whatever text the view already shows.
        if (null == userInfoResps || 0 == userInfoResps.size()) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < userInfoResps.size(); i++) {
            SpannableString str;
            final String username;
            // The friend remark wins over the nickname when it is present; for example, an empty
            // remark and the nick "Ann" show "Ann".
            if (TextUtils.isEmpty(userInfoResps.get(i).getFriendRemark())) {
                username = userInfoResps.get(i).getUserNick();
            } else {
                username = userInfoResps.get(i).getFriendRemark();
            }
            // These values are held in finals so the anonymous span below can capture this user's
            // data.
            final String bgImg = userInfoResps.get(i).getUserBgImg();
            final String headImg = userInfoResps.get(i).getUserHead();
            final int userId = userInfoResps.get(i).getUserId();

            // Only the first name gets six leading spaces; they fall inside its span, so tapping
            // them also opens that user.
            if (0 == i) {
                str = new SpannableString("      " + username);
            } else {
                str = new SpannableString(username);
            }
            str.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (!tcMode) {
                        LogUtil.e("zsw", "username=" + username);
                        Intent intent = new Intent(context, JMSDKIndexInfoActivity.class).putExtra("username", username)
                                .putExtra("headerBg", bgImg).putExtra("headerImg", headImg);
                        // Comparing with the bound user's id decides whether the profile screen
                        // opens as the viewer's own; only other users get a friendId extra.
                        if (userId == JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId()) {
                            intent.putExtra("isMine", true);
                        } else {
                            intent.putExtra("friendId", userId).putExtra("isMine", false);
                        }
                        context.startActivity(intent);
                    }
                }

                //去除下划线
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Every name gets this fixed link color, which overrides the TextView's
                    // default link color.
                    ds.setColor(Color.parseColor("#2B5D8F"));
                    ds.setUnderlineText(false);
                }
            }, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(str);
            // The separator goes only between names, so three users give "A , B , C".
            if (i < userInfoResps.size() - 1) {
                SpannableString str1 = new SpannableString(" , ");
                spannableStringBuilder.append(str1);
            }
        }
        setText(spannableStringBuilder);
        // A TextView only passes taps to clickable spans when a movement method is installed; this
        // one comes from JMSDKFixConsumeTextView.
        setMovementMethod(JMSDKFixConsumeTextView.LinkMovementFactory.getInstance());
    }

    public void setIsTc(boolean isTc) {
        this.tcMode = isTc;
    }
}
