/*
 * Feeds a list of car entries to a vertical banner view, where each entry becomes one row showing
 * a name text and a distance text.
 */
package com.valvarel.citizencard.adapter.bus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.bus.BusFliperBean;
import com.valvarel.primarylibrary.view.verticalbanner.BaseBannerAdapter;
import com.valvarel.primarylibrary.view.verticalbanner.VerticalBannerView;

import java.util.List;

public class BusFlipperAdapter extends BaseBannerAdapter<BusFliperBean> {

    Context mContext;

    public BusFlipperAdapter(List<BusFliperBean> datas, Context context) {
        super(datas);
        this.mContext = context;
        // Keeps its own reference to the same list that was also passed to the base class.
        mDatas = datas;
    }

    private List<BusFliperBean> mDatas;

    @Override
    public View getView(VerticalBannerView parent) {
        // Inflates a new row each time the banner asks for one. Passing null as the parent means
        // the XML root's layout parameters are not applied.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_line_info_fliper, null);
    }

    @Override
    public void setItem(View view, BusFliperBean data) {
        TextView tv = (TextView) view.findViewById(R.id.busLineInfoBusName1);
        TextView distance = (TextView) view.findViewById(R.id.busLineInfoLocationStatus1);
        // Both texts come straight from the bean, with no formatting.
        tv.setText(data.getName());
        distance.setText(data.getDistance());
    }


}
