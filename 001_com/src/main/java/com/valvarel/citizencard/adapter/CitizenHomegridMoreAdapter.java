/*
 * Shows each service in the add-service "more" grid. BaseListAdapter supplies the row view and its
 * item, and setData fills in the name, loads the logo with Glide and shows either the add marker
 * or the added marker. The same list object passed to the base class is also kept in
 * citizenHomeGridMoreDataList.
 */
package com.valvarel.citizencard.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenCustomService;
import com.valvarel.citizencard.util.ImageConfig;

import java.util.List;

/**
 * Adapter - 添加服务 - 更多
 */
public class CitizenHomegridMoreAdapter extends BaseListAdapter<CitizenCustomService.CitizenCustomServiceData> {
    List<CitizenCustomService.CitizenCustomServiceData> citizenHomeGridMoreDataList;
    private Context context;

    public CitizenHomegridMoreAdapter(Context context, List<CitizenCustomService.CitizenCustomServiceData> list, int layout) {
        super(context, list, layout);
        this.citizenHomeGridMoreDataList = list;
        this.context=context;
    }

    @Override
    protected void setData(final int pos, View convertView, CitizenCustomService.CitizenCustomServiceData data_one) {
        TextView name_more=getViewFromHolder(convertView,R.id.citizen_home_grid1more_name);
        ImageView img_more=getViewFromHolder(convertView,R.id.citizen_home_grid1more_logo);
        // The ImageConfig.service suffix is appended to the item's image URL, and the default
        // image is shown if loading fails.
        Glide.with(context).load(data_one.getImgUrl()+ImageConfig.service)
                .error(context.getResources().getDrawable(R.drawable.citizen_default_img))
                .into(img_more);
        View add_more=getViewFromHolder(convertView,R.id.citizen_home_grid1more_add);
        View added_more=getViewFromHolder(convertView,R.id.citizen_home_grid1more_added);
        name_more.setText(data_one.getName());
        // Only a select value of exactly 1 shows the added marker; any other value, such as 0,
        // shows the add marker. Both branches set both views, so a recycled row never keeps the
        // previous item's marker.
        if (data_one.getSelect() == 1) {
            add_more.setVisibility(View.GONE);
            added_more.setVisibility(View.VISIBLE);
        } else {
            add_more.setVisibility(View.VISIBLE);
            added_more.setVisibility(View.GONE);
        }
    }
}
