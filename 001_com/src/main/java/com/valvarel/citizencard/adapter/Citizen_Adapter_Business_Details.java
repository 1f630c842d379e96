/*
 * Fills a merchant list row with a rounded thumbnail, the name, type, address and distance taken
 * from a CitizenBusinessDetailsList.ApiResultBean. The base class supplies the recycled row view
 * and the item, and setData only binds them.
 */
package com.valvarel.citizencard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenBusinessDetailsList;
import com.valvarel.citizencard.view.GlideRoundTransform;

import java.util.List;

/**
 * 商户详情 Adapter
 */
public class Citizen_Adapter_Business_Details extends BaseListAdapter<CitizenBusinessDetailsList.ApiResultBean> {
    private Context mContext;
    List<CitizenBusinessDetailsList.ApiResultBean> datalist;


    public Citizen_Adapter_Business_Details(Context context, List<CitizenBusinessDetailsList.ApiResultBean> datalist, int item_citizen_business_details) {
        super(context, datalist, item_citizen_business_details);
        this.datalist = datalist;
        this.mContext = context;
    }


    @Override
    protected void setData(final int pos, View convertView, CitizenBusinessDetailsList.ApiResultBean data_one) {
        ImageView img_ct_head = getViewFromHolder(convertView, R.id.img_ct_head);
        TextView tv_ct_title = getViewFromHolder(convertView, R.id.tv_ct_title);
        TextView tv_ct_type = getViewFromHolder(convertView, R.id.tv_ct_type);
        TextView tv_ct_address = getViewFromHolder(convertView, R.id.tv_ct_address);
        TextView tv_ct_distance = getViewFromHolder(convertView, R.id.tv_ct_distance);

        // A fixed image-processing query string is appended to the image URL before loading.
        String url_head = data_one.getImg() + "?x-oss-process=style/240_240";
        // Glide applies a rounded-corner transform with argument 2 and a center crop, and caches
        // the transformed result on disk. The gray shape shows while loading and on failure.
        Glide.with(mContext).load(url_head)
                .transform(new GlideRoundTransform(mContext, 2))
                .placeholder(R.drawable.citizen_shape_defalute_gray)
                .error(R.drawable.citizen_shape_defalute_gray)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(img_ct_head);

        tv_ct_title.setText(data_one.getName());
        // A null, empty or literal "null" type name leaves only the label. For example, a type
        // name of "null" shows 类型： with nothing after it.
        if (data_one.getTypeName() != null && !TextUtils.isEmpty(data_one.getTypeName()) && !data_one.getTypeName().equals("null")) {
            tv_ct_type.setText("类型：" + data_one.getTypeName());
        } else {
            tv_ct_type.setText("类型：");
        }

        tv_ct_address.setText("地址：" + data_one.getAddress());

        // getLength must hold a decimal number as text, because parseDouble throws on anything
        // else, including null. Example: "3.456" shows as 3.46km. Formatting follows the default
        // locale.
        double distance = Double.parseDouble(data_one.getLength());
        tv_ct_distance.setText(String.format("%.2f", distance) + "km");


    }


}
