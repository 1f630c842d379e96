/*
 * Shows orders for one status tab, pages through them via OrderPresenter, and turns payment
 * results into a refresh or a move to the card-charge screen. The tab label from the "value"
 * argument picks the status filter. loadData records the mode and page, and presenterLoad sends
 * the query. The presenter answers through success(Object) or fail, which read intMode to decide
 * whether to replace, append or roll back. Loading starts when the page becomes user-visible, or
 * in onResume.
 */
package com.cylalix.ks.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;

import com.cylalix.ks.R;
import com.cylalix.ks.adapter.OrderListAdapter;
import com.cylalix.ks.base.BaseActivity;
import com.cylalix.ks.base.BaseApplication;
import com.cylalix.ks.base.BaseFragment;
import com.cylalix.ks.bean.result.OrderInfo;
import com.cylalix.ks.bean.result.OrderListResult;
import com.cylalix.ks.bean.result.PayResult;
import com.cylalix.ks.interfv.IOrderView;
import com.cylalix.ks.presenter.OrderPresenter;
import com.cylalix.ks.ui.CardChargeActivity;
import com.cylalix.ks.ui.OrderInfoActivity;
import com.cylalix.ks.util.DialogUtils;
import com.cylalix.ks.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订单列表
 */
public class OrderFragment extends BaseFragment implements IOrderView {

    /**
     * The mode is kept in intMode because the presenter answers later, and its callbacks need it
     * to pick between replace, replace-if-non-empty and append.
     */
    public static final int LOAD_NORMAL = 0;
    public static final int LOAD_REFRESH = 1;
    public static final int LOAD_MORE = 2;
    public static final String TAG = "OrderFragment";

    @Bind(R.id.order_lv)
    ListView order_lv;
    @Bind(R.id.myRefreshLayout)
    public RefreshLayout mRefreshLayout;

    /**
     * The adapter holds this same list. It is only cleared or appended in place and then
     * notifyDataSetChanged is called. It is never reassigned, or the adapter would stop seeing
     * updates.
     */
    protected List<OrderInfo> orders = new ArrayList<OrderInfo>();
    private OrderListAdapter adapter;
    /**
     * The page number is 1-based and sent as a string. A refresh resets it to 1, load-more
     * increments it before the request, and a failed load-more decrements it so a retry asks for
     * the same page.
     */
    private int page = 1;
    private int intMode = LOAD_NORMAL;
    protected String isLastPage;
    /**
     * Stays null until the first successful list load, so load-more is refused until then.
     */
    private OrderListResult orderListResult;
    private Dialog dialog;
    private Dialog niticeDialog;
    private OrderPresenter orderPresenter;
    /**
     * Stays true until the first onResume ends. This lets that resume skip a reload when
     * setUserVisibleHint has already loaded and created the presenter.
     */
    private boolean isfirst = true;
    private String choose;
    private boolean isVisable = false;

