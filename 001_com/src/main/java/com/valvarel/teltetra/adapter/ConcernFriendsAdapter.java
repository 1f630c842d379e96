/*
 * Shows each followed user as a list row with nick, avatar, a friend-request button and an
 * unfollow button. The unfollow button opens a confirm dialog whose positive button calls
 * cancelFollow, which posts to the follow/del endpoint. On a retCode of "0000", a delayed task on
 * the adapter's Handler removes the matching user from items3 and redraws. items3 and context4
 * hold the constructor's list and context, and bindView, cancelFollow and the delayed task all
 * share them. The friend button opens the validate activity only when its label is neither the
 * applied label nor the accepted label.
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
import com.valvarel.teltetra.bean.JMSDKConcernFriendsBean;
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

public class ConcernFriendsAdapter extends BaseListAdapter2<JMSDKConcernFriendsBean.ApiResultBean> {

    private List<JMSDKConcernFriendsBean.ApiResultBean> items3;
    private Context context4;

    /**
     * Created when the adapter is constructed, so it posts to that thread's Looper; construct the
     * adapter on the main thread so the delayed row removal runs there.
     */
    private Handler handler = new Handler();

    public ConcernFriendsAdapter(Context ct, List<JMSDKConcernFriendsBean.ApiResultBean> l, int resource) {
        super(ct,l,resource);
        // The same list reference is also passed to super, and the delayed removal edits this
        // reference directly.
        this.items3 = l;
        this.context4 = ct;
    }

    /**
     * Asks the server to drop the follow of userId; on success that user's row is removed 2.5
     * seconds later.
     */
    private void cancelFollow(final int userId, final int position) {
        JMSDKUserManager.getInstance();
        // The bound user's member id and mo value go into the request body beside the fixed appId.
        String appMemberId = JMSDKUserManager.getBindUserInfo(getContext()).getAppMemberId();
        JMSDKUserManager.getInstance();
        String mo = JMSDKUserManager.getBindUserInfo(getContext()).getMo();

        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", "1");
        map.put("appMemberId", appMemberId);
        // acceptId is sent as an int here, taken from the item's user id at bind time.
        map.put("acceptId", userId);
        map.put("mo", mo);
        JMSDKAPI.getInstance().post("v1/user/follow/del", map, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onCancelled(Exception arg0) {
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
                // x.app() is the application context, so the toast can still be shown after the
                // activity is gone.
                Toast.makeText(x.app() , ex.getMessage() , Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                // A null context means no toast and no row removal, even when the server reply was
                // a success.
                if (context4!=null) {
                    try {
                        JSONObject json = new JSONObject(arg0);
                        // A reply without retCode throws JSONException, which is only printed, so
                        // the row stays.
                        String code = json.get("retCode").toString();
                        // Only "0000" counts as success; any other code leaves the row in place
                        // and shows nothing.
                        if (code.equals("0000")) {
                            new ToastUtils().showSToast(context4, "取消关注成功");
                            // The delay lets the toast be seen before the row disappears. The
                            // row is looked up by user id when the delay ends, since the list may
                            // have changed within the 2.5 seconds.
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // Only the first row with that user id is removed; the break
                                    // is required because remove shifts every later index down by
                                    // one.
                                    for (int i = 0; i < items3.size(); i++) {
                                        if (items3.get(i).getUserId() == userId) {
                                            items3.get(i).setClick(true);
                                            items3.remove(i);
                                            notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            }, 2500);


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void bindView(final int position, View view, final JMSDKConcernFriendsBean.ApiResultBean item) {
        TextView tv_username = (TextView) findView(view, R.id.tv_jmsdk_username);
        tv_username.setText(item.getNick());
        // Appends a fixed image-style query suffix to the head image URL before Glide loads it.
        String imgs=item.getHeadImg()+"?x-oss-process=style/224_250";

        CircleImageView circleImageView = (CircleImageView) findView(view, R.id.avatar_icon);
        Glide.with(context4)
                .load(imgs)
                .error(R.drawable.jmsdk_icon_default_jmsdk)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(circleImageView);

        final TextView tv_addfriends = (TextView) findView(view, R.id.tv_jmsdk_addfriend);
        // The label is chosen in three steps, and each later step overrides the earlier ones:
        // apply_state "2" gives the applied label, apply == 1 also gives the applied label, and
        // friends == 1 gives the accepted label. For example, apply_state "2" with friends 1 ends
        // on the accepted label. Each branch sets the text, background and colour because recycled
        // rows keep old values.
        if ("2".equals(item.getApply_state())) {
            tv_addfriends.setText("已申请");
            tv_addfriends.setBackgroundResource(R.drawable.jmsdk_shape_addfriend_already);
            tv_addfriends.setTextColor(context4.getResources().getColor(R.color.gray_ccc));
        }else{
            tv_addfriends.setText("+好友");
            tv_addfriends.setBackgroundResource(R.drawable.jmsdk_shape_addfriend);
            tv_addfriends.setTextColor(context4.getResources().getColor(R.color.theme_green));
        }

        if (item.getApply()== 1) {
            tv_addfriends.setText("已申请");
            tv_addfriends.setBackgroundResource(R.drawable.jmsdk_shape_addfriend_already);
            tv_addfriends.setTextColor(context4.getResources().getColor(R.color.gray_ccc));
        }

        if (item.getFriends() == 1) {
            tv_addfriends.setText("已接受");
            tv_addfriends.setBackgroundResource(R.drawable.jmsdk_shape_addfriend_already);
            tv_addfriends.setTextColor(context4.getResources().getColor(R.color.gray_ccc));
        }

        TextView tv_quxiao = (TextView) findView(view, R.id.tv_jmsdk_quxiao);
        tv_quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context4);
                builder.setMessage("确认取消关注该好友");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the user id captured when this row was bound; the delayed removal
                        // finds the row again by that id.
                        cancelFollow(item.getUserId(), position);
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
        });

        tv_addfriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap action is read back from the button's label, so these strings must match
                // the ones set above exactly, after trim.
                String status = tv_addfriends.getText().toString().trim();
                if ("已申请".equals(status)) {

                }else if("已接受".equals(status)){

                }else{
                    Intent intent = new Intent(context4, JMSDK_Friends_Validate.class);
                    // The friend's user id is passed as a String extra under "friendsId".
                    intent.putExtra("friendsId", "" + item.getUserId());
                    context4.startActivity(intent);
                }

            }
        });

    }
}
