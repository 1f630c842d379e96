/*
 * Lists bound social-security numbers in a ListView backed by socialList. The list starts with
 * eleven sample entries. "Add" opens CitizenAddSocialActivity with request code 55, and
 * onActivityResult appends the number it returns. Tapping a row opens CitizenSocialActivity, and a
 * long press asks for confirmation and then removes that row. Every change to socialList is
 * followed by notifyDataSetChanged so the ListView redraws.
 */
package com.valvarel.citizencard.activity.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseNetActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class CitizenBindManagerActivity extends BaseNetActivity {

    private Context mContext;
    private TextView tvAdd;
    private ImageView iv_back;
    private LinearLayout ll_query_phone;
    private ListView bindListView;
    private List<CitizenSocialSecurity> socialList = new ArrayList<>();
    private CitizenSocialBindAdapter bindAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_bind_manager);

        mContext = this;
        setErrorNoNetWorkMarginTop(DensityUtil.dip2px(51));

        // initView must run before initData, because initData calls notifyDataSetChanged on the
        // adapter that initView creates. initListener needs the views that initView looks up.
        initView();
        initData();
        initListener();
    }

    @Override
    public void reHttp() {
    }

    private void initView(){
        ((TextView) findViewById(R.id.tv_title)).setText("绑定管理");
        tvAdd = (TextView) findViewById(R.id.tv_save_or_confirm);
        tvAdd.setVisibility(View.VISIBLE);
        tvAdd.setText("添加");
        tvAdd.setTextColor(Color.parseColor("#FF666666"));
        tvAdd.setTextSize(16);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_query_phone = (LinearLayout) findViewById(R.id.ll_query_phone);
        bindListView = (ListView) findViewById(R.id.lv_bind_manager);

        // On the first call bindAdapter is null, so the adapter is created and attached. The else
        // branch only matters if initView runs again.
        if (bindAdapter == null) {
            bindAdapter = new CitizenSocialBindAdapter();
            bindListView.setAdapter(bindAdapter);
        } else {
            bindAdapter.notifyDataSetChanged();
        }

    }

    private void initData(){
        // i runs from 0 to 10, giving eleven entries: i=0 gives "01020300", and i=10 gives
        // "010203010", one character longer.
        for (int i = 0; i< 11; i++){
            CitizenSocialSecurity socialBean = new CitizenSocialSecurity("0102030"+i);
            socialList.add(socialBean);
        }

        bindAdapter.notifyDataSetChanged();
    }

    private void initListener(){
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加社保
                Intent intent = new Intent(mContext, CitizenAddSocialActivity.class);
                // 55 must match the request code checked in onActivityResult, or the returned
                // number is ignored.
                startActivityForResult(intent, 55);
            }
        });

        ll_query_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"12333"));
                callPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(callPhone);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        bindListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //进入社保详情 CitizenSocialActivity
                Intent intent = new Intent(mContext, CitizenSocialActivity.class);
                startActivity(intent);
            }
        });

        bindListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                //长按解除绑定

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确认删除?");
                // A null listener makes "cancel" only dismiss the dialog.
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteSocialListByPosition(position);
                    }
                });
                builder.show();
                return true;
            }
        });

    }

    /**
     * remove(int) shifts later entries down by one. Without the notify, the ListView would keep
     * showing stale rows.
     */
    private void deleteSocialListByPosition(int position){
        socialList.remove(position);
        bindAdapter.notifyDataSetChanged();
    }


    public class CitizenSocialBindAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // socialList is initialised where it is declared and never reassigned in this class,
            // so the null branch does not occur here.
            return socialList == null ? 0 :socialList.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads socialList directly and does not go through getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated only when the ListView has no recycled view to offer. The
            // holder kept in the tag saves a findViewById on reused rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.list_item_social_bind,null);
                holder.socialNumber = (TextView) convertView.findViewById(R.id.tv_item_social_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CitizenSocialSecurity socialBindBean = socialList.get(position);
            holder.socialNumber.setText(socialBindBean.getSocialNumber());
            return convertView;
        }
    }

    public class ViewHolder {
        public TextView socialNumber;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check ignores a cancelled or data-less return. The ID number extra is read but its
        // value is not kept; only the social number is added.
        if (requestCode == 55 && resultCode == Activity.RESULT_OK && data != null){
            String socialNumber = data.getStringExtra("socialNumber");
            data.getStringExtra("idNumber");
            CitizenSocialSecurity bindBean = new CitizenSocialSecurity(socialNumber);
            socialList.add(bindBean);
            bindAdapter.notifyDataSetChanged();
        }
    }
}
