/*
 * Fills a friend-suggestion list row with a nickname, an avatar and an add-friend button whose
 * text and colors reflect the row's apply and friendship fields. The adapter keeps its own
 * reference to the list passed to the base class and reads every item in it when a button is
 * clicked. Tapping the button opens JMSDK_Friends_Validate with the row's user id, but only while
 * the button still shows the add-friend text and every list item reports isClick() as true.
 */
package com.valvarel.teltetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.activity.JMSDK_Friends_Validate;
import com.valvarel.teltetra.bean.JMSDKConcernFriendsBean;
import com.valvarel.teltetra.view.CircleImageView;

import java.util.List;

public class FriendsAdapter extends BaseListAdapter2<JMSDKConcernFriendsBean.ApiResultBean> {

    private List<JMSDKConcernFriendsBean.ApiResultBean> items2;
    private Handler handler = new Handler();
    private Context context3;
    public FriendsAdapter(Context context, List<JMSDKConcernFriendsBean.ApiResultBean> list, int itemLayoutId) {
        super(context, list, itemLayoutId);
        this.items2 = list;
        this.context3 = context;
    }

    @Override
    protected void bindView(int i, View view, JMSDKConcernFriendsBean.ApiResultBean apiResultBean) {
        TextView friendsName = findView(view, R.id.tv_jmsdk_username);
        friendsName.setText(apiResultBean.getNick());
        //设置头像
        CircleImageView headImage = findView(view, R.id.avatar_icon);
        // A fixed style query is appended to the head image URL before loading; Glide shows the
        // default icon drawable if the load fails and caches the transformed result on disk.
        String headImgUrl=apiResultBean.getHeadImg()+"?x-oss-process=style/224_250";
        Glide.with(context3)
                .load(headImgUrl)
                .error(R.drawable.jmsdk_icon_default_jmsdk)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT) //用于设置硬盘缓存
                .into(headImage);

        final TextView addFriendButton = findView(view, R.id.tv_jmsdk_addfriend);
        //设置能否加好友
        if("2".equals(apiResultBean.getApply_state())){
            addFriendButton.setText("已申请");
            addFriendButton.setBackgroundResource(R.drawable.jmsdk_shape_addfriend_already);
            addFriendButton.setTextColor(context3.getResources().getColor(R.color.gray_ccc));
        }else{
            addFriendButton.setText("+好友");
            addFriendButton.setBackgroundResource(R.drawable.jmsdk_shape_addfriend);
            addFriendButton.setTextColor(context3.getResources().getColor(R.color.theme_green));
        }
        if(apiResultBean .getApply()==1) {
            addFriendButton.setText("已申请");
            addFriendButton.setBackgroundResource(R.drawable.jmsdk_shape_addfriend_already);
            addFriendButton.setTextColor(context3.getResources().getColor(R.color.gray_ccc));
        }
        if(apiResultBean .getFriends()==1) {
            addFriendButton.setText("已接受");
            addFriendButton.setBackgroundResource(R.drawable.jmsdk_shape_addfriend_already);
            addFriendButton.setTextColor(context3.getResources().getColor(R.color.gray_ccc));
        }

        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果不是"已申请"、“已接受”状态，可以申请加好友
                boolean allIsClick = true;
                // The decision uses the button's current text, so it follows whatever the state
                // checks wrote at bind time; an empty list leaves allIsClick true.
                String s = addFriendButton.getText().toString().trim();
                for(int i= 0;i<items2.size();i++) {
                    if(!items2.get(i).isClick()) {
                        allIsClick = false;
                    }
                }
                if(!("已申请".equals(s) || "已接受".equals(s)) && allIsClick) {
                    Intent intent = new Intent(context3, JMSDK_Friends_Validate.class);
                    intent.putExtra("friendsId", ""+apiResultBean.getUserId());
                    context3.startActivity(intent);
                }
            }
        });
    }
}
