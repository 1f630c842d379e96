/*
 * Shows a pull-to-refresh grid of preferential goods fetched page by page from the
 * goods/preferential endpoint. Pulling down resets the cursor and replaces the list. Pulling up
 * sends the last loaded item's id as the cursor and appends the next page. The shared list
 * apiResultBeanList backs the adapter, is filled only in parseResult, and is read by the item
 * click that opens goods details. A scroll listener records the height and top of the first
 * visible child so getScrollY can estimate how far the grid has moved and show or hide a
 * back-to-top button.
 */
package com.valvarel.citizencard.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseNetActivity;
import com.valvarel.citizencard.activity.CitizenLoginActivity;
import com.valvarel.citizencard.activity.shoppingcart.Citizen_Activity_ShoppingCart;
import com.valvarel.citizencard.adapter.CitizenGoodsTodayAdapter;
import com.valvarel.citizencard.bean.CitizenGoodsTodayBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.xutils.common.util.DensityUtil;
import org.json.JSONObject;

/**
 * 优惠商品列表
 */
public class CitizenGoodsTodayActivity extends BaseNetActivity {
    public static final String POSITION = "position";
    public static final String CITIZEN_GOODS_TODAY_BEAN = "mCitizenGoodsTodayBean";
    private Context mContext;
    private ImageView mIvBack;
    private ImageView img_shoping;
    private ImageView citizen_home_back;
    private CitizenGoodsTodayBean mCitizenGoodsTodayBean;
    private PullToRefreshGridView mGv;
    private CitizenGoodsTodayAdapter mMyAdapter;
    /**
     * Paging cursor sent as currentId: "0" asks for the first page, otherwise it holds the id of
     * the last loaded item.
     */
    private String currentId = "0";
    private int rollFlag = 1;//默认：1 下拉 其他上拉
    private int pageSize = 10;
    private List<CitizenGoodsTodayBean.ApiResultBean> apiResultBeanList = new ArrayList<>();
    /**
     * Adapter position of the first visible item, updated on every scroll callback and read by
     * getScrollY.
     */
    private int mCurrentfirstVisibleItem = 0;
    /**
     * Maps an adapter position to the ItemRecod captured when that position was first visible;
     * nothing here clears it, so entries stay across refreshes.
     */
    private SparseArray recordSp = new SparseArray(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_citizen_goods_today);
        // Pushes the base class's no-network view 48dp down from the top.
        setErrorNoNetWorkMarginTop(DensityUtil.dip2px(48.0F));
        initView();
        // initView has to run first, because the request callbacks fill the adapter and end the
        // refresh on the grid that it creates.
        initData();
        initListener();
    }

    @Override
    public void reHttp() {
        // Retries with the current currentId and rollFlag, so a failed load-more asks for the same
        // page again instead of starting over.
        initData();
    }

    /**
     * 初始化
     */
    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.img_back);
        img_shoping = (ImageView) findViewById(R.id.img_shoping);
        citizen_home_back = (ImageView) findViewById(R.id.citizen_home_back);
        mGv = (PullToRefreshGridView) findViewById(R.id.special_today_gridview);
        mMyAdapter = new CitizenGoodsTodayAdapter(mContext, apiResultBeanList);
        mGv.setAdapter(mMyAdapter);
        WindowManager wm = (WindowManager) getSystemService(
                Context.WINDOW_SERVICE);
        // Width in pixels, used as the scroll distance past which the back-to-top button appears.
        final int screenWidth = wm.getDefaultDisplay().getWidth();
        mGv.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {                 // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 滚动超过一屏宽度时显示回到顶部按钮
                        if (getScrollY() > screenWidth) {
                            citizen_home_back.setVisibility(View.VISIBLE);
                        } else {
                            citizen_home_back.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Each callback stores the first visible child's height and top under its
                // position; SparseArray.append replaces the entry for a key already present, so
                // each position keeps only its latest measurement.
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstView = absListView.getChildAt(0);
                if (null != firstView) {
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                }
            }

        });
        citizen_home_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the inner GridView, not the pull-to-refresh wrapper, back to position 0;
                // the idle-state check hides the button again once the distance is within a screen
                // width.
                if (mGv != null && mGv.getRefreshableView() != null) {                    mGv.getRefreshableView().smoothScrollToPosition(0);                }
            }
        });
        // BOTH enables pull-down refresh and pull-up load-more; parseResult narrows it to
        // PULL_FROM_START when a page comes back empty, and the next pull-down restores it.
        mGv.setMode(PullToRefreshBase.Mode.BOTH);
        mGv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {// 下拉刷新操作
                // Resetting the cursor with rollFlag 1 makes onSuccess clear the list before the
                // first page is appended.
                currentId = "0";
                rollFlag = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {// 上拉加载更多
                // With an empty list nothing is requested and the refresh is ended at once.
                // Otherwise the last item's id becomes the cursor for the next page.
                if (apiResultBeanList != null && apiResultBeanList.size() > 0) {                    currentId = apiResultBeanList.get(apiResultBeanList.size() - 1).getId() + "";                    rollFlag = 0;                    initData();                } else {
                    refreshView.onRefreshComplete();
                }
            }
        });

    }

    /**
     * 请求网络
     */
    private void initData() {
        // The callbacks read the rollFlag field when the response arrives, not the value that was
        // sent with this request.
        showProgressDialog();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("currentId", currentId);
        hashMap.put("pageSize", pageSize);
        hashMap.put("rollFlag", rollFlag);
        HttpRequest.getInstance().post("goods/preferential", hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object t) {
                // Responses that arrive after the activity starts finishing are dropped without
                // touching any views.
                if (!CitizenGoodsTodayActivity.this.isFinishing()) {
                    if (rollFlag == 1) {//下拉刷新
                        // Clearing happens before the status check, so a refresh whose reply is
                        // not a success still leaves the grid empty.
                        apiResultBeanList.clear();
                        mMyAdapter.notifyDataSetChanged();
                        mGv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(t.toString());
                        // A page is parsed only when retState equals "success" ignoring case and
                        // retCode is exactly "0000"; otherwise nothing is appended, but the
                        // refresh still ends.
                        if (jsonObject.get("retState").toString().toLowerCase().equals("success")
                                && jsonObject.get("retCode").toString().equals("0000")) {
                            parseResult(t);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    mGv.onRefreshComplete();
                    hideProgressDialog();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (!CitizenGoodsTodayActivity.this.isFinishing()) {
                    // Code 1003 shows the no-network view; any other error shows a toast, and only
                    // while the activity is not paused.
                    if (code == 1003) {
                        setErrorNoNetWorkVisiable();
                        hideProgressDialog();
                    } else if (!CitizenGoodsTodayActivity.this.isFinishing() && !isPause()) {
                        hideProgressDialog();
                        ToastUtils.showCToast(getApplicationContext(), getResources().getString(R.string.error_tips));
                        mGv.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onResponse(String url, String result, Headers headers) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 解析json
     */
    private void parseResult(Object t) {
        // Maps the whole response into CitizenGoodsTodayBean and appends its apiResult items to
        // the shared list, so a load-more keeps earlier pages above the new items.
        String json = t.toString();
        Gson gson = new Gson();
        mCitizenGoodsTodayBean = gson.fromJson(json, CitizenGoodsTodayBean.class);
        if (mCitizenGoodsTodayBean != null) {
            apiResultBeanList.addAll(mCitizenGoodsTodayBean.getApiResult());
            mMyAdapter.notifyDataSetChanged();
            // Only a page of 0 items turns pull-up off and shows the no-more toast; a short page
            // such as 3 of 10 leaves pull-up on.
            if (mCitizenGoodsTodayBean.getApiResult().size() == 0) {
                mGv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                ToastUtils.showCToast(getApplicationContext(), getString(R.string.citizen_no_more));
                mGv.onRefreshComplete();
            }
        }
    }

    /**
     * 添加监听
     */
    private void initListener() {
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CitizenGoodsTodayActivity.this, CitizenGoodsDetailsActivity.class);
                // The clicked position indexes the shared list directly, and the goods id goes to
                // the details screen as a String extra named goodsId.
                intent.putExtra("goodsId", apiResultBeanList.get(position).getGoodsId() + "");
                startActivity(intent);
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //跳转到购物车
        img_shoping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without stored user info the login screen opens instead of the cart.
                if (CitizenUserManager.getInstance().getUserInfo(getApplicationContext()) == null) {
                    startActivity(new Intent(mContext, CitizenLoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, Citizen_Activity_ShoppingCart.class));
                }
            }
        });
    }

    /**
     * Estimates the vertical scroll distance by adding the recorded heights of positions before
     * the first visible one and subtracting that item's top, which is zero or negative. Positions
     * that were never recorded count as 0. Example: records at 0 and 2 of 300px each, and first
     * visible 4 with top -100, give 600 - (-100) = 700.
     */
    private int getScrollY() {
        int height = 0;
        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
            ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
            if (null != itemRecod) {
                height += itemRecod.height;
            }
        }
        ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
        if (null == itemRecod) {
            itemRecod = new ItemRecod();
        }
        return height - itemRecod.top;
    }

    /**
     * Height and top of a child view as last seen when its position was first visible; both start
     * at 0.
     */
    class ItemRecod {
        int height = 0;
        int top = 0;
    }
}
