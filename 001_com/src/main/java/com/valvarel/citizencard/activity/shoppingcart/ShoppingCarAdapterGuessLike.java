/*
 * Binds recommended-goods rows from GuessmeLikeEntity objects: name, prices with the original
 * struck through, sold and stock counts, image, and a wrapping row of tag chips. The chip row is
 * cleared and rebuilt on every bind. It holds two fixed chips, shown only when the item's self
 * flag is "1", followed by one chip per brand code. Ended items show an end marker and a grey
 * price, and voucher goods show a voucher label. The adapter keeps no selection state and makes no
 * server calls.
 */
package com.valvarel.citizencard.activity.shoppingcart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvarel.citizencard.R;

import java.util.List;

public class ShoppingCarAdapterGuessLike extends SeBaseListAdapter<ApiGoodsGuessmeLike.GuessmeLikeEntity> {

    private Context context;

    List<ApiGoodsGuessmeLike.GuessmeLikeEntity> dataList;

    public ShoppingCarAdapterGuessLike(Context context, List<ApiGoodsGuessmeLike.GuessmeLikeEntity> data, int layoutId) {
        super(context, data, layoutId);
        this.context = context;
        this.dataList = data;
    }

    @Override
    protected void setData(final int position, View convertView, ApiGoodsGuessmeLike.GuessmeLikeEntity item) {
        TextView shop_guess_layer_grade = getViewFromHolder(convertView, R.id.shop_guess_layer_grade);

        ImageView iv_guess_adapter_list_pic = getViewFromHolder(convertView, R.id.iv_guess_adapter_list_pic);
        TextView shop_guess_goods_name = getViewFromHolder(convertView, R.id.shop_guess_goods_name);
        TextView shop_guess_goods_attribute = getViewFromHolder(convertView, R.id.shop_guess_goods_attribute);
        TextView shop_guess_goods_discount_price = getViewFromHolder(convertView, R.id.shop_guess_goods_discount_price);
        TextView shop_guess_goods_orprice = getViewFromHolder(convertView, R.id.shop_guess_goods_orprice);
        TextView shop_tv_goods_guess_soldout = getViewFromHolder(convertView, R.id.shop_tv_goods_guess_soldout);
        TextView shop_tv_goods_guess_plus = getViewFromHolder(convertView, R.id.shop_tv_goods_guess_plus);

        TextView txt_tehui_shoping_youchu_shitang = getViewFromHolder(convertView, R.id.txt_tehui_shoping_youchu_shitang);
        TextView txt_tehui_pingtai_butie = getViewFromHolder(convertView, R.id.txt_tehui_pingtai_butie);

        TextView tv_item_member_level = getViewFromHolder(convertView, R.id.tv_item_member_level);
        ImageView iv_item_end = getViewFromHolder(convertView, R.id.iv_item_end);
        TextView shop_guess_txt_voucher = getViewFromHolder(convertView, R.id.shop_guess_txt_voucher);

        // The self flag is turned into text so it can be compared with "1" whatever its type.
        String vipLvl = ""+item.getSelfFlag() ;


        WrapLayout mFlowLayout;

        mFlowLayout = getViewFromHolder(convertView, R.id.mainPageTags);
        // Row views are reused, so the old chips must be removed before this item's chips are
        // added, or they would pile up.
        mFlowLayout.removeAllViews();

        //添加标签：前两个为固定标签，其后为品牌标签
        for (int i = 0; i < item.getBrandCodeList().length+2; i++) {
            // The loop runs length+2 times, and index i>1 shows brand code i-2. For two brand
            // codes that makes four chips: fixed, fixed, code 0, code 1. The fixed chips are
            // always added, but they stay GONE unless the flag is "1".
            TextView tv = new TextView(context);
            if (i>1){
                tv.setText(item.getBrandCodeList()[i-2]);
            }else if (i == 0){
                tv.setText("邮储食堂");
                if ("1".equals(vipLvl)) {
                    tv.setVisibility(View.VISIBLE);
                }else {
                    tv.setVisibility(View.GONE);
                }
            }else {
                tv.setText("平台补贴");
                if ("1".equals(vipLvl)) {
                    tv.setVisibility(View.VISIBLE);
                }else {
                    tv.setVisibility(View.GONE);
                }
            }

            //设置颜色，默认是边框色
            tv.setTextColor(Color.parseColor("#f53b37"));
            // Text size is in sp, while the margins and padding below are raw pixels, so their
            // look changes with screen density.
            tv.setTextSize(11);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 10);
            //设置内边距
            tv.setPadding(12, 4, 12, 4);
            tv.setLayoutParams(params);

            tv.setBackgroundResource(R.drawable.lzh_circle_border);
            // The first chip overrides the defaults set above with white text on a filled
            // background; every other chip keeps red text on a bordered background.
            if (i==0){
                tv.setTextColor(Color.parseColor("#FFFFFF"));
                tv.setBackgroundResource(R.drawable.lzh_circle_fill);
            }
            mFlowLayout.addView(tv);
        }






        // Appending "" turns a null name into the text "null" instead of passing null.
        shop_guess_goods_name.setText(item.getName() + "");
        shop_guess_goods_discount_price.setText("¥ " + item.getConcessionalPrice());
        Glide.with(context).load(item.getImgUrl()).into(iv_guess_adapter_list_pic);
        shop_guess_goods_attribute.setText(item.getContent() + "");
        shop_guess_goods_orprice.setText("¥ " + item.getOriginalPrice());
        shop_tv_goods_guess_soldout.setText("已售 " + item.getSold());
        shop_tv_goods_guess_plus.setText("剩余 " + item.getStock());

        shop_guess_goods_orprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


        ConstraintLayout cons_shop_item_finish = getViewFromHolder(convertView, R.id.cons_shop_item_finish);
        // This empty handler makes the row body take taps itself, so those taps do nothing.
        cons_shop_item_finish.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
            }
        });

        // Only an overDate of 1 counts as ended, showing the end marker with a grey price; any
        // other value shows the price in red.
        if (item.getOverDate() == 1){
            iv_item_end.setVisibility(View.VISIBLE);
            shop_guess_goods_discount_price.setTextColor(Color.parseColor("#999999"));
        }else {
            iv_item_end.setVisibility(View.GONE);
            shop_guess_goods_discount_price.setTextColor(Color.parseColor("#F53B37"));
        }


        // INVISIBLE keeps the label's space for non-voucher goods, unlike the cart adapters, which
        // use GONE.
        if (item.getGoodsType() == 1){
            shop_guess_txt_voucher.setVisibility(View.VISIBLE);
        }else {
            shop_guess_txt_voucher.setVisibility(View.INVISIBLE);
        }


    }


}
