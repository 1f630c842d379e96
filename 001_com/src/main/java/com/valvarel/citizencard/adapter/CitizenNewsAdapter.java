package com.valvarel.citizencard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.citizenresbody.CitizenNewsListResBody;

import java.util.ArrayList;

/**
 * One category's news list: picture, title and how many saved the story.
 */
public class CitizenNewsAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<CitizenNewsListResBody.CitizenNewsBean> list;

    public CitizenNewsAdapter(Context context, ArrayList<CitizenNewsListResBody.CitizenNewsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_citizen_news, parent, false);
        }
        CitizenNewsListResBody.CitizenNewsBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_news_title)).setText(bean.title);
        ((TextView) convertView.findViewById(R.id.tv_news_coll_num)).setText(String.valueOf(bean.collNum));
        Glide.with(context).load(bean.img).placeholder(R.drawable.citizen_default_img)
                .into((ImageView) convertView.findViewById(R.id.iv_news_img));
        return convertView;
    }
}
