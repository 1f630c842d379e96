/*
 * Shows a progress screen whose only content is a goods image, loaded by Glide from the goodsImg
 * extra with ImageConfig.cardground appended to it; the back icon closes it.
 */
package com.valvarel.citizencard.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.util.ImageConfig;

/*
需要传递的参数：goodsImg:String
 */
public class Citizen_Activity_wait_fahuo extends AppCompatActivity implements View.OnClickListener{
    TextView title;
    ImageView goodsImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ct_wait_fahuo);
        initView();
        initListener();
    }

    private void initView(){
        title = (TextView) findViewById(R.id.tv_header_title);
        title.setText("查看进度");
        goodsImage = (ImageView) findViewById(R.id.iv_goods_image);
        // The URL is the extra and the suffix joined as plain strings, so the extra must already
        // be a complete address.
        Glide.with(this)//加载图片
                .load(getIntent().getStringExtra("goodsImg")+ImageConfig.cardground)//加载图片地址，后接后缀
                .placeholder(R.drawable.citizen_shape_defalute_gray)//加载中显示
                .error(R.drawable.citizen_shape_defalute_gray)//加载失败显示
                .into(goodsImage);
    }

    private void initListener(){
        findViewById(R.id.iv_header_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view registered with this listener.
        switch (v.getId()){
            case R.id.iv_header_back:
                finish();
                break;
        }
    }
}
