package com.valvarel.citizencard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.google.gson.JsonObject;
import com.valvarel.citizencard.activity.CitizenCommitCustomCardActivity;
import com.valvarel.citizencard.activity.CitizenCustomBackCardActivity;
import com.valvarel.citizencard.bean.CitizenCustomDownCardBean;
import com.valvarel.citizencard.util.CitizenConstant;
import com.valvarel.citizencard.activity.goods.CitizenGoodsDetailsActivity;
import com.valvarel.citizencard.activity.goods.CitizenGoodsSelectActivity;
import com.valvarel.citizencard.activity.goods.CitizenGoodsTodayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.citizencard.ShopPaths;

/** Today's discounted goods and a custom card's back against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {

    @Test
    public void todaysGoodsListOpensAGoodsDetail() throws Exception {
        try (Server s = new Server()) {
            CitizenGoodsTodayActivity a = Robolectric.buildActivity(CitizenGoodsTodayActivity.class).setup().get();
            GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.special_today_gridview)).getRefreshableView();
            HomeScreen.waitFor(() -> grid.getAdapter().getCount() == 3);
            TextView sale = (TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.tv_sale);
            assertEquals("已售罄", sale.getText().toString());
            assertEquals("¥ 5.00", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_price)).getText().toString());

            grid.performItemClick(null, 1, 1);
            Intent detail = shadowOf(a).getNextStartedActivity();
            assertEquals("102", detail.getStringExtra("goodsId"));
            CitizenGoodsDetailsActivity d = Robolectric.buildActivity(CitizenGoodsDetailsActivity.class, detail).setup().get();
            TextView title = (TextView) d.findViewById(R.id.title_detail);
            HomeScreen.waitFor(() -> title.getText().length() > 0);
            assertEquals("公交卡挂绳", title.getText().toString());
            assertEquals("库存： 8", ((TextView) d.findViewById(R.id.tv_store)).getText().toString());
        }
    }

    @Test
    public void buyNowOrdersTheChosenItemAndOpensPayment() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            Intent detail = new Intent().putExtra("goodsId", "101");
            CitizenGoodsDetailsActivity d = Robolectric.buildActivity(CitizenGoodsDetailsActivity.class, detail).setup().get();
            TextView title = (TextView) d.findViewById(R.id.title_detail);
            HomeScreen.waitFor(() -> title.getText().length() > 0);
            d.findViewById(R.id.btn_detail_buy_now).performClick();
            Intent select = shadowOf(d).getNextStartedActivity();
            CitizenGoodsSelectActivity p = Robolectric.buildActivity(CitizenGoodsSelectActivity.class, select).setup().get();
            ListView specs = (ListView) p.findViewById(R.id.listview_specs);
            ViewGroup values = (ViewGroup) specs.getAdapter().getView(0, null, specs).findViewById(R.id.radio_group);
            ((RadioButton) values.getChildAt(0)).setChecked(true);
            p.findViewById(R.id.btn_buy).performClick();

            Intent order = shadowOf(p).getNextStartedActivity();
            assertEquals("1", order.getStringExtra("flag"));
            CitizenCommitCustomCardActivity c = Robolectric.buildActivity(CitizenCommitCustomCardActivity.class, order).setup().get();
            View address = c.findViewById(R.id.rl_have_address);
            HomeScreen.waitFor(() -> address.getVisibility() == View.VISIBLE);
            c.findViewById(R.id.btn_commit_order).performClick();
            HomeScreen.waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
            Intent pay = shadowOf(c).getNextStartedActivity();
            assertEquals("G00000001", pay.getStringExtra("transId"));
            assertEquals("15.90", pay.getStringExtra("payMoney"));
            JsonObject item = ShopPaths.shop(s.data).getAsJsonArray("goods").get(0).getAsJsonObject()
                    .getAsJsonArray("items").get(0).getAsJsonObject();
            assertEquals(19, item.get("leftNum").getAsInt());
        }
    }

    @Test
    public void aCardBackIsPickedForACustomCard() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            CitizenCustomBackCardActivity a = Robolectric.buildActivity(CitizenCustomBackCardActivity.class).setup().get();
            ListView list = (ListView) a.findViewById(R.id.lv_custom_card_down);
            HomeScreen.waitFor(() -> list.getAdapter().getCount() == 2);
            TextView confirm = (TextView) a.findViewById(R.id.tv_save_or_confirm);
            assertEquals(false, confirm.isEnabled());
            list.getAdapter().getView(1, null, list).findViewById(R.id.iv_item_custom_card_down).performClick();
            confirm.performClick();
            CitizenCustomDownCardBean back = (CitizenCustomDownCardBean) shadowOf(a).getResultIntent()
                    .getSerializableExtra(CitizenConstant.Custom_Back_Card_Bean_Key);
            assertEquals("简约蓝", back.cardName);
            assertEquals(15.0, back.cardPrice, 0.001);
        }
    }
}
