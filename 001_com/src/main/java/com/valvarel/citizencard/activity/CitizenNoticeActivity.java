/*
 * Lists either notifications or announcements from a CitizenNoticeBean passed in the intent,
 * without any network request. onCreate shows a progress dialog and copies the items of the groups
 * whose type matches the title into list. initView then binds NoticeAdapter, which renders list,
 * and queues a message that hides the dialog 300 ms later. The caller must pass a "notice" extra
 * with a non-null apiResult, and a "title" of 通知 or 公告. Any other title leaves the list empty.
 */
package com.valvarel.citizencard.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenNoticeBean;

import java.util.ArrayList;
import java.util.List;

public class CitizenNoticeActivity extends BaseActivity {

    /**
     * Holders for matching items, while list is the one NoticeAdapter reads.
     */
    private List<CitizenNoticeBean.CitizenNoticeBeanData.CitizenNoticeBeanInform> noticeList = new ArrayList<>();
    private List<CitizenNoticeBean.CitizenNoticeBeanData.CitizenNoticeBeanInform> informList = new ArrayList<>();
    private List<CitizenNoticeBean.CitizenNoticeBeanData.CitizenNoticeBeanInform> list = new ArrayList<>();

    private ListView noticeListView;
    private Context mContext;
    /**
     * Any message hides the progress dialog, and initView sends one with a 300 ms delay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_message);
        mContext = this;
        showProgressDialog();
        //接收到传过来的标题(通知或者公告)
        String title = getIntent().getStringExtra("title");
        //通知的数据
        CitizenNoticeBean citizenNoticeBean = (CitizenNoticeBean) getIntent().getSerializableExtra("notice");
        List<CitizenNoticeBean.CitizenNoticeBeanData> apiresult = citizenNoticeBean.getApiResult();
        // The title 通知 takes groups of type "inform", and 公告 takes groups of type "notice".
        if ("通知".equals(title)) {//点击通知  添加通知类型的内容
            for (int i = 0; i < apiresult.size(); i++) {
                if ("inform".equals(apiresult.get(i).getType())) {
                    noticeList.addAll(apiresult.get(i).getList());
                    list.addAll(noticeList);
                }
            }
        } else if ("公告".equals(title)) {//点击公告  添加公告类型的内容
            for (int i = 0; i < apiresult.size(); i++) {
                if ("notice".equals(apiresult.get(i).getType())) {
                    informList.addAll(apiresult.get(i).getList());
                    list.addAll(informList);
                }
            }
        }
        initView(title);
    }

    private void initView(String title) {
        TextView activityTitle = (TextView) findViewById(R.id.tv_title);
        activityTitle.setText(title);
        noticeListView = (ListView) findViewById(R.id.list_view_message);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        NoticeAdapter adapter = new NoticeAdapter();
        // The dialog from onCreate is hidden 300 ms after this, whatever state the list is in.
        handler.sendEmptyMessageDelayed(0,300);
        noticeListView.setAdapter(adapter);
    }

    public class ViewHolder {
        public TextView tvTitle;
        public TextView tvTime;
    }

    public class NoticeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Only getCount and getView read list. getItem returns null and getItemId returns 0.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row view is inflated once and then reused with the ViewHolder kept in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.citizen_list_item_message, null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_message_title);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_message_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CitizenNoticeBean.CitizenNoticeBeanData.CitizenNoticeBeanInform noticeBeanInform = list.get(position);
            holder.tvTitle.setText(noticeBeanInform.getTitle());
            holder.tvTime.setText(noticeBeanInform.getUpdateTime());
            return convertView;
        }
    }
}