    @Bind(R.id.no_list)
    LinearLayout no_list;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setOnclick() {
        order_lv.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Holds the last tapped row so repeat taps on it are ignored until onResume resets it to -1,
     * which stops the detail screen opening twice.
     */
    private int clickPosition = -1;

    @Override
    public void initLayout() {
        // orderPresenter may still be null at this point; presenterLoad creates it on the first
        // load and hands it to the adapter through setOrderPresenter.
        adapter = new OrderListAdapter(getActivity(), orders, orderPresenter);
        order_lv.setAdapter(adapter);
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        mRefreshLayout.setListView(order_lv);
        mRefreshLayout.setColorSchemeResources(R.color.green, R.color.orange,
                R.color.white, R.color.light_orange_pre);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Both listeners post loadData with a 10 ms delay through the view's handler, so
                // it runs on the UI thread after the gesture callback has returned.
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(LOAD_REFRESH);
                    }
                }, 10);
            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(LOAD_MORE);
                    }
                }, 10);
            }
        });
    }

    @Override
    public void initData() {
        // The label chosen here selects the status code in presenterLoad; an absent argument
        // leaves choose null.
        choose = getArguments().getString("value");

    }

    private void loadData(int mode) {
        intMode = mode;
        switch (mode) {
            case LOAD_NORMAL:
                presenterLoad();
                break;
            case LOAD_REFRESH:
                page = 1;
                presenterLoad();
                break;
            case LOAD_MORE:
                // Load-more goes ahead only after a successful load whose isLastPage ends with
                // "0", and never during a pull-to-refresh. Example: page 2 came back with "0", so
                // page becomes 3 and is requested. In every other case the footer spinner is
                // turned off.
                if (orderListResult != null && orderListResult.isLastPage.endsWith("0")
                        && !mRefreshLayout.isRefreshing()) {
                    page++;
                    presenterLoad();
                } else {
                    mRefreshLayout.setLoading(false);
                }
                break;
        }
    }

    private void presenterLoad() {
        if (orderPresenter == null) {
            orderPresenter = new OrderPresenter(this, getActivity());
        }
        if(adapter!=null){
            adapter.setOrderPresenter(orderPresenter);
        }
        // The five labels map, in order, to status codes "0", "2", "3", "1" and "4", sent together
        // with the page, so page 3 of the second label sends ("3", "2"). Only the first label
        // shows the progress dialog. A label matching none of them sends no request.
        switch (choose) {
            case "全部订单":
                showProgressDialog(getContext(), "查询订单中...");
                orderPresenter.doQueryList(page + "", "0");
                break;
            case "待支付":
                orderPresenter.doQueryList(page + "", "2");
                break;
            case "待补登":
                orderPresenter.doQueryList(page + "", "3");
                break;
            case "已完成":
                orderPresenter.doQueryList(page + "", "1");
                break;
            case "已退款":
                orderPresenter.doQueryList(page + "", "4");
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void success(Object object) {
        dissProgressDialog();
        // The result is kept both for the load-more check and for the isLastPage flag tested
        // below.
        orderListResult = (OrderListResult) object;
        isLastPage = orderListResult.isLastPage;
        switch (intMode) {
            case LOAD_NORMAL:
                // A normal load always replaces the rows, even with an empty result. A refresh
                // keeps the old rows when the new page is empty.
                orders.clear();
                orders.addAll(orderListResult.orders);
                adapter.notifyDataSetChanged();
                break;
            case LOAD_REFRESH:
                if (orderListResult.orders != null && orderListResult.orders.size() > 0) {
                    orders.clear();
                    orders.addAll(orderListResult.orders);
                    adapter.notifyDataSetChanged();
                }
                mRefreshLayout.setRefreshing(false);
                break;
            case LOAD_MORE:
                if (orderListResult.orders != null && orderListResult.orders.size() > 0) {
                    orders.addAll(orderListResult.orders);
                    adapter.notifyDataSetChanged();
                }
                // A "1" flag marks the final page and triggers the end-of-list toast. intMode is
                // then reset to normal so a later callback cannot append again.
                if (TextUtils.equals("1", isLastPage)) {
                    Toast.makeText(getActivity(), "亲，我是有底线的(⊙﹏⊙)！", Toast.LENGTH_SHORT).show();
                }
                intMode = LOAD_NORMAL;
                mRefreshLayout.setLoading(false);
                mRefreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public void fail(int statusCode, String msg) {
        dissProgressDialog();

        switch (intMode) {
            case LOAD_NORMAL:
                break;
            case LOAD_REFRESH:
                mRefreshLayout.setRefreshing(false);
                break;
            case LOAD_MORE:
                // Undoing the increment from loadData lets the next load-more request the same
                // page again.
                page--;
                intMode = LOAD_NORMAL;
                mRefreshLayout.setLoading(false);
                break;
        }

        // Only one notice dialog is shown at a time. While it is open, further failures are not
        // displayed. Its button nulls the field so the next failure can show a new one, and the
        // context check skips the dialog when the fragment is detached.
        if (niticeDialog == null && getContext() != null) {
            niticeDialog = DialogUtils.getNoticeDialog(getContext(), msg, "确定", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    niticeDialog.dismiss();
                    niticeDialog = null;
                }
            }, null);
            niticeDialog.show();
        }
    }

    @Override
    public void success(OrderInfo orderInfo) {
        dissProgressDialog();
        // An order with paySource "1" just reloads the list. Any other order goes to
        // CardChargeActivity, started from the application context and therefore needing
        // FLAG_ACTIVITY_NEW_TASK, and the host activity is then closed.
        if (TextUtils.equals(orderInfo.paySource, "1")) {
            refresh();
        } else {
            Intent intent = new Intent(BaseApplication.context, CardChargeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("orderinfo", orderInfo);
            BaseApplication.context.startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void refresh() {
        loadData(LOAD_NORMAL);
    }

    @Override
    public void showProgressDialog(Context context, String text) {
        // At most one progress dialog exists at a time. dissProgressDialog clears the field only
        // if the dialog is showing, so a dialog that was never shown blocks any new one.
        if (dialog == null) {
            dialog = DialogUtils.createDialog(context, text);
            dialog.show();
        }
    }

    @Override
    public void dissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void success() {

    }

    private String resultStatus;

    @Override
    public void complete(Map<String, String> result, String status, final OrderInfo orderInfo) {
        //2代表是支付宝,如果是支付宝则处理阿里返回的支付结果集合
        if (TextUtils.equals(status, "2")) {
            PayResult payResult = new PayResult(result);
            payResult.getResult();
            // resultStatus is a field because the runnable posted to the UI thread reads it. The
            // outcome is applied there because success and fail touch views and show toasts.
            // "8000" shows a toast and then also calls fail(-1); every status other than "9000"
            // and "8000" calls fail(-1).
            resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.equals(resultStatus, "9000")) {
                        success(orderInfo);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                        fail(-1, "支付结果确认中");
                    } else {
                        fail(-1, "支付取消或者系统返回错误");
                    }
                }
            });

            //1代表是微信
        } else if (TextUtils.equals(status, "1")) {
            // Each key is checked on its own, and a non-empty value is parsed as an integer. A
            // cancel of -2 calls fail(-2), a denial of -4 toasts and calls fail(-4), and an OK of
            // 0 toasts and calls success. If several keys are present, several of these branches
            // can run.
            String ERR_USER_CANCEL = result.get("ERR_USER_CANCEL");
            String ERR_AUTH_DENIED = result.get("ERR_AUTH_DENIED");
            String ERR_OK = result.get("ERR_OK");
            if (!TextUtils.isEmpty(ERR_USER_CANCEL)) {
                if (Integer.valueOf(ERR_USER_CANCEL) == -2) {
                    fail(-2, "支付取消");
                }
            }
            if (!TextUtils.isEmpty(ERR_AUTH_DENIED)) {
                if (Integer.valueOf(ERR_AUTH_DENIED) == -4) {
                    Toast.makeText(getActivity(), "订单拒绝", Toast.LENGTH_SHORT).show();
                    fail(-4, "订单拒绝");
                }
            }
            if (!TextUtils.isEmpty(ERR_OK)) {
                if (Integer.valueOf(ERR_OK) == 0) {
                    Toast.makeText(getActivity(), "订单支付成功", Toast.LENGTH_SHORT).show();
                    success(orderInfo);
                }
            }
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the detail screen with the tapped order in a Bundle under "order"; the
            // position indexes the same list the adapter shows.
            if (position != clickPosition) {
                clickPosition = position;
                Bundle bundle = new Bundle();
                bundle.putSerializable("order", orders.get(position));
                ((BaseActivity) getActivity()).gotoAtivity(OrderInfoActivity.class, bundle);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog still on screen so it does not stay up after the fragment is
        // gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisable = true;
            // A page shown before it is added has no context yet: it loads in its first onResume.
            if (isAdded()) lazyLoad();
        } else {
            isVisable = false;
        }
    }

    private void lazyLoad() {
        // The label is read again here so choose is set before loadData, whatever the order of
        // this call and initData.
        choose = getArguments().getString("value");
        loadData(LOAD_NORMAL);

    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first resume, every resume of a visible page reloads. On the first resume it
        // loads only if no presenter exists yet, meaning the visibility hint arrived before the
        // fragment was added and skipped lazyLoad.
        if (isVisable && (!isfirst || orderPresenter == null)) {
            loadData(LOAD_NORMAL);
        }
        isfirst = false;
        clickPosition = -1;
    }
}
