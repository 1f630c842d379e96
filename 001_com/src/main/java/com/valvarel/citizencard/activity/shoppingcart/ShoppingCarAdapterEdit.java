/*
 * Binds shopping-cart rows in an editable mode, where each row is a string map with keys such as
 * id, itemid, count, price, limitNum and chaokuncun. A selection map from each item's id to 0 or 1
 * drives the checkboxes; it starts as all zeros or is taken over from
 * ShoppingCarShop.pitchOnMapAMap. Each checkbox tap writes to that map and passes it to the
 * registered RefreshPriceInterfaceEdit. The plus and minus buttons post a count change through
 * apiCartModifyAdd, whose reply edits the row map in place, redraws the list and hands the
 * selection map to the listener again, so the listener must be set before either path runs.
 */
package com.valvarel.citizencard.activity.shoppingcart;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.shopping.CartGoodsCountAdd;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONObject;

public class ShoppingCarAdapterEdit extends SeBaseListAdapter<HashMap<String, String>> {


    private Context context;
    private List<HashMap<String, String>> dataList;
    private boolean isNeedAdd = true;

    /**
     * Item id to selection flag: 0 is unchecked and any other value is checked. It may be the very
     * object held in ShoppingCarShop.pitchOnMapAMap, in which case selections made here are seen
     * by every holder of that static.
     */
    private Map<String, Integer> pitchOnMap;
    /**
     * Receives the selection map after every checkbox tap and after each successful count change,
     * so the owner can recompute totals.
     */
    private ShoppingCarAdapterEdit.RefreshPriceInterfaceEdit refreshPriceInterface;

    public ShoppingCarAdapterEdit(Context context, List<HashMap<String, String>> data, int layoutId) {
        super(context, data, layoutId);
        this.context = context;
        this.dataList = data;
        // Every row starts unchecked; rows that share an id collapse into one entry.
        pitchOnMap = new HashMap<String, Integer>();
        for (int i = 0; i < dataList.size(); i++) {
            pitchOnMap.put(dataList.get(i).get("id"), 0);
        }
        // A non-null map never gives an empty string, so any non-null shared map replaces the
        // zero-filled one, and the adapter then reads and writes that shared object.
        if (ShoppingCarShop.pitchOnMapAMap != null && !TextUtils.isEmpty(ShoppingCarShop.pitchOnMapAMap + "")) {
            this.pitchOnMap = ShoppingCarShop.pitchOnMapAMap;
        }
    }

    /**
     * Returns the live map rather than a copy, so changes the caller makes affect the next bind
     * and later taps.
     */
    public Map<String, Integer> getPitchOnMapEdit() {
        return pitchOnMap;
    }

    /**
     * Copies the entries into a fresh map, which ends any sharing with
     * ShoppingCarShop.pitchOnMapAMap.
     */
    public void setPitchOnMapEdit(Map<String, Integer> pitchOnMap) {
        this.pitchOnMap = new HashMap<>();
        this.pitchOnMap.putAll(pitchOnMap);
    }

