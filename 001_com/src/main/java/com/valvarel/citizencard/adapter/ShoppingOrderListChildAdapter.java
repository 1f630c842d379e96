/*
 * Shows the goods of one shopping order as a nested RecyclerView, with one row per OrderGoods
 * giving its name, price, count and image. ShoppingOrderListAdapter builds a new instance for each
 * order row it binds.
 */
package com.valvarel.citizencard.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.ShoppingOrderDetail;

import java.util.List;
import java.util.Locale;

public class ShoppingOrderListChildAdapter extends RecyclerView.Adapter<ShoppingOrderListChildAdapter.CurrViewHolder> {

    private Context context;
    private List<ShoppingOrderDetail.OrderGoods> beanList;
    /**
     * The list is kept by reference, and null is allowed and shows no rows.
     */
    public ShoppingOrderListChildAdapter(Context ctx, List<ShoppingOrderDetail.OrderGoods> list){
        this.context = ctx;
        this.beanList = list;
    }
    @NonNull
    @Override
    public CurrViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against parent with attachToRoot false, so the XML layout params apply and
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_orders_child, parent, false);
        return new CurrViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CurrViewHolder holder, int position) {
        ShoppingOrderDetail.OrderGoods bean = beanList.get(position);
        //设置子订单
        holder.tvGoodsTitle.setText(bean.getGoodsName());
        // %.2f rounds half up in the default locale, so 3.456 shows as "￥ 3.46", and some locales
        // use a comma as the separator; getAmount must be floating-point or BigDecimal, and
        // getCount must be integral for %d.
        holder.tvGoodsMoney.setText(String.format(Locale.getDefault(),"￥ %.2f",bean.getAmount()));
        holder.tvGoodsCount.setText(String.format(Locale.getDefault(),"x%d",bean.getCount()));
        // Requests the image with a fixed "240_240" style query appended, and sets no placeholder
        // or error drawable.
        Glide.with(context)
                .load(bean.getGoodsImg() + "?x-oss-process=style/240_240")
                .into(holder.ivGoodsImage);
    }

    @Override
    public int getItemCount() {
        // Treats null as empty; RecyclerView binds only positions below this count, so
        // beanList.get never runs on a null list.
        return beanList==null?0:beanList.size();
    }
    public class CurrViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGoodsImage;
        TextView tvGoodsTitle;
        TextView tvGoodsMoney;
        TextView tvGoodsCount;
        public CurrViewHolder( View itemView) {
            super(itemView);
            ivGoodsImage = itemView.findViewById(R.id.iv_goods_image);
            tvGoodsMoney = itemView.findViewById(R.id.tv_goods_money);
            tvGoodsTitle = itemView.findViewById(R.id.tv_goods_title);
            tvGoodsCount = itemView.findViewById(R.id.tv_goods_count);
        }
    }
}
