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
import com.valvarel.citizencard.activity.goods.CitizenGoodsDetailsActivity;
import com.valvarel.citizencard.activity.goods.CitizenGoodsSelectActivity;
import com.valvarel.citizencard.activity.goods.CitizenGoodsTodayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.citizencard.ShopPaths;

/** Today's discounted goods (job 23) against the stand-in server. */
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
}