    @Override
    protected void setData(final int position, View convertView, HashMap<String, String> item) {

        ImageView iv_edit_adapter_list_pic = getViewFromHolder(convertView, R.id.iv_edit_adapter_list_pic);
        final CheckBox shop_edit_check_box = getViewFromHolder(convertView, R.id.shop_edit_check_box);
        TextView shop_edit_goods_name = getViewFromHolder(convertView, R.id.shop_edit_goods_name);
        TextView shop_edit_txt_voucher = getViewFromHolder(convertView, R.id.shop_edit_txt_voucher);
        TextView shop_edit_goods_attribute = getViewFromHolder(convertView, R.id.shop_edit_goods_attribute);
        TextView shop_edit_goods_discount_price = getViewFromHolder(convertView, R.id.shop_edit_goods_discount_price);
        TextView shop_edit_tv_reduce = getViewFromHolder(convertView, R.id.shop_edit_tv_reduce);
        TextView shop_edit_tv_add = getViewFromHolder(convertView, R.id.shop_edit_tv_add);
        TextView shop_edit_tv_num = getViewFromHolder(convertView, R.id.shop_edit_tv_num);
        ConstraintLayout cons_shop_item_editer = getViewFromHolder(convertView, R.id.cons_shop_item_editer);
        TextView txt_tehui_shoping_youchu_shitang = getViewFromHolder(convertView, R.id.txt_tehui_shoping_youchu_shitang);
        TextView txt_tehui_pingtai_butie = getViewFromHolder(convertView, R.id.txt_tehui_pingtai_butie);
        TextView tvVipLimitDesc = getViewFromHolder(convertView, R.id.tv_item_member_level);

        if (dataList.size() > 0) {

            // Only rows whose id has an entry get their checkbox state set from the map.
            if (pitchOnMap != null && pitchOnMap.get(dataList.get(position).get("id")) != null) {
                if (pitchOnMap.get(dataList.get(position).get("id")) == 0) {
                    shop_edit_check_box.setChecked(false);
                } else {
                    shop_edit_check_box.setChecked(true);
                }

            }

            HashMap<String, String> hashMap = dataList.get(position);

            shop_edit_goods_name.setText(hashMap.get("name"));
            shop_edit_goods_discount_price.setText("¥ " + hashMap.get("price"));
            shop_edit_tv_num.setText(hashMap.get("count"));
            // A fixed image-processing query is appended to the image URL before Glide loads it.
            Glide.with(context).load(hashMap.get("goodsImage") + "?x-oss-process=style/240_240").into(iv_edit_adapter_list_pic);
            shop_edit_goods_attribute.setText(hashMap.get("goodsDescription"));

            // Only goodsType "1" shows the voucher label; for any other value, or a missing key,
            // GONE removes the label and frees its space.
            if ("1".equals(hashMap.get("goodsType"))){
                shop_edit_txt_voucher.setVisibility(View.VISIBLE);
            }else {
                shop_edit_txt_voucher.setVisibility(View.GONE);
            }


            // The price is passed as text together with a fixed label to VipPriceUtil, and its
            // result fills the member-level view.
            tvVipLimitDesc.setText(VipPriceUtil.goodsVipPriceDesc(hashMap.get("price")+"", "专享"));


            shop_edit_check_box.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position is captured when the row is bound, so a tap acts on the row this
                    // view showed at that bind.
                    int n = position;

                    CheckBox cd = (CheckBox) v;
                    // The click has already toggled the box, so isChecked gives the new state:
                    // checked stores 1 and unchecked stores 0.
                    if (cd.isChecked()) {
                        pitchOnMap.put(dataList.get(n).get("id"), 1);
                    } else {
                        pitchOnMap.put(dataList.get(n).get("id"), 0);
                    }
                    refreshPriceInterface.refreshPriceEdit(pitchOnMap);
                }
            });

            // count must parse as a decimal integer here and in the click handlers, or
            // Integer.valueOf throws. The minus button is dark only when count is above 1: "2" is
            // dark and "1" is grey.
            if (Integer.valueOf(dataList.get(position).get("count")) > 1) {
                shop_edit_tv_reduce.setTextColor(Color.parseColor("#333333"));
            } else {
                shop_edit_tv_reduce.setTextColor(Color.parseColor("#999999"));
            }

            // chaokuncun becomes "no" after a successful change and "yes" after a refused one; the
            // plus button is dark only for "no".
            if (dataList.get(position).get("chaokuncun").equals("no")) {
                shop_edit_tv_add.setTextColor(Color.parseColor("#333333"));
            } else {
                shop_edit_tv_add.setTextColor(Color.parseColor("#999999"));
            }

            shop_edit_tv_reduce.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // Reduce is requested only when count is above 1, so this button never takes a
                    // row below 1.
                    if (Integer.valueOf(dataList.get(position).get("count")) > 1) {
                        apiCartModifyAdd(dataList.get(position), "REDUCE");
                    }

                }

            });

            shop_edit_tv_add.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {

                    // A limitNum of 0 is treated as a cap of 2000. For example, limitNum "0" with
                    // count "5" and chaokuncun "no" sends ADD, while limitNum "5" with count "5"
                    // only greys the button.
                    int limitNum = Integer.valueOf(dataList.get(position).get("limitNum"));
                    if (limitNum == 0) {
                        limitNum = 2000;
                    }
                    if (Integer.valueOf(dataList.get(position).get("count")) < limitNum
                            && dataList.get(position).get("chaokuncun").equals("no")) {
                        shop_edit_tv_add.setTextColor(Color.parseColor("#333333"));
                        apiCartModifyAdd(dataList.get(position), "ADD");
                    } else {
                        shop_edit_tv_add.setTextColor(Color.parseColor("#999999"));

                    }

                }

            });

            // This empty handler makes the row body take taps itself, so those taps do nothing.
            cons_shop_item_editer.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                }
            });


            // Rows marked "Invalid" hide the stepper with INVISIBLE, which keeps its space so the
            // layout does not shift; the click listeners set above stay attached.
            if ("Invalid".equals(hashMap.get("vipInvalid"))) {
                shop_edit_tv_reduce.setVisibility(View.INVISIBLE);
                shop_edit_tv_add.setVisibility(View.INVISIBLE);
                shop_edit_tv_num.setVisibility(View.INVISIBLE);

            } else {
                shop_edit_tv_reduce.setVisibility(View.VISIBLE);
                shop_edit_tv_add.setVisibility(View.VISIBLE);
                shop_edit_tv_num.setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * count carries the operation name, "ADD" or "REDUCE", not a number, and the server id comes
     * from the row's itemid rather than the id used for selection. The row map changes only after
     * a reply, so the count stays as it was if the request fails.
     */
    private void apiCartModifyAdd(HashMap<String, String> cartItem, String count) {

        HashMap<String, Object> pararequst = new HashMap<>();
        pararequst.put("count", count);
        pararequst.put("id", cartItem.get("itemid"));

        HttpRequest.getInstance().post("cart/goods/count/add", pararequst, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // Parsing the reply as a JSONObject first means a reply that is not a JSON
                    // object throws into the empty catch, so nothing changes and no message is
                    // shown.
                    new JSONObject(response.toString());
                    CartGoodsCountAdd apicaradd = new Gson().fromJson(response.toString(), CartGoodsCountAdd.class);
                    // Success requires both retCode "0000" and retState "SUCCESS"; the local count
                    // then moves by one, so "3" becomes "4" on ADD or "2" on REDUCE.
                    if ("0000".equals(apicaradd.getRetCode()) && "SUCCESS".equals(apicaradd.getRetState())) {
                        if ("ADD".equals(count)){
                            cartItem.put("count",           String.valueOf(Integer.valueOf(cartItem.get("count"))+1)     );
                        }else {
                            cartItem.put("count",           String.valueOf(Integer.valueOf(cartItem.get("count"))-1)     );
                        }

                        // Clearing the flag re-enables the plus button on the redraw that follows.
                        cartItem.put("chaokuncun","no");

                        notifyDataSetChanged();
                        refreshPriceInterface.refreshPriceEdit(pitchOnMap);
                        ToastUtils.showCToast(context, apicaradd.getRetMsg());
                    } else {
                        // Any refused change, including a refused REDUCE, marks the row so the
                        // plus button turns grey and further ADD taps are ignored until a later
                        // success.
                        cartItem.put("chaokuncun","yes");

                        ToastUtils.showCToast(context, apicaradd.getRetMsg());
                        notifyDataSetChanged();
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                // Only a network-error toast is shown; the row map and the selection stay
                // unchanged.
                ToastUtils.showCToast(context, "请求异常,请检查网络");
            }

            @Override
            public void onResponse(String url, String response, Headers responseHeader) {

            }
        });

    }

    /**
     * The owner implements this to recompute totals from the given selection map; the adapter
     * passes its own map, not a copy.
     */
    public interface RefreshPriceInterfaceEdit {
        void refreshPriceEdit(Map<String, Integer> pitchOnMap);
    }

    public void setRefreshPriceInterfaceEdit(ShoppingCarAdapterEdit.RefreshPriceInterfaceEdit refreshPriceInterfaceEdit) {
        this.refreshPriceInterface = refreshPriceInterfaceEdit;
    }
}
