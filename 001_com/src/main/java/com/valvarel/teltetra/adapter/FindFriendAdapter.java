/*
 * Shows each user from a friend search as a row with nick, avatar, a friend-request button and a
 * follow button, and sends follow requests. The friend button's label is decided from friendsApply
 * first and then friends; a tap on the plain add label opens the validate activity with friendsId.
 * A follow tap goes on only when allowFollow is nonzero, the row is not the bound user, follow is
 * not 1, and every item's click flag is true. addFollow clears its row's flag before posting to
 * follow/add and restores it on cancel, error, bad JSON and each reply code, so the flags act as
 * one lock shared across all rows.
 */
package com.valvarel.teltetra.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.activity.JMSDK_Friends_Validate;
import com.valvarel.teltetra.bean.JMSDKFindFriendBean;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.ToastUtils;
import com.valvarel.teltetra.view.CircleImageView;

import java.util.HashMap;
import java.util.List;

import org.xutils.ex.HttpException;
import org.xutils.x;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFriendAdapter extends BaseListAdapter2<JMSDKFindFriendBean.ApiResultBean> {

    private List<JMSDKFindFriendBean.ApiResultBean> items;
    private Context context;
    /**
     * Bound to the constructing thread's Looper; it runs the delayed flag resets in addFollow.
     */
    private Handler handler = new Handler();

    public FindFriendAdapter(Context ct, List<JMSDKFindFriendBean.ApiResultBean> l, int resource) {
        super(ct, l, resource);
        this.items = l;
        this.context = ct;
    }

    @Override
    protected void bindView(final int position, View view, final JMSDKFindFriendBean.ApiResultBean item) {
        TextView tv_username = (TextView) findView(view, R.id.tv_jmsdk_username);
        tv_username.setText(item.getNick());

        CircleImageView circleImageView = (CircleImageView) findView(view, R.id.avatar_icon);

        String PIC_HEAD = "?x-oss-process=style/224_250";
        String headImg = item.getHeadImg() + PIC_HEAD;
        Glide.with(context)
                .load(headImg)
                .error(R.drawable.jmsdk_icon_default_jmsdk)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(circleImageView);

        final TextView tv_addfriends = (TextView) findView(view, R.id.tv_jmsdk_addfriend);
        // The else-if chain gives friendsApply == 1 priority: a user with both friendsApply 1 and
        // friends 1 shows the applied label.
        if (item.getFriendsApply()== 1) {
            tv_addfriends.setText("已申请");
            tv_addfriends.setBackgroundResource(R.drawable.jmsdk_shape_addfriend_already);
            tv_addfriends.setTextColor(context.getResources().getColor(R.color.gray_ccc));
        } else if (item.getFriends() == 1) { //1 是好友
            tv_addfriends.setText("已是好友");
            tv_addfriends.setBackgroundResource(R.drawable.jmsdk_shape_addfriend_already);
            tv_addfriends.setTextColor(context.getResources().getColor(R.color.gray_ccc));
        } else {
            tv_addfriends.setText("+ 好友");
            tv_addfriends.setBackgroundResource(R.drawable.jmsdk_shape_addfriend_already);
            tv_addfriends.setTextColor(context.getResources().getColor(R.color.theme_green));
        }
        tv_addfriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decision is made from the current label text, which must equal one of the
                // strings set above for the no-op branches to apply.
                String status = tv_addfriends.getText().toString().trim();
                if ("已申请".equals(status)) {
                } else if ("已是好友".equals(status)) {
                } else {
                    Intent intent = new Intent(context, JMSDK_Friends_Validate.class);
                    // Uses friendsId, the same id that the follow request and the self check use.
                    intent.putExtra("friendsId", "" + item.getFriendsId());
                    context.startActivity(intent);
                }
            }
        });

        final TextView tv_addfollow = (TextView) findView(view, R.id.tv_jmsdk_addfollow);

        // isMyself marks the bound user's own row; flag becomes false when the server disallows
        // following. Both block the follow tap.
        boolean isMyself = false;
        boolean flag = true;

        // allowFollow 0 keeps the add label but greys it out and sets flag to false, so taps do
        // nothing.
        if (item.getAllowFollow() == 0) {
            tv_addfollow.setText("+ 关注");
            tv_addfollow.setTextColor(context.getResources().getColor(R.color.gray_ccc));
            flag = false;
        } else {
            tv_addfollow.setText("+ 关注");
            tv_addfollow.setTextColor(context.getResources().getColor(R.color.blue));
        }
        JMSDKUserManager.getInstance();
        // Both ids are turned into strings before comparing, so the match is on their text form.
        if (("" + JMSDKUserManager.getBindUserInfo(context).getUserId()).equals(("" + item.getFriendsId()))) {
            tv_addfollow.setText("关注");
            tv_addfollow.setTextColor(context.getResources().getColor(R.color.gray_ccc));
            isMyself = true;
        }

        // This runs last, so follow == 1 overrides both earlier labels; a tap on the followed
        // label does nothing.
        if (item.getFollow() == 1) {
            tv_addfollow.setText("已关注");
            tv_addfollow.setTextColor(context.getResources().getColor(R.color.gray_ccc));
        }

        // Final copies let the anonymous listener capture the values, since the originals are
        // reassigned above.
        final boolean isMyselfl = isMyself;
        final boolean flagl = flag;

        tv_addfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String status = tv_addfollow.getText().toString().trim();
                // 有关注请求未完成时不响应
                boolean allClick = true;
                // A single item whose flag is false blocks follow taps on every row. For example,
                // during the 2.5 s after a successful follow, no other row can start a follow.
                for (int i=0;i<items.size();i++){

                    if (!items.get(i).isClick()){
                        allClick=false;
                    }
                }
                if ("已关注".equals(status)) {
                } else if (allClick && !isMyselfl && flagl ) {

                    if (!"+关注".equals(status)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("确认关注该好友?");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // position is the row index at bind time; addFollow reads and
                                // writes items at that index.
                                addFollow(item.getFriendsId(), tv_addfollow, position);
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });

    }

    public void addFollow(int friendId, final TextView textView, final int position) {

        // Set before the request; it is restored when the call errors, is cancelled, or returns
        // any code.
        items.get(position).setClick(false);
        JMSDKUserManager.getInstance();
        String appMemberId = JMSDKUserManager.getBindUserInfo(getContext()).getAppMemberId();

        JMSDKUserManager.getInstance();
        String mo = JMSDKUserManager.getBindUserInfo(getContext()).getMo();

        HashMap map = new HashMap();
        // acceptId is sent as a String here, while the other ids come from the bound user info.
        map.put("acceptId", "" + friendId);
        map.put("appMemberId", appMemberId);
        map.put("appId", "1");
        map.put("mo", mo);

        JMSDKAPI.getInstance().post("v1/user/follow/add", map, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onCancelled(Exception arg0) {
                // Restores the shared flag so follow taps work again after a cancelled request.
                items.get(position).setClick(true);
                Toast.makeText(x.app() , "cancelled" , Toast.LENGTH_LONG).show();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                if (ex instanceof HttpException) {
                    HttpException t = (HttpException) ex;
                    int code = t.getCode();
                    String msg = t.getMessage();
                    String result = t.getResult();
                }

                // Restores the flag before the toast; the HttpException details read above do not
                // affect what is shown.
                items.get(position).setClick(true);
                Toast.makeText(x.app() , ex.getMessage() , Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                if (context!=null) {
                    try {
                        JSONObject json = new JSONObject(arg0);
                        String code = json.get("retCode").toString();
                        // On "0000" the item's follow field is set to 1, so when the row is
                        // rebound the followed check gives the greyed followed label.
                        if (code.equals("0000")) {
                            new ToastUtils().showSToast(context,"已关注该好友。");

                            // textView is the row view captured at click time; once recycled it
                            // may belong to another item, so the follow is kept on the item and
                            // every row is rebound from its own item.
                            textView.setText("已关注");
                            textView.setTextColor(context.getResources().getColor(R.color.gray_ccc));
                            items.get(position).setFollow(1);
                            notifyDataSetChanged();
                            // The flag stays false for 2.5 s after success, which keeps every
                            // follow button blocked during that time.
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    items.get(position).setClick(true);
                                }
                            }, 2500);
                        }else if (code.equals("EEEE")){
                            // On "EEEE" the server's retMsg is shown, and the lock is released
                            // only after the same 2.5 s delay.
                            new ToastUtils().showSToast(context,json.get("retMsg").toString());
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    items.get(position).setClick(true);
                                }
                            }, 2500);
                        }
                        else {
                            // Any other code releases the lock at once and shows retMsg; a reply
                            // without retMsg throws and is handled below.
                            items.get(position).setClick(true);
                            new ToastUtils().showSToast(context,json.get("retMsg").toString());
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON, or lacks retCode, still releases the
                        // lock here.
                        items.get(position).setClick(true);
                        e.printStackTrace();
                    }


                }
            }
        });
    }
}
