/*
 * Binds each pending friend request in a list row to its nick, message, avatar and an accept
 * button, and sends the acceptance to the server when the user confirms. bindView picks the
 * button's look from apply_state, and a tap opens a confirmation dialog that calls agreeFriend.
 * agreeFriend clears the item's isClick flag before posting the request. Because the tap handler
 * needs every item to be clickable, that locks all rows, and each reply path restores the flag. On
 * success it also marks the item "2", writes it to the local contact database and refreshes the
 * list.
 */
package com.valvarel.teltetra.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.bean.JMSDKApplyFriendListBan;
import com.valvarel.teltetra.bean.JMSDKContactsFriendsApply;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.jmdbutils.JMSDKDBContactZSCGUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.ToastUtils;
import com.valvarel.teltetra.view.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.HttpException;
import org.xutils.x;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyFriendAdapter extends BaseListAdapter2<JMSDKApplyFriendListBan.ApiResultBean> {
    private Context context6;
    /**
     * Same list object passed to the base constructor. The tap handler and the request callbacks
     * read and change its items by position.
     */
    private List<JMSDKApplyFriendListBan.ApiResultBean> applyList;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the adapter. Here it only delays re-enabling an accepted item.
     */
    private Handler handler = new Handler();

    /**
     * @param context  上下文
     * @param items    要显示列表的数据
     * @param layoutId 当前类的布局文件
     */
    public ApplyFriendAdapter(Context context, List<JMSDKApplyFriendListBan.ApiResultBean> items, int layoutId) {
        super(context, items, layoutId);
        this.applyList = items;
        this.context6 = context;
    }

    @Override
    protected void bindView(final int position, View view, final JMSDKApplyFriendListBan.ApiResultBean item) {
        //  姓名
        TextView tv_jmsdk_username = findView(view, R.id.tv_jmsdk_username);
        tv_jmsdk_username.setText(item.getNick());
        // 点击事件
        View view_accept = findView(view, R.id.view_accept);
        //  申请内容
        TextView tv_jmsdk_accept = findView(view, R.id.tv_jmsdk_accept);
        tv_jmsdk_accept.setText("" + item.getCheckMsg());
        //  头像
        String imgurl = item.getHeadImg() + "?x-oss-process=style/224_250";
        CircleImageView avatar_icon = findView(view, R.id.avatar_icon);
        // Glide crops the image to fill the circular view, fades it in and caches the transformed
        // result on disk rather than the source.
        Glide.with(context6).load(imgurl)
                .error(R.drawable.jmsdk_icon_default_jmsdk)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(avatar_icon);
        //  接受
        final TextView tv_jmsdk_addfriend = findView(view, R.id.tv_jmsdk_addfriend);
        // State "2" counts as accepted and gives a grey "已接受" label. Any other value, null
        // included, gives the green "接受" label, so a reused row is always reset to one of the two
        // looks.
        if ("2".equals(item.getApply_state())) {
            tv_jmsdk_addfriend.setText("已接受");
            tv_jmsdk_addfriend.setBackgroundResource(R.drawable.jmsdk_shape_addfriend_already);
            tv_jmsdk_addfriend.setTextColor(context6.getResources().getColor(R.color.gray_ccc));
        } else {
            tv_jmsdk_addfriend.setText("接受");
            tv_jmsdk_addfriend.setBackgroundResource(R.drawable.jmsdk_shape_addfriend);
            tv_jmsdk_addfriend.setTextColor(context6.getResources().getColor(R.color.theme_green));
        }
        view_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard reads the label text, not apply_state, so a row whose label was just
                // set to 已接受 ignores taps even before the list refreshes.
                String trim = tv_jmsdk_addfriend.getText().toString().trim();
                // 任一条目不可点击时不处理
                boolean isflg1 = true;
                // One item with isClick false blocks the dialog for every row. A boolean field
                // starts false, so each item must have been set true before taps are accepted.
                for (int i = 0; i < applyList.size(); i++) {
                    if (applyList.get(i).isClick() == false) {
                        isflg1 = false;
                    }
                }
                if (!"已接受".equals(trim) && isflg1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context6);
                    builder.setMessage("确认同意好友请求");
                    // Only the confirm button starts the request. It passes friendsId as the
                    // server id, the label to update, and the row position the callbacks use to
                    // find the item again.
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //同意好友申请
                            agreeFriend(item.getFriendsId(), tv_jmsdk_addfriend, position);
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
            }
        });
    }

    /**
     * 同意好友申请
     */
    public void agreeFriend(int id, final TextView tv_jmsdk_addfriend, final int position) {
        // Locks the whole list while the request is in flight (see the tap handler). The callbacks
        // look the item up by this position, so applyList must keep its order until the reply
        // arrives.
        applyList.get(position).setClick(false);
        JMSDKUserManager.getInstance();
        String appMemberId = JMSDKUserManager.getBindUserInfo(getContext()).getAppMemberId();
        JMSDKUserManager.getInstance();
        String mo = JMSDKUserManager.getBindUserInfo(getContext()).getMo();
        HashMap<String, Object> params = new HashMap<>();
        // appId is always the string "1". id is the decimal text of friendsId, so 57 is sent as
        // "57".
        params.put("appId", "1");
        params.put("appMemberId", appMemberId);
        params.put("id", "" + id);
        params.put("mo", mo);
        // onError and onCancelled always set isClick back to true. onSuccess does so when context6
        // is non-null: at once on a failure code or parse error, and 2500 ms later on success.
        JMSDKAPI.getInstance().post("v1/user/friends/agree", params, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                //成功
                if (context6 != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only retCode is read. A reply without it throws JSONException, which is
                        // caught below, and the list is unlocked again.
                        String retCode = jsonObject.get("retCode").toString();
                        //  返回数据
                        if (retCode.equals("0000")) {
                            // Only "0000" counts as success. The label is changed directly, so the
                            // row updates before notifyDataSetChanged rebinds it.
                            new ToastUtils().showSToast(context6, "已同意好友请求");
                            tv_jmsdk_addfriend.setText("已接受");
                            tv_jmsdk_addfriend.setBackgroundResource(R.drawable.jmsdk_shape_addfriend_already);
                            tv_jmsdk_addfriend.setTextColor(context6.getResources().getColor(R.color.gray_ccc));
                            // Setting apply_state to "2" keeps the row shown as accepted when it
                            // is rebound. isClick stays false for 2500 ms, so a second tap on any
                            // row 1 s later does nothing.
                            applyList.get(position).setApply_state("2");
                            // 延时恢复可点击状态
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    applyList.get(position).setClick(true);
                                }
                            }, 2500);
                            // Calls jmsdk_Create_Database with a data-directory path built from
                            // the package name, before the record below is passed to
                            // jmsdk_update_where.
                            JMSDKDBContactZSCGUtils.jmsdk_Create_Database(new File("data/data/" + getContext().getPackageName()), "db_jmsdk_contacts_list_db");
                            // The record copies friendsId as text, plus the apply time, nick and
                            // head image from the list item, with state "2" to match the row.
                            JMSDKContactsFriendsApply contactsFriendsApply = new JMSDKContactsFriendsApply();
                            contactsFriendsApply.setFriendsId("" + applyList.get(position).getFriendsId());
                            contactsFriendsApply.setApplyTime(applyList.get(position).getApplyTime());
                            contactsFriendsApply.setNick(applyList.get(position).getNick());
                            contactsFriendsApply.setHeadImg(applyList.get(position).getHeadImg());
                            contactsFriendsApply.setApply_state("2");
                            JMSDKDBContactZSCGUtils.jmsdk_update_where(contactsFriendsApply);
                            //   刷新
                            notifyDataSetChanged();

                        } else {
                            // Any other code unlocks the list at once and shows a failure toast.
                            // The label is left as "接受", so the row can be tapped again.
                            applyList.get(position).setClick(true);
                            new ToastUtils().showSToast(context6, "同意好友请求失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        applyList.get(position).setClick(true);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
                // Any error, whether HTTP or not, unlocks the list at once and shows the exception
                // message in a long toast on the x.app() context.
                applyList.get(position).setClick(true);
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Exception ex) {
                // A cancelled request also unlocks the list at once and shows a fixed "cancelled"
                // toast.
                applyList.get(position).setClick(true);
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
