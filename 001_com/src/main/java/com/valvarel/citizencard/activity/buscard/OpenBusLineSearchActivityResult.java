/*
 * Shows the same bus line search as a list of tags that only toggle their own selection. onCreate
 * and each non-empty text edit call initData, which posts the line code to ecard/page/line.
 * requestSeq lets only the newest reply reach parseResult, which fills apiResultBeanList and adds
 * one tag per entry through doAddTagLayout. There is no keyboard or focus handling, and emptying
 * the box clears the list but leaves the displayed tags until the next accepted reply.
 */
package com.valvarel.citizencard.activity.buscard;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseNetActivity;
import com.valvarel.citizencard.bean.buscard.BusLineSearchBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.LimitEditText;
import com.valvarel.citizencard.view.FlowLayoutLine;
import com.valvarel.citizencard.view.UserTagViewLineSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONObject;

public class OpenBusLineSearchActivityResult extends BaseNetActivity implements View.OnClickListener {

    private ImageView mIvBusBack;
    private LimitEditText mSearchInputOpenBusLine;
    private RelativeLayout mTopSearch;

    // 初始化id为0
    private String currentId = "0";
    /**
     * Chosen by initData from currentId and read when a reply arrives. A value of 1 clears the
     * tags and entries before new results are added.
     */
    private int rollFlag = 0;
    private BusLineSearchBean mBusLineSearchBean;
    // 分页数量
    private int pageSize = 1000;

    private FlowLayoutLine layout_tags_open_line;

    /**
     * Entry i backs child tag i of layout_tags_open_line, so additions to the list and to the
     * layout must happen together.
     */
    private List<BusLineSearchBean.ApiResultBean> apiResultBeanList = new ArrayList<BusLineSearchBean.ApiResultBean>();
    // 线路编码
    private String mLineCode="";
    // 最新请求序号，只处理最新请求的结果
    private int requestSeq = 0;

    int linNum=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_open_bus_line layout; only the views looked up in initView are wired
        // up.
        setContentView(R.layout.activity_open_bus_line);
        initView();
        // The first request goes out with an empty lineCode.
        initData();

    }

    @Override
    public void reHttp() {
        initData();
    }

    private void initView() {
        layout_tags_open_line = (FlowLayoutLine) findViewById(R.id.layout_tags_open_line);

        mIvBusBack = (ImageView) findViewById(R.id.iv_bus_back);
        mIvBusBack.setOnClickListener(this);
        mSearchInputOpenBusLine = (LimitEditText) findViewById(R.id.searchInput_open_bus_line);
        mSearchInputOpenBusLine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                currentId = "0";
                mLineCode = editable.toString();
                // An empty box sends no request. Bumping requestSeq drops any reply still pending,
                // while tags already on screen remain because only the list is cleared.
                if (TextUtils.isEmpty(editable)) {
                    requestSeq++;
                    apiResultBeanList.clear();
                } else {
                   reHttp();
                }
            }
        });
        mTopSearch = (RelativeLayout) findViewById(R.id.topSearch);
    }

    private void initData() {

        // Each call takes a new number captured by the callback. If replies for seq 1 and 2 are
        // both pending, only seq 2 equals requestSeq and gets displayed.
        final int seq = ++requestSeq;
        HashMap<String, Object> httpParams = new HashMap<>();
        // currentId is only ever assigned the literal "0" here, so rollFlag becomes 1 and each
        // accepted reply replaces the previous tags.
        if (currentId == "0") {
            rollFlag = 1;
        } else {
            rollFlag = 0;
        }
        httpParams.put("currentId", currentId);
        httpParams.put("pageSize", pageSize);
        httpParams.put("lineCode", mLineCode);
        httpParams.put("rollFlag", "1");
        HttpRequest.getInstance().post("ecard/page/line", httpParams,
                new HttpRequest.ResponseListener() {
                    @Override
                    public void onSuccess(final Object object) {
                        // Skips replies that arrive while the activity is finishing, and replies
                        // overtaken by a later request.
                        if (!isFinishing() && seq == requestSeq) {
                            if (rollFlag == 1) {
                                layout_tags_open_line.removeAllViews();
                                apiResultBeanList.clear();
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(object.toString());
                                // Results are parsed only for retState "success", ignoring case,
                                // with retCode "0000". Bad JSON or missing keys fall into the
                                // catch after the tags were already cleared.
                                boolean success = jsonObject.get("retState").toString().toLowerCase().equals("success");
                                String returnCode = jsonObject.get("retCode").toString();
                                if (success && returnCode.equals("0000")) {
                                    parseResult(object);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onError(int errCode, String errMsg) {
                        // Code 1003 calls setErrorNoNetWorkVisiable. Any other error hides the
                        // dialog, provided the activity is neither finishing nor paused.
                        if (!isFinishing() && errCode == 1003) {
                            setErrorNoNetWorkVisiable();
                        } else if(!isFinishing() && !isPause()) {
                            hideProgressDialog();
                        }
                    }
                    @Override
                    public void onResponse(String url, String strResp, Headers headers) {
                        hideProgressDialog();
                    }
                });
    }
    private void parseResult(Object object) {
        String result = object.toString();

        Gson gson = new Gson();
        // The full body is mapped by Gson, its apiResult entries are appended, and one tag is
        // added per list entry in list order.
        mBusLineSearchBean = gson.fromJson(result, BusLineSearchBean.class);
        if (mBusLineSearchBean != null) {
            apiResultBeanList.addAll(mBusLineSearchBean.getApiResult());

            if (mBusLineSearchBean.getApiResult().size() > 0 || mBusLineSearchBean.getApiResult().size() != 0) {
            }
            if (apiResultBeanList != null && apiResultBeanList.size() > 0) {
                for (int i = 0; i < apiResultBeanList.size(); i++) {
                    doAddTagLayout("" + apiResultBeanList.get(i).getLineName(), layout_tags_open_line, true, false);
                }
            }
        }
    }
    private boolean doAddTagLayout(String tagName, FlowLayoutLine flowLayout, boolean add, boolean bold) {
        // Inflated without attaching, so flowLayout supplies the layout params and addView below
        // inserts the tag.
        final UserTagViewLineSearch view = (UserTagViewLineSearch) LayoutInflater.from(this).inflate(R.layout.jmsdk_layout_user_tag_line_search, flowLayout, false);
        linNum++;

        view.setText(tagName);
        view.setSelected(bold);
        if (add) {
            view.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onClick(View v) {
                    // Resets selection on as many children as there are list entries, assuming one
                    // tag per entry.
                    if (apiResultBeanList != null && apiResultBeanList.size() > 0){
                        for (int i = 0; i < apiResultBeanList.size(); i++) {
                            layout_tags_open_line.getChildAt(i).setSelected(false);
                        }
                    }

                    // A tap only changes selection state; no other screen is opened from here.
                    if (v.isSelected()) {
                        view.setSelected(false);
                    } else {
                        view.setSelected(true);
                    }
                }
            });
        }
        flowLayout.addView(view);
        return true;
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view routed to this handler, and it closes the activity.
        switch (v.getId()) {
            case R.id.iv_bus_back:
                finish();
                break;
        }
    }
}
