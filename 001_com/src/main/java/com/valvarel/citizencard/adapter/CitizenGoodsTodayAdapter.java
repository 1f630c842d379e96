/*
 * Binds a list of today's goods entries to list rows, with getCount reporting the list size, or
 * zero when the list is null. getView inflates a row layout once, stores a ViewHolder with its
 * child views as the row's tag, and reuses that holder when a recycled row comes back. Each bound
 * row shows an image loaded by Glide with a gray placeholder, the title, the new price, the
 * original price drawn struck through, and a sale label whose text and background depend on the
 * remaining count.
 */
package com.valvarel.citizencard.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenGoodsTodayBean;
import com.valvarel.citizencard.util.ImageConfig;

import java.util.List;

public class CitizenGoodsTodayAdapter extends BaseAdapter {
    /**
     * Kept by reference, so entries the caller later adds to or removes from this list show up on
     * the next getView pass.
     */
    private List<CitizenGoodsTodayBean.ApiResultBean>mApiResultBean;
    private Context mContext;

    public CitizenGoodsTodayAdapter(Context context, List<CitizenGoodsTodayBean.ApiResultBean> apiResultBean) {
        this.mApiResultBean = apiResultBean;
        this.mContext=context;
    }

    @Override
    public int getCount() {
        return mApiResultBean==null?0:mApiResultBean.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View root, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null root means no recycled row is on hand, so a new row is inflated and its holder is
        // attached as the tag; otherwise the holder made at the earlier inflation is fetched back
        // from the tag.
        if (root == null) {
            root = View.inflate(mContext, R.layout.item_citizen_goods_today_citizen, null);
            // 2.构建ViewHolder
            holder = new ViewHolder(root);
            // 3.设置标记tag
            root.setTag(holder);
        } else {
            holder = (ViewHolder) root.getTag();
        }
        //给旧价格加中划线
        holder.mTvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Since getCount returns the list size, this branch is taken for every position the list
        // view asks for whenever the list has entries.
        if (mApiResultBean.size()!=0){
            //给组件设置内容
            final CitizenGoodsTodayBean.ApiResultBean item = mApiResultBean.get(position);
            //组件显示图片
            Glide.with(mContext.getApplicationContext())
                    .load(item.getImg()+ ImageConfig.cardground)
                    .placeholder(R.drawable.citizen_shape_defalute_gray)//默认
                    .error(R.drawable.citizen_shape_defalute_gray)//错误占位
                    .skipMemoryCache(false)//缓存
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.mIconIv);
            holder.mTvName.setText(item.getTitle());//显示标题
            // Double.valueOf turns the price into a Double and "%.2f" keeps two decimals, so a new
            // price of 12.5 shows as "¥ 12.50".
            holder.mTvPrice.setText("¥ "+ String.format("%.2f",Double.valueOf(item.getNewPrice())));//显示新价格
            holder.mTvOldPrice.setText("¥ "+ String.format("%.2f",Double.valueOf(item.getOriginalPrice())));//显示原价格
            // A remaining count other than zero shows the grab-now label on a red background, and
            // zero shows the sold-out label on a gray one; both branches set text and background,
            // so a recycled row does not keep the other state.
            if (item.getLeftNum()!=0){
                //根据剩余数量改变TextView的显示状态和颜色
                holder.mTvSale.setText("马上抢");
                holder.mTvSale.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_rec_red));
            }else if (item.getLeftNum() == 0){
                //根据剩余数量改变TextView的显示状态和颜色
                holder.mTvSale.setText("已售罄");
                holder.mTvSale.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_rec_gray));
            }
        }
        return root;
    }
    /**
     * Holds the row's child views, looked up once by id when the row is inflated, so later binds
     * of a recycled row skip the lookups.
     */
    public class ViewHolder {
        public View rootView;
        public ImageView mIconIv;
        public TextView mTvName;
        public TextView mTvPrice;
        public TextView mTvSale;
        public TextView mTvOldPrice;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.mIconIv = (ImageView) rootView.findViewById(R.id.iconIv);
            this.mTvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.mTvPrice = (TextView) rootView.findViewById(R.id.tv_price);
            this.mTvOldPrice = (TextView) rootView.findViewById(R.id.tv_old_price);
            this.mTvSale = (TextView) rootView.findViewById(R.id.tv_sale);
        }
    }
}
