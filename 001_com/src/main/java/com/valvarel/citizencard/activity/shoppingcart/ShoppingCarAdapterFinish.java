/*
 * Binds shopping-cart rows in a read-only mode: name, price, struck-through original price,
 * quantity as "X n", image, a status text and a selection checkbox. Selection uses an id-to-0/1
 * map that starts as all zeros or is taken over from ShoppingCarShop.pitchOnMapAMap. Each checkbox
 * tap writes to the map and hands it to the registered RefreshPriceInterface, which must be set
 * before the first tap.
 */
package com.valvarel.citizencard.activity.shoppingcart;

import android.content.Context;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvarel.citizencard.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCarAdapterFinish extends SeBaseListAdapter<HashMap<String, String>> {


    private Context context;
    private List<HashMap<String, String>> dataList;

    /**
     * This may be the same object as ShoppingCarShop.pitchOnMapAMap, so selections made here show
     * in any adapter sharing it.
     */
    private Map<String, Integer> pitchOnMap;
    private RefreshPriceInterface refreshPriceInterface;

    public ShoppingCarAdapterFinish(Context context, List<HashMap<String, String>> data, int layoutId) {
        super(context, data, layoutId);
        this.context = context;
        this.dataList = data;
        pitchOnMap = new HashMap<String, Integer>();
        for (int i = 0; i < dataList.size(); i++) {
            pitchOnMap.put(dataList.get(i).get("id"), 0);
        }
        // Any non-null shared map is adopted, because its string form is never empty, and the
        // zero-filled map is then discarded.
        if (ShoppingCarShop.pitchOnMapAMap != null && !TextUtils.isEmpty(ShoppingCarShop.pitchOnMapAMap + "")) {
            this.pitchOnMap = ShoppingCarShop.pitchOnMapAMap;
        }
    }

    /**
     * Returns the live map rather than a copy, so the caller's changes show on the next bind.
     */
    public Map<String, Integer> getPitchOnMap() {
        return pitchOnMap;
    }

    /**
     * Copies the entries into a new map, which ends any sharing with the static map.
     */
    public void setPitchOnMap(Map<String, Integer> pitchOnMap) {
        this.pitchOnMap = new HashMap<>();
        this.pitchOnMap.putAll(pitchOnMap);
    }

    @Override
    protected void setData(final int position, View convertView, HashMap<String, String> item) {

        ImageView iv_adapter_list_pic = getViewFromHolder(convertView, R.id.iv_adapter_list_pic);
        CheckBox shop_check_box = getViewFromHolder(convertView, R.id.shop_check_box);
        TextView shop_goods_name = getViewFromHolder(convertView, R.id.shop_goods_name);
        TextView shop_txt_voucher = getViewFromHolder(convertView, R.id.shop_txt_voucher);
        TextView shop_goods_attribute = getViewFromHolder(convertView, R.id.shop_goods_attribute);
        TextView shop_txt_voucher_invalid = getViewFromHolder(convertView, R.id.shop_txt_voucher_invalid);
        TextView txt_shixiao_tishi_wenben = getViewFromHolder(convertView, R.id.txt_shixiao_tishi_wenben);
        TextView shop_goods_discount_price = getViewFromHolder(convertView, R.id.shop_goods_discount_price);
        TextView shop_goods_orprice = getViewFromHolder(convertView, R.id.shop_goods_orprice);
        TextView shop_buy_number = getViewFromHolder(convertView, R.id.shop_buy_number);
        TextView shop_goods_teyue = getViewFromHolder(convertView, R.id.shop_goods_teyue);
        ConstraintLayout cons_shop_item_finish = getViewFromHolder(convertView, R.id.cons_shop_item_finish);
        TextView tv_item_member_level = getViewFromHolder(convertView, R.id.tv_item_member_level);

        TextView txt_tehui_shoping_youchu_shitang = getViewFromHolder(convertView, R.id.txt_tehui_shoping_youchu_shitang);
        TextView txt_tehui_pingtai_butie = getViewFromHolder(convertView, R.id.txt_tehui_pingtai_butie);

        if (dataList.size() > 0) {

            if (pitchOnMap != null && pitchOnMap.get(dataList.get(position).get("id")) != null) {
                if (pitchOnMap.get(dataList.get(position).get("id")) == 0) {
                    shop_check_box.setChecked(false);
                } else {
                    shop_check_box.setChecked(true);
                }

            }

            HashMap<String, String> hashMap = dataList.get(position);

            shop_goods_name.setText(hashMap.get("name"));
            shop_goods_discount_price.setText("¥ " + hashMap.get("price"));
            // Count is shown as given, so "2" becomes "X 2"; this adapter does not parse it, so a
            // non-numeric count does not throw here.
            shop_buy_number.setText("X " + hashMap.get("count"));
            Glide.with(context).load(hashMap.get("goodsImage") + "?x-oss-process=style/240_240").into(iv_adapter_list_pic);
            shop_goods_attribute.setText(hashMap.get("goodsDescription"));
            shop_goods_orprice.setText("¥ " + hashMap.get("originalPrice"));
            shop_goods_orprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            if ("1".equals(hashMap.get("goodsType"))){
                shop_txt_voucher.setVisibility(View.VISIBLE);
            }else {
                shop_txt_voucher.setVisibility(View.GONE);
            }

            // cartGoodStatus values "0" to "3" each pick a status text (normal, sold out, removed
            // from sale, purchase level mismatch); any other value, or none, leaves the text as it
            // was.
            if ("0".equals(hashMap.get("cartGoodStatus"))){
                shop_txt_voucher_invalid.setText("正常");
            }else if ("1".equals(hashMap.get("cartGoodStatus"))){
                shop_txt_voucher_invalid.setText("商品已售完");
            }else if ("2".equals(hashMap.get("cartGoodStatus"))){
                shop_txt_voucher_invalid.setText("商品已下架");
            }else if ("3".equals(hashMap.get("cartGoodStatus"))){
                shop_txt_voucher_invalid.setText("购买等级不匹配");
            }

            // Rows marked "Invalid" cannot be selected: the checkbox becomes INVISIBLE and the
            // hint text is shown.
            if ("Invalid".equals(hashMap.get("vipInvalid"))) {
                shop_check_box.setVisibility(View.INVISIBLE);
                txt_shixiao_tishi_wenben.setVisibility(View.VISIBLE);
            } else {
                shop_check_box.setVisibility(View.VISIBLE);
                txt_shixiao_tishi_wenben.setVisibility(View.GONE);

            }

            shop_check_box.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position is the one bound to this view. The click has already toggled the
                    // box, so checked stores 1 and unchecked stores 0 before the map goes to the
                    // listener.
                    int n = position;

                    CheckBox cd = (CheckBox) v;
                    if (cd.isChecked()) {
                        pitchOnMap.put(dataList.get(n).get("id"), 1);
                    } else {
                        pitchOnMap.put(dataList.get(n).get("id"), 0);
                    }
                    refreshPriceInterface.refreshPrice(pitchOnMap);
                }
            });





            // This empty handler makes the row body take taps itself, so those taps do nothing.
            cons_shop_item_finish.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                }
            });

        }
    }

    /**
     * This callback receives the adapter's own selection map, not a copy, after each checkbox tap.
     */
    public interface RefreshPriceInterface {
        void refreshPrice(Map<String, Integer> pitchOnMap);
    }

    public void setRefreshPriceInterface(RefreshPriceInterface refreshPriceInterface) {
        this.refreshPriceInterface = refreshPriceInterface;
    }


}
