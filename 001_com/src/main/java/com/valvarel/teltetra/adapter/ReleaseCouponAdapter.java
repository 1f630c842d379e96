/*
 * Shows each JMSDKReleaseCoupon as a list row with a thumbnail, total count, remaining count and
 * release time, recycling rows through a single holder type.
 */
package com.valvarel.teltetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.bean.JMSDKReleaseCoupon;

import java.util.List;

public class ReleaseCouponAdapter extends BaseAdapter {
    private List<JMSDKReleaseCoupon> coupons;
    private Context context;

    public ReleaseCouponAdapter(List<JMSDKReleaseCoupon> coupons, Context context) {
        this.coupons = coupons;
        this.context = context;
    }

    public void setCoupons(List<JMSDKReleaseCoupon> coupons) {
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
        ReleaseCouponViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.release_coupon_item, parent, false);
            holder = new ReleaseCouponViewHolder();

            holder.image = (ImageView) convertView.findViewById(R.id.img);
            holder.sum = (TextView) convertView.findViewById(R.id.sum);
            holder.rest = (TextView) convertView.findViewById(R.id.rest);
            holder.date = (TextView) convertView.findViewById(R.id.date);

            convertView.setTag(holder);
        } else {
            // There is only one layout, so any recycled row already carries this holder.
            holder = (ReleaseCouponViewHolder) convertView.getTag();
        }

        // Loads the content address with the 240_240 thumbnail suffix and falls back to the
        // default icon on error. The image is cropped to fill and fades in, and only the
        // transformed result is cached on disk.
        Glide.with(context)
                .load(coupons.get(position).getContent()+ OssStyle.THUMBNAIL_STYLE)
                .error(R.drawable.jmsdk_icon_default_jmsdk)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(holder.image);

        // Counts are shown with the 份 unit suffix, so a total of 10 shows "10份"; sum comes from
        // getTotalNum and rest from getOverNum.
        holder.sum.setText(coupons.get(position).getTotalNum() + "份");
        holder.rest.setText(coupons.get(position).getOverNum() + "份");
        holder.date.setText(coupons.get(position).getReleaseTime());

        return convertView;
    }

    /**
     * Holds the row's four views so getView skips findViewById on recycled rows.
     */
    static class ReleaseCouponViewHolder {
        ImageView image;
        TextView sum;
        TextView rest;
        TextView date;
    }
}
