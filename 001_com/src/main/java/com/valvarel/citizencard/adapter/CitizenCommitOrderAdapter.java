/*
 * Binds each order item bean to a RecyclerView row showing its image, name, spec, unit price and
 * quantity. Every holder is inflated from one layout and looks up its child views once in its
 * constructor.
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
import com.valvarel.citizencard.bean.CitizenCommitOrderBean;

import java.util.List;
import java.util.Locale;

public class CitizenCommitOrderAdapter extends RecyclerView.Adapter<CitizenCommitOrderAdapter.CurrViewHolder> {

    private List<CitizenCommitOrderBean> beanList;
    private Context context;

    public CitizenCommitOrderAdapter(Context context, List<CitizenCommitOrderBean> beanList) {
        this.context = context;
        this.beanList = beanList;
    }

    @NonNull
    @Override
    public CurrViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_citizen_commit_order, parent, false);
        return new CurrViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CurrViewHolder holder, int position) {
        CitizenCommitOrderBean bean = beanList.get(position);
        holder.tvGoodsTitle.setText(bean.getGoodsName());
        // The price goes through Double.valueOf and is shown with two decimals in the device
        // locale, e.g. 9.9 gives 9.90; the next line prints the quantity after an x, e.g. 3 gives
        // x3.
        holder.tvGoodsMoney.setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(bean.getGoodsPrice())));
        holder.tvGoodsAmount.setText(String.format(Locale.getDefault(), "x%d", Integer.valueOf(bean.getGoodsCount())));
        holder.tvGoodsSpec.setText(bean.getGoodsSpecs());
        // A fixed image-style suffix is appended to the goods image URL before Glide loads it; no
        // placeholder or error image is set.
        Glide.with(context)
                .load(bean.getGoodsImg() + "?x-oss-process=style/240_240")
                .into(holder.ivGoodsImage);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return beanList == null ? 0 : beanList.size();
    }

    /**
     * Finds the five child views once per holder, so binding only sets their contents.
     */
    public class CurrViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGoodsImage;
        TextView tvGoodsMoney, tvGoodsTitle, tvGoodsAmount, tvGoodsSpec;

        public CurrViewHolder(View itemView) {
            super(itemView);
            ivGoodsImage = itemView.findViewById(R.id.iv_goods_image);
            tvGoodsMoney = itemView.findViewById(R.id.tv_goods_money);
            tvGoodsTitle = itemView.findViewById(R.id.tv_goods_title);
            tvGoodsSpec = itemView.findViewById(R.id.tv_goods_spec);
            tvGoodsAmount = itemView.findViewById(R.id.tv_goods_amount);
        }
    }
}
