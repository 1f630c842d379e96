/*
 * Fills module grid cells for a BaseListAdapter, showing each item's name and its logo, loaded
 * with Glide from the item's URL plus the ImageConfig.service suffix. The cell at the last
 * position instead shows an add view and hides the name and logo. setData finds that cell by
 * comparing the position with the size of the list passed to the constructor, the same list
 * reference handed to the base class.
 */
package com.valvarel.citizencard.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenModuleBean;
import com.valvarel.citizencard.util.ImageConfig;

import java.util.List;

public class CitizenHomegrid1Adapter extends BaseListAdapter<CitizenModuleBean.CitizenModuleBeanData> {

    List<CitizenModuleBean.CitizenModuleBeanData> citizenHomeGridMoreDataList;
    Context context;

    public CitizenHomegrid1Adapter(Context context, List<CitizenModuleBean.CitizenModuleBeanData> data, int layotid) {
        super(context, data, layotid);
        this.citizenHomeGridMoreDataList = data;
        this.context = context;
    }

    @Override
    protected void setData(int pos, View convertView, CitizenModuleBean.CitizenModuleBeanData itemData) {
        TextView gName = (TextView) getViewFromHolder(convertView, R.id.citizen_home_grid1_name);
        gName.setText(itemData.getName());
        ImageView logo = (ImageView) getViewFromHolder(convertView, R.id.citizen_home_grid1_logo);
        Glide.with(context).load(itemData.getImgUrl()+ ImageConfig.service)
                .error(context.getResources().getDrawable(R.drawable.citizen_default_img))
                .into(logo);
        //判断是否到了最后一个
        if (pos + 1 == citizenHomeGridMoreDataList.size()) {
            // Only the last position makes the add view visible; other positions hide it again,
            // so a recycled last cell does not keep it shown.
            View v = getViewFromHolder(convertView, R.id.citizen_home_grid1_add);
            // For a list of 5 items only pos 4 reaches here, since 4 + 1 == 5; INVISIBLE hides the
            // name and logo but keeps their space in the cell.
            v.setVisibility(View.VISIBLE);
            gName.setVisibility(View.INVISIBLE);
            logo.setVisibility(View.INVISIBLE);

        } else {
            // GONE takes the add view out of the layout for every other cell, and the name and
            // logo are made visible again in case this view last showed the final cell.
            getViewFromHolder(convertView, R.id.citizen_home_grid1_add).setVisibility(View.GONE);
            gName.setVisibility(View.VISIBLE);
            logo.setVisibility(View.VISIBLE);
            gName.setText(itemData.getName());
        }
    }
}
