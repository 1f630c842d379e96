package com.valvarel.citizencard.activity.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseActivity;
import com.valvarel.citizencard.activity.CitizenCommitOrderActivity;
import com.valvarel.citizencard.activity.CitizenLoginActivity;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * 购物车: the citizen's cart lines (cart/list) in two modes: finished (ShoppingCarAdapterFinish:
 * prices, status, ticks) and edit (ShoppingCarAdapterEdit: counts changed on the server). Ticks
 * are kept in the shared ShoppingCarShop.pitchOnMapAMap, so both modes show the same choice; the
 * ticked lines' sum shows below, and 结算 opens CitizenCommitOrderActivity with their ids. Goods
 * suggested beside the cart (goods/guessme/like) show under it.
 */
public class Citizen_Activity_ShoppingCart extends BaseActivity implements
        ShoppingCarAdapterFinish.RefreshPriceInterface, ShoppingCarAdapterEdit.RefreshPriceInterfaceEdit {

    private ListView lvCart, lvGuessLike;
    private TextView tvEdit, tvTotal, tvSettle, tvEmpty;
    private CheckBox cbAll;
    private boolean editing;
    private final List<HashMap<String, String>> rows = new ArrayList<>();
    private final List<ApiGoodsGuessmeLike.GuessmeLikeEntity> guessLike = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citizen_activity_shopping_cart);
        lvCart = (ListView) findViewById(R.id.lv_shopping_cart);
        lvGuessLike = (ListView) findViewById(R.id.lv_guess_like);
        tvEdit = (TextView) findViewById(R.id.tv_cart_edit);
        tvTotal = (TextView) findViewById(R.id.tv_cart_total);
        tvSettle = (TextView) findViewById(R.id.tv_cart_settle);
        tvEmpty = (TextView) findViewById(R.id.tv_cart_empty);
        cbAll = (CheckBox) findViewById(R.id.cb_cart_all);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editing = !editing;
                showRows();
            }
        });
        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (HashMap<String, String> row : rows) {
                    if (!"Invalid".equals(row.get("vipInvalid"))) {
                        ShoppingCarShop.pitchOnMapAMap.put(row.get("id"), cbAll.isChecked() ? 1 : 0);
                    }
                }
                showRows();
            }
        });
        tvSettle.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String ids = chosenIds();
                if (TextUtils.isEmpty(ids)) {
                    ToastUtils.showCToast(Citizen_Activity_ShoppingCart.this, "请选择要结算的商品");
                    return;
                }
                startActivity(new Intent(Citizen_Activity_ShoppingCart.this, CitizenCommitOrderActivity.class).putExtra("ids", ids));
            }
        });
        loadGuessLike();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCart();
    }

    private void loadCart() {
        HttpRequest.getInstance().post("cart/list", new HashMap<String, Object>(), new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(object.toString());
                    if ("9999".equals(json.optString("retCode"))) {
                        ToastUtils.showCToast(Citizen_Activity_ShoppingCart.this, json.optString("retMsg"));
                        startActivity(new Intent(Citizen_Activity_ShoppingCart.this, CitizenLoginActivity.class));
                        return;
                    }
                    if (!"0000".equals(json.optString("retCode"))) {
                        ToastUtils.showCToast(Citizen_Activity_ShoppingCart.this, json.optString("retMsg"));
                        return;
                    }
                    List<EffectiveEntityXS> lines = new Gson().fromJson(json.getJSONArray("apiResult").toString(),
                            new TypeToken<List<EffectiveEntityXS>>() {
                            }.getType());
                    showLines(lines);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (!isFinishing()) {
                    ToastUtils.showCToast(Citizen_Activity_ShoppingCart.this, getString(R.string.error_tips));
                }
            }

            @Override
            public void onResponse(String url, String response, Headers headers) {
            }
        });
    }

    /** The lines as the adapters' rows; ticks kept for lines still in the cart. */
    private void showLines(List<EffectiveEntityXS> lines) {
        Map<String, Integer> ticks = new HashMap<>();
        rows.clear();
        for (EffectiveEntityXS line : lines) {
            HashMap<String, String> row = new HashMap<>();
            row.put("id", String.valueOf(line.getCartInfoId()));
            row.put("itemid", String.valueOf(line.getProductId()));
            row.put("count", String.valueOf(line.getProductNum()));
            row.put("price", String.format(Locale.US, "%.2f", line.getAmount()));
            row.put("originalPrice", String.format(Locale.getDefault(), "%.2f", line.getOriginalPrice()));
            row.put("limitNum", String.valueOf(line.getLimitNum()));
            row.put("chaokuncun", "no");
            row.put("vipInvalid", line.getCartGoodStatus() == 0 ? "" : "Invalid");
            row.put("cartGoodStatus", String.valueOf(line.getCartGoodStatus()));
            row.put("name", line.getGoodsName());
            row.put("goodsImage", line.getGoodsImage());
            row.put("goodsDescription", line.getGoodsDescription());
            row.put("goodsType", String.valueOf(line.getGoodsType()));
            rows.add(row);
            Integer was = ShoppingCarShop.pitchOnMapAMap == null ? null : ShoppingCarShop.pitchOnMapAMap.get(row.get("id"));
            ticks.put(row.get("id"), was == null || line.getCartGoodStatus() != 0 ? 0 : was);
        }
        ShoppingCarShop.pitchOnMapAMap = ticks;
        tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        showRows();
    }

    /** The rows in the adapter of the mode, the mode's title and the ticked sum. */
    private void showRows() {
        tvEdit.setText(editing ? "完成" : "编辑");
        if (editing) {
            ShoppingCarAdapterEdit adapter = new ShoppingCarAdapterEdit(this, rows, R.layout.item_shopping_car_edit);
            adapter.setRefreshPriceInterfaceEdit(this);
            lvCart.setAdapter(adapter);
        } else {
            ShoppingCarAdapterFinish adapter = new ShoppingCarAdapterFinish(this, rows, R.layout.item_shopping_car_finish);
            adapter.setRefreshPriceInterface(this);
            lvCart.setAdapter(adapter);
        }
        refreshPrice(ShoppingCarShop.pitchOnMapAMap);
    }

    @Override
    public void refreshPrice(Map<String, Integer> pitchOnMap) {
        double total = 0;
        int chosen = 0, valid = 0;
        for (HashMap<String, String> row : rows) {
            if ("Invalid".equals(row.get("vipInvalid"))) {
                continue;
            }
            valid++;
            Integer tick = pitchOnMap.get(row.get("id"));
            if (tick != null && tick == 1) {
                chosen++;
                total += Double.parseDouble(row.get("price")) * Integer.parseInt(row.get("count"));
            }
        }
        cbAll.setChecked(valid > 0 && chosen == valid);
        tvTotal.setText(String.format(Locale.getDefault(), "合计：¥ %.2f", total));
        tvSettle.setText("结算(" + chosen + ")");
    }

    @Override
    public void refreshPriceEdit(Map<String, Integer> pitchOnMap) {
        refreshPrice(pitchOnMap);
    }

    /** The ticked lines' ids, "1,2". */
    private String chosenIds() {
        StringBuilder ids = new StringBuilder();
        for (HashMap<String, String> row : rows) {
            Integer tick = ShoppingCarShop.pitchOnMapAMap == null ? null : ShoppingCarShop.pitchOnMapAMap.get(row.get("id"));
            if (tick != null && tick == 1) {
                ids.append(ids.length() == 0 ? "" : ",").append(row.get("id"));
            }
        }
        return ids.toString();
    }

    private void loadGuessLike() {
        HttpRequest.getInstance().post("goods/guessme/like", new HashMap<String, Object>(), new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if (isFinishing()) {
                    return;
                }
                try {
                    ApiGoodsGuessmeLike like = new Gson().fromJson(object.toString(), ApiGoodsGuessmeLike.class);
                    if ("0000".equals(like.getRetCode()) && like.getApiResult() != null) {
                        guessLike.clear();
                        guessLike.addAll(like.getApiResult());
                        lvGuessLike.setAdapter(new ShoppingCarAdapterGuessLike(Citizen_Activity_ShoppingCart.this,
                                guessLike, R.layout.item_shopping_car_guess_like));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
            }

            @Override
            public void onResponse(String url, String response, Headers headers) {
            }
        });
    }
}
