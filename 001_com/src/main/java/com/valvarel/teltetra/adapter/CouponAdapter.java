/*
 * Shows each Coupon as one image row in a list view. A single layout is used, so every recycled
 * row carries a CouponViewHolder.
 */
package com.valvarel.teltetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valvarel.teltetra.R;
import com.valvarel.teltetra.bean.Coupon;

import java.util.List;

import org.xutils.x;

public class CouponAdapter extends BaseAdapter {
    private List<Coupon> coupons;
    private Context context;

    public CouponAdapter(List<Coupon> coupons, Context context) {
        this.coupons = coupons;
        this.context = context;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.coupon_item, parent, false);
            holder = new CouponViewHolder();

            holder.image = (ImageView) convertView.findViewById(R.id.img);

            convertView.setTag(holder);
        } else {
            // The cast relies on there being only one row layout, so every recycled view was made
            // in the branch above.
            holder = (CouponViewHolder) convertView.getTag();
        }

        // Treats getContent() as an image address and appends the THUMBNAIL_STYLE query so the
        // server returns the 240_240 style; xUtils then loads it into the row's ImageView.
        x.image().bind(holder.image, coupons.get(position).getContent()+OssStyle.THUMBNAIL_STYLE);

        return convertView;
    }

    static class CouponViewHolder {
        ImageView image;
    }
}
