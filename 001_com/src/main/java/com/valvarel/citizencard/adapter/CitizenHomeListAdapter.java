/*
 * Fills notice and news rows for a BaseListAdapter by overriding setData for one item. It finds
 * the title, image, summary and time views through getViewFromHolder and sets the title and time
 * as plain text. It shows the introduction as rendered HTML and loads the image with Glide from
 * the item's URL plus the ImageConfig.notice suffix, using a default drawable when loading fails.
 */
package com.valvarel.citizencard.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenNoticeNewsBean;
import com.valvarel.citizencard.util.ImageConfig;

import java.util.List;

public class CitizenHomeListAdapter extends BaseListAdapter<CitizenNoticeNewsBean.NewsData.CitizenNoticeNewsBeanData> {

    List<CitizenNoticeNewsBean.NewsData.CitizenNoticeNewsBeanData> citizenHomeGridMoreDataList;
    Context context;

    public CitizenHomeListAdapter(Context context, List<CitizenNoticeNewsBean.NewsData.CitizenNoticeNewsBeanData> data, int layotid) {
        super(context, data, layotid);
        this.citizenHomeGridMoreDataList = data;
        this.context = context;
    }

    @Override
    protected void setData(int pos, View convertView, CitizenNoticeNewsBean.NewsData.CitizenNoticeNewsBeanData itemData) {
        TextView title = (TextView) getViewFromHolder(convertView,R.id.citizen_item_home_title);
        ImageView img = (ImageView) getViewFromHolder(convertView,R.id.citizen_item_home_img);
        TextView content = (TextView) getViewFromHolder(convertView,R.id.citizen_item_home_content);
        TextView time = (TextView) getViewFromHolder(convertView,R.id.citizen_item_home_time);

        title.setText(itemData.getTitle());
        // Html.fromHtml turns markup in the introduction into styled text, so tags appear as
        // formatting and not as raw characters.
        content.setText(Html.fromHtml(itemData.getIntroduction()));
        time.setText(itemData.getAddTime());
        //  设置图片
        Glide.with(context).load(itemData.getImgUrl()+ ImageConfig.notice)
                .error(context.getResources().getDrawable(R.drawable.citizen_default_img))
                .into(img);
    }
}
