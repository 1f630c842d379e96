package com.valvarel.citizencard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.CitizenBackCardAdapter;
import com.valvarel.citizencard.bean.CitizenCustomDownCardBean;
import com.valvarel.citizencard.bean.CitizenLoginInfoBean;
import com.valvarel.citizencard.util.CitizenConstant;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制卡片: the citizen designs a card, their own picture on its front and a back picked in
 * CitizenCustomBackCardActivity (shown with CitizenBackCardAdapter), then orders it in
 * CitizenCommitCustomCardActivity (FLAG "2": back id, front picture, count, price, postage).
 */
public class CitizenCustomCardActivity extends BaseActivity {

    private static final int PICK_BACK = 300;

    private Context mContext;
    private ImageView ivFront;
    private ListView lvBack;
    private final List<CitizenCustomDownCardBean> backs = new ArrayList<>();
    private CitizenBackCardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_custom_card);
        mContext = this;
        ((TextView) findViewById(R.id.tv_title)).setText("定制卡片");
        ivFront = (ImageView) findViewById(R.id.iv_custom_card_front);
        lvBack = (ListView) findViewById(R.id.lv_custom_card_back);
        adapter = new CitizenBackCardAdapter(backs, mContext);
        lvBack.setAdapter(adapter);
        Glide.with(mContext).load(frontImgUrl()).error(R.drawable.citizen_default_img).into(ivFront);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_choose_back_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, CitizenCustomBackCardActivity.class), PICK_BACK);
            }
        });
        findViewById(R.id.btn_custom_card_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CitizenUserManager.getUserInfo(getApplicationContext()) == null) {
                    startActivity(new Intent(mContext, CitizenLoginActivity.class));
                    return;
                }
                if (backs.isEmpty()) {
                    ToastUtils.showToast(mContext, "请选择卡片背面");
                    return;
                }
                if (TextUtils.isEmpty(frontImgUrl())) {
                    ToastUtils.showToast(mContext, "请先设置头像");
                    return;
                }
                CitizenCustomDownCardBean back = backs.get(0);
                startActivity(new Intent(mContext, CitizenCommitCustomCardActivity.class)
                        .putExtra(CitizenConstant.FLAG, "2")
                        .putExtra("cardID", back.id)
                        .putExtra("frontImgUrl", frontImgUrl())
                        .putExtra("orderNum", "1")
                        .putExtra("express_money", back.expressMoney)
                        .putExtra(CitizenConstant.ITEM_PRICE, back.cardPrice));
            }
        });
    }

    /** The citizen's own picture, the card's front; null when not logged in. */
    private String frontImgUrl() {
        CitizenLoginInfoBean user = CitizenUserManager.getUserInfo(getApplicationContext());
        return user == null || user.getApiResult() == null ? null : user.getApiResult().getHeadImg();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_BACK && resultCode == RESULT_OK && data != null) {
            CitizenCustomDownCardBean back = (CitizenCustomDownCardBean) data.getSerializableExtra(CitizenConstant.Custom_Back_Card_Bean_Key);
            backs.clear();
            backs.add(back);
            adapter.notifyDataSetChanged();
        }
    }
}
