package com.valvarel.citizencard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.valvarel.citizencard.activity.CitizenCommitOrderActivity;
import com.valvarel.citizencard.activity.goods.CitizenGoodsDetailsActivity;
import com.valvarel.citizencard.activity.goods.CitizenGoodsSelectActivity;
import com.valvarel.citizencard.activity.goods.CitizenGoodsTodayActivity;
import com.valvarel.citizencard.activity.shoppingcart.Citizen_Activity_ShoppingCart;
import com.valvarel.citizencard.activity.shoppingcart.ShoppingCarShop;
import com.valvarel.teltetra.activity.JMSDKPayMoneyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import standin.citizencard.AddressPaths;
import standin.citizencard.OrderPaths;
import standin.citizencard.ShopPaths;

/** Cart checkout, from today's goods to the pay screen, and the cart's refusals. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    /** Today's goods at grid position, to the cart with count; the select screen's toast. */
    private static String addToCart(CitizenGoodsTodayActivity today, int position, int count) throws Exception {
        GridView grid = ((PullToRefreshGridView) today.findViewById(R.id.special_today_gridview)).getRefreshableView();
        HomeScreen.waitFor(() -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, position, position);
        CitizenGoodsDetailsActivity d = Robolectric.buildActivity(CitizenGoodsDetailsActivity.class,
                shadowOf(today).getNextStartedActivity()).setup().get();
        HomeScreen.waitFor(() -> ((TextView) d.findViewById(R.id.title_detail)).getText().length() > 0);
        d.findViewById(R.id.btn_detail_add_to_shopping_car).performClick();
        CitizenGoodsSelectActivity p = Robolectric.buildActivity(CitizenGoodsSelectActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        ListView specs = (ListView) p.findViewById(R.id.listview_specs);
        ViewGroup values = (ViewGroup) specs.getAdapter().getView(0, null, specs).findViewById(R.id.radio_group);
        ((RadioButton) values.getChildAt(0)).setChecked(true);
        for (int i = 1; i < count; i++) {
            p.findViewById(R.id.ll_add_order_num).performClick();
        }
        ShadowToast.reset();
        p.findViewById(R.id.btn_buy).performClick();
        HomeScreen.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Citizen_Activity_ShoppingCart openCart(CitizenGoodsTodayActivity today, int lines) throws Exception {
        today.findViewById(R.id.img_shoping).performClick();
        Citizen_Activity_ShoppingCart cart = Robolectric.buildActivity(Citizen_Activity_ShoppingCart.class,
                shadowOf(today).getNextStartedActivity()).setup().get();
        ListView list = (ListView) cart.findViewById(R.id.lv_shopping_cart);
        HomeScreen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == lines);
        return cart;
    }

    private static View row(Citizen_Activity_ShoppingCart cart, int position) {
        ListView list = (ListView) cart.findViewById(R.id.lv_shopping_cart);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void twoGoodsInTheCartACountChangedCheckedOutToTheirOrderAndItsPayment() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            ShoppingCarShop.pitchOnMapAMap = null; // no ticks left from another test's cart
            CitizenGoodsTodayActivity today = Robolectric.buildActivity(CitizenGoodsTodayActivity.class).setup().get();
            assertEquals("加入购物车成功", addToCart(today, 0, 1));
            assertEquals("加入购物车成功", addToCart(today, 1, 1));
            Citizen_Activity_ShoppingCart cart = openCart(today, 2);

            cart.findViewById(R.id.tv_cart_edit).performClick();
            row(cart, 0).findViewById(R.id.shop_edit_tv_add).performClick();
            HomeScreen.waitFor(() -> "2".equals(((TextView) row(cart, 0).findViewById(R.id.shop_edit_tv_num)).getText().toString()));
            JsonArray lines = ShopPaths.shop(s.data).getAsJsonArray("carts");
            assertEquals(2, lines.get(0).getAsJsonObject().get("count").getAsInt());

            cart.findViewById(R.id.tv_cart_edit).performClick();
            row(cart, 0).findViewById(R.id.shop_check_box).performClick();
            row(cart, 1).findViewById(R.id.shop_check_box).performClick();
            assertEquals("合计：¥ 24.80", ((TextView) cart.findViewById(R.id.tv_cart_total)).getText().toString());
            cart.findViewById(R.id.tv_cart_settle).performClick();
            Intent commit = shadowOf(cart).getNextStartedActivity();
            assertEquals("1,2", commit.getStringExtra("ids"));

            CitizenCommitOrderActivity c = Robolectric.buildActivity(CitizenCommitOrderActivity.class, commit).setup().get();
            TextView pay = (TextView) c.findViewById(R.id.tv_should_pay_money);
            HomeScreen.waitFor(() -> c.findViewById(R.id.rl_have_address).getVisibility() == View.VISIBLE && pay.length() > 0);
            assertEquals("￥30.80", pay.getText().toString());
            c.findViewById(R.id.btn_commit_order).performClick();
            HomeScreen.waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
            Intent payIntent = shadowOf(c).getNextStartedActivity();
            assertEquals("30.80", payIntent.getStringExtra("payMoney"));
            JMSDKPayMoneyActivity p = Robolectric.buildActivity(JMSDKPayMoneyActivity.class, payIntent).setup().get();
            assertEquals("30.80", ((TextView) p.findViewById(com.valvarel.teltetra.R.id.tv_order_money)).getText().toString());

            JsonObject order = OrderPaths.orders(s.data).getAsJsonArray("SHOP").get(0).getAsJsonObject();
            assertEquals(payIntent.getStringExtra("transId"), order.get("transId").getAsString());
            assertEquals("WAIT_PAY", order.get("status").getAsString());
            assertEquals(2, order.getAsJsonArray("goodsOrderGoods").size());
            assertEquals(0, ShopPaths.shop(s.data).getAsJsonArray("carts").size());
        }
    }

    @Test
    public void noDefaultAddressFallsBackToTheAddressList() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            AddressPaths.addresses(s.data).getAsJsonArray("addresses").get(0).getAsJsonObject().addProperty("defaultSign", 0);
            CitizenGoodsTodayActivity today = Robolectric.buildActivity(CitizenGoodsTodayActivity.class).setup().get();
            assertEquals("加入购物车成功", addToCart(today, 0, 1));
            Intent commit = new Intent(today, CitizenCommitOrderActivity.class).putExtra("ids", "1");
            CitizenCommitOrderActivity c = Robolectric.buildActivity(CitizenCommitOrderActivity.class, commit).setup().get();
            HomeScreen.waitFor(() -> c.findViewById(R.id.rl_have_address).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, c.findViewById(R.id.rl_have_address).getVisibility());
            assertEquals("张三", ((TextView) c.findViewById(R.id.tv_order_name)).getText().toString());
        }
    }

    @Test
    public void aLineTickedOnAPhoneThatWritesADecimalCommaIsSummed() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try (Server s = new Server()) {
            s.logIn("13800000001");
            ShoppingCarShop.pitchOnMapAMap = null; // no ticks left from another test's cart
            CitizenGoodsTodayActivity today = Robolectric.buildActivity(CitizenGoodsTodayActivity.class).setup().get();
            assertEquals("加入购物车成功", addToCart(today, 0, 1));
            Citizen_Activity_ShoppingCart cart = openCart(today, 1);
            row(cart, 0).findViewById(R.id.shop_check_box).performClick();
            assertEquals("合计：¥ 9,90", ((TextView) cart.findViewById(R.id.tv_cart_total)).getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void anEmptyCartAndCountsPastStockOrLimitAreRefusedWithTheirMessages() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            CitizenGoodsTodayActivity today = Robolectric.buildActivity(CitizenGoodsTodayActivity.class).setup().get();
            Citizen_Activity_ShoppingCart empty = openCart(today, 0);
            HomeScreen.waitFor(() -> s.server.hits("cart/list") > 0 && empty.findViewById(R.id.tv_cart_empty).isShown());
            assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_cart_empty).getVisibility());
            empty.findViewById(R.id.tv_cart_settle).performClick();
            assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(empty).getNextStartedActivity());

            // The limit of 公交卡挂绳 is 5 a citizen: 4 in the cart, 2 more are refused.
            assertEquals("加入购物车成功", addToCart(today, 1, 4));
            assertEquals("超出限购数量", addToCart(today, 1, 2));

            // Another buyer took the stock down to the 4 in the cart: one more is refused.
            ShopPaths.shop(s.data).getAsJsonArray("goods").get(1).getAsJsonObject().getAsJsonArray("items")
                    .get(0).getAsJsonObject().addProperty("leftNum", 4);
            Citizen_Activity_ShoppingCart cart = openCart(today, 1);
            cart.findViewById(R.id.tv_cart_edit).performClick();
            ShadowToast.reset();
            row(cart, 0).findViewById(R.id.shop_edit_tv_add).performClick();
            HomeScreen.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
            assertEquals("4", ((TextView) row(cart, 0).findViewById(R.id.shop_edit_tv_num)).getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ShadowToast.reset();
            row(cart, 0).findViewById(R.id.shop_edit_tv_add).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, s.server.hits("cart/goods/count/add"));
        }
    }
}
