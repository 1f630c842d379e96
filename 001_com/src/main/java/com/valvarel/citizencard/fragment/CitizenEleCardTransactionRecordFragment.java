/*
 * Shows the user's e-card order records for one order type as a paged pull-to-refresh list loaded
 * from "ecard/order/list". The first page loads only once, when the fragment first becomes
 * visible, and each pull-down reloads from the first day of the current month. Paging uses
 * mLastItemId as a cursor: an empty cursor replaces the rows, and a set cursor appends to them.
 * mDataList is the list given to the adapter, and it is changed inside the response callback.
 * setRecordType should run before the first load, or orderType is sent as null.
 */
package com.valvarel.citizencard.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.buscard.CitizenEleBusOrderDetail2Activity;
import com.valvarel.citizencard.activity.buscard.CitizenEleBusOrderDetailActivity;
import com.valvarel.citizencard.adapter.buscard.CitizenEleCardRecordListAdapter;
import com.valvarel.citizencard.bean.citizenresbody.CitizenEleCardRecordListCardResBody;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenRequestConstant;
import com.valvarel.primarylibrary.dialog.ProgressDialogCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * 交易记录
 */
public class CitizenEleCardTransactionRecordFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * Progress dialog, created on first use by either showProgressDialog overload and then reused.
     */
    ProgressDialogCommon progress;
    /**
     * Stays true until the first load when the fragment is visible. getRecordList reads it before
     * it is cleared, so the progress dialog shows only on that first load.
     */
    private boolean isFirst = true;
    private PullToRefreshListView mRecordLv;
    private CitizenEleCardRecordListAdapter mListAdapter;
    /**
     * The default of -1 matches no case in getTypeFromTypeId, so mQueryType stays null until a
     * valid type is set.
     */
    private int mRecordType = -1;
    private String mQueryType;
    /**
     * Paging cursor holding the id of the last loaded row. The empty string means "first page",
     * and the response handler then clears mDataList before it adds rows.
     */
    private String mLastItemId = "";
    /**
     * The server's rollFlag values: 1 fetches from the start, 0 fetches rows after currentId.
     */
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 0;
    private String mStartTime;
    /**
     * This list is given to the adapter when the first response arrives. Later changes to it are
     * followed by notifyDataSetChanged.
     */
    private ArrayList<CitizenEleCardRecordListCardResBody.CitizenEleCardListBean> mDataList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params of the XML root are not applied
        // against the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_transaction_record, null);
        mRecordLv = (PullToRefreshListView) view.findViewById(R.id.lv_records);
        // BOTH allows pull-down and pull-up. An empty page narrows this to PULL_FROM_START, and
        // onPullDownToRefresh sets it back.
        mRecordLv.setMode(PullToRefreshBase.Mode.BOTH);
        mRecordLv.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The load happens only on the first visible call. Later visibility changes keep the rows
        // already shown.
        if (isVisibleToUser && isFirst) {
            getStartTime();
            getRecordList(true, mStartTime, false);
            isFirst = false;
        }
    }

    /**
     * 设置起始日期
     */
    private void getStartTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // An offset of zero months keeps the current month. The next step then moves the day to
        // the 1st, so the 17th of a month becomes the 1st of that same month in yyyy-MM-dd form.
        calendar.add(Calendar.MONTH, 0);
        // 设置成当前月的第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String startDate = sdf.format(calendar.getTime());
        mStartTime = startDate;
    }

    /**
     * 将时间戳转为字符串
     */
    private String convertMillisToString(long millis) {
        // Formats in the device's default time zone and locale, with the same pattern as
        // getStartTime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(millis));
    }

    public void getTypeFromTypeId() {
        // Maps 0, 1 and 2 to the ALL, RIDE and RECHARGE order types. Any other value leaves
        // mQueryType as it was.
        switch (mRecordType) {
            case 0://全部
                mQueryType = "ALL";
                break;
            case 1://乘车
                mQueryType = "RIDE";
                break;
            case 2://充值
                mQueryType = "RECHARGE";
                break;
            default:
                break;
        }
    }

    public void setRecordType(int type) {
        // Only stores the type and its query string. Nothing is reloaded until the next call to
        // getRecordList.
        mRecordType = type;
        getTypeFromTypeId();
    }

    public void getRecordList(final boolean isPullDown, String startTime, boolean isSelected) {
        // A pull-down clears the cursor, so the response replaces the list instead of appending to
        // it.
        if (isPullDown) {
            mLastItemId = "";
        }
        // isSelected stores the given start date for later pull-ups. A pull-down still goes
        // through getStartTime, which resets mStartTime to the month start.
        if (isSelected) {
            mStartTime = startTime;
        }
        if (isFirst) {
            showProgressDialog();
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("currentId", mLastItemId);
        // An empty endTime is sent, so only the start date bounds the query.
        hashMap.put("endTime", "");
        hashMap.put("orderType", mQueryType);
        hashMap.put("pageSize", 20);
        hashMap.put("rollFlag", isPullDown ? PULL_DOWN : PULL_UP);
        // The request uses the startTime argument, not mStartTime. Callers pass mStartTime except
        // when isSelected is set.
        hashMap.put("startTime", startTime);
        HttpRequest.getInstance().postRequest("ecard/order/list", hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onError(int i, String s) {
                // A failed request stops the refresh animation and hides the dialog so the list
                // can be pulled again.
                mRecordLv.onRefreshComplete();
                hideProgressDialog();
                Toast.makeText(getActivity(), "网络加载异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String requestUrl, final String result, Headers headers) {
                mRecordLv.onRefreshComplete();
                CitizenEleCardRecordListCardResBody resBody = CitizenRequestConstant.parseHttpResponse(getActivity(), CitizenEleCardRecordListCardResBody.class, result);
                if (resBody != null && resBody.apiResult != null) {
                    // An empty cursor means this reply is a first page, so the old rows are
                    // dropped.
                    if (TextUtils.isEmpty(mLastItemId)) {
                        mDataList.clear();
                    }
                    if (resBody.apiResult.size() > 0) {
                        // The next cursor is the id of the last row returned. If the page ends
                        // with id 31, the next pull-up sends currentId "31" with rollFlag 0.
                        mLastItemId = resBody.apiResult.get(resBody.apiResult.size() - 1).id + "";
                        mDataList.addAll(resBody.apiResult);
                    } else {
                        // An empty page locks the list to pull-down only, in both branches. A
                        // pull-down also clears any rows still shown.
                        if (isPullDown) {
                            mDataList.clear();
                            Toast.makeText(getActivity(), "暂无记录", Toast.LENGTH_SHORT).show();
                            mRecordLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            Toast.makeText(getActivity(), "暂无更多", Toast.LENGTH_SHORT).show();
                            mRecordLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                    // The adapter is created once and bound to mDataList. Later responses only
                    // tell it that the data changed.
                    if (mListAdapter == null) {
                        mListAdapter = new CitizenEleCardRecordListAdapter(mDataList, CitizenEleCardTransactionRecordFragment.this);
                        mRecordLv.setAdapter(mListAdapter);
                    } else {
                        mListAdapter.notifyDataSetChanged();
                    }
                    hideProgressDialog();
                    // The click listener is set again on each successful response and reads
                    // mDataList when a row is clicked.
                    mRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Click positions are one higher than the index in mDataList, so
                            // position 1 opens mDataList.get(0).
                            CitizenEleCardRecordListCardResBody.CitizenEleCardListBean bean = mDataList.get(position - 1);
                            // RECHARGE and RIDE orders open different detail screens. Any other
                            // order type does nothing on click.
                            if (bean.orderType.equals("RECHARGE")) {
                                CitizenEleBusOrderDetailActivity.startThisActivity(getActivity(), bean.orderNo);
                            } else if (bean.orderType.equals("RIDE")) {
                                CitizenEleBusOrderDetail2Activity.startThisActivity(getActivity(), bean.orderNo);
                            }
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "网络加载异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showProgressDialog(String msg, boolean isCancelable) {
        // An empty or null message falls back to the default loading text.
        msg = TextUtils.isEmpty(msg) ? "正在加载" : msg;
        // Exceptions from creating or showing the dialog are swallowed, so a failure to show it
        // does not interrupt loading.
        try {
            if (progress == null) {
                progress = new ProgressDialogCommon(getActivity());
                // isCancelable applies only when the dialog is first created. Whatever was passed,
                // the dialog is made cancelable again after it is shown.
                progress.setCancelable(isCancelable);
                progress.setCanceledOnTouchOutside(isCancelable);
                progress.setShimmerText(msg);
            } else {
                progress.setShimmerText(msg);
            }
            progress.showProgressDialog();
            progress.setCancelable(true);
        } catch (Exception ex) {
        }

    }

    public void showProgressDialog() {
        String msg = "正在加载";
        try {
            if (progress == null) {
                progress = new ProgressDialogCommon(getActivity());
                progress.setCancelable(true);
                // This overload makes the dialog cancelable by back press but not by a touch
                // outside it.
                progress.setCanceledOnTouchOutside(false);
                progress.setShimmerText(msg);
            } else {
                progress.setShimmerText(msg);
            }
            progress.showProgressDialog();
            progress.setCancelable(true);
        } catch (Exception ex) {
        }

    }

    public void hideProgressDialog() {
        // Dismisses only a dialog that exists and is showing, so it can be called when no dialog
        // was ever shown.
        if (progress != null && progress.isShowing()) {
            progress.dismissDialog();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Restores both pull directions after an earlier empty page, then reloads from the month
        // start with a cleared cursor.
        mRecordLv.setMode(PullToRefreshBase.Mode.BOTH);
        getStartTime();
        getRecordList(true, mStartTime, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Appends the page after mLastItemId, keeping the current start date.
        getRecordList(false, mStartTime, false);
    }

    public void onRefushShaXinPage(boolean flagLike) {
        // When the flag is true, reloads the same way as a pull-down and marks the first load
        // done, so a later first visibility does not load again. The dialog shows if no load has
        // run yet.
        if (flagLike == true) {
            getStartTime();
            getRecordList(true, mStartTime, false);
            isFirst = false;
        }
    }
}
