package com.valvarel.citizencard.activity.buscard;

import android.content.Context;
import android.content.Intent;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.citizenresbody.CitizenEleCardDetailResBody;

import java.text.SimpleDateFormat;
import java.util.Date;

/** An e-card ride's detail: line, boarding and alighting stops, fare, discount, paid amount, number, time and state. */
public class CitizenEleBusOrderDetail2Activity extends CitizenEleBusOrderDetailActivity {

    public static void startThisActivity(Context context, String orderNo) {
        context.startActivity(new Intent(context, CitizenEleBusOrderDetail2Activity.class).putExtra(EXTRA_ORDER_NO, orderNo));
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_citizen_ele_bus_order_detail2;
    }

    @Override
    protected void showDetail(CitizenEleCardDetailResBody.CitizenEleCardDetailBean d) {
        show(R.id.tv_detail_line, d.lineName);
        show(R.id.tv_detail_up, d.upStatio);
        show(R.id.tv_detail_down, d.downStation);
        show(R.id.tv_detail_amount, d.txnAmt);
        show(R.id.tv_detail_discount, d.disCount);
        show(R.id.tv_detail_paid, d.payAmt);
        show(R.id.tv_detail_order_no, d.orderNo);
        show(R.id.tv_detail_time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(d.orderTime)));
        show(R.id.tv_detail_status, d.statusDesc);
    }
}
