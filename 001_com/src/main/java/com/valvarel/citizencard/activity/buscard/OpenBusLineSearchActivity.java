/*
 * Searches bus lines by line code and shows each match as a tappable tag in a flow layout. Text
 * edits and focus changes call initData, which posts the code to ecard/page/line. Only the reply
 * to the newest request, tracked by requestSeq, reaches parseResult, which fills apiResultBeanList
 * and adds one tag per entry through doAddTagLayout. Tags and list entries share indexes, so a
 * tapped tag finds its line by child index and opens OpenBusLineInfo. Keyboard state changes move
 * focus into or out of the input, which in turn triggers the focus listener's refetch rules.
 */
package com.valvarel.citizencard.activity.buscard;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseNetActivity;
import com.valvarel.citizencard.activity.bus.OpenBusLineInfo;
import com.valvarel.citizencard.bean.buscard.BusLineSearchBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.KeyboardLayout;
import com.valvarel.citizencard.util.LimitEditText;
import com.valvarel.citizencard.view.FlowLayoutLine;
import com.valvarel.citizencard.view.UserTagViewLineSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONObject;

public class OpenBusLineSearchActivity extends BaseNetActivity implements View.OnClickListener,KeyboardLayout.onKeyboaddsChangeListener {

    private ImageView mIvBusBack;
    private LimitEditText mSearchInputOpenBusLine;
    private RelativeLayout mTopSearch;
    private TextView mTvOpenBusLine;
    private KeyboardLayout rela_total_listener;

    // 初始化id为0
    private String currentId = "0";
    /**
     * Set by initData from currentId and read when a reply arrives. A value of 1 means the
     * existing tags and entries are cleared before the new results are appended.
     */
    private int rollFlag = 0;
    private BusLineSearchBean mBusLineSearchBean;
    // 分页数量
    private int pageSize = 1000;

    private FlowLayoutLine layout_tags_open_line;

    /**
     * Parsed lines in display order. Entry i backs child tag i of layout_tags_open_line, and the
     * tag click handler depends on that pairing.
     */
    private List<BusLineSearchBean.ApiResultBean> apiResultBeanList = new ArrayList<BusLineSearchBean.ApiResultBean>();
    // 线路编码
    private String mLineCode="";
    // 最新请求序号，只处理最新请求的结果
    private int requestSeq = 0;

    /**
     * Incremented once per tag inflated by doAddTagLayout and never reset.
     */
    int linNum=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_bus_line);
        // initView must run first, because the listeners and the request callback use the views it
        // looks up. This first request sends an empty lineCode.
        initView();
        initData();
        initListaener();
    }

    private void initListaener() {
        mSearchInputOpenBusLine.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, old tags are dropped and a search runs only if text is already
                // present. On losing focus, a search runs only when the box is empty, so an empty
                // box reloads with lineCode "".
                if (hasFocus) {
                    // 此处为得到焦点时的处理内容
                    layout_tags_open_line.removeAllViews();
                    apiResultBeanList.clear();
                    mLineCode = "" + mSearchInputOpenBusLine.getText();
                    if (!TextUtils.isEmpty(mLineCode) && mLineCode.length() > 0) {
                       initData();
                    }
                } else {
                    mLineCode = "" + mSearchInputOpenBusLine.getText();
                    if (TextUtils.isEmpty(mLineCode) || mLineCode.length() <= 0) {
                        initData();
                    }
                }
            }
        });
    }

    @Override
    public void reHttp() {
        initData();
    }

    private void initView() {
        rela_total_listener = (KeyboardLayout) findViewById(R.id.rela_total_listener);
        rela_total_listener.setOnkbdStateListener(this);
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
                // Each edit restarts from currentId "0", so the next accepted reply replaces the
                // tags rather than appending to them.
                currentId = "0";
                mLineCode = editable.toString();
                // Clearing the text sends no request but bumps requestSeq, which drops any reply
                // still in flight. For example, typing 1 sends seq 1; deleting it makes requestSeq
                // 2, so the late seq-1 reply fails seq == requestSeq.
                if (TextUtils.isEmpty(editable)) {
                    requestSeq++;
                    layout_tags_open_line.removeAllViews();
                    apiResultBeanList.clear();
                } else {
                   reHttp();
                }
            }
        });
        mTopSearch = (RelativeLayout) findViewById(R.id.topSearch);
        mTvOpenBusLine = (TextView) findViewById(R.id.tv_open_bus_line);
    }

    private void initData() {

        // Each call takes a new number captured by the callback. After typing "1" then "12", the
        // replies for seq 1 and 2 may arrive in either order, but only seq 2 matches requestSeq
        // and is shown.
        final int seq = ++requestSeq;
        HashMap<String, Object> httpParams = new HashMap<>();
        // currentId is only ever assigned the literal "0" in this class, so this branch sets
        // rollFlag to 1 and every accepted reply clears the previous tags.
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
                        // Ignores replies that arrive once the activity is finishing, and replies
                        // superseded by a newer request.
                        if (!isFinishing() && seq == requestSeq) {
                            if (rollFlag == 1) {
                                layout_tags_open_line.removeAllViews();
                                apiResultBeanList.clear();
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(object.toString());
                                // A reply is parsed only when retState equals "success", ignoring
                                // case, and retCode is "0000". Missing keys or malformed JSON land
                                // in the catch, leaving the tags already cleared above.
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
                        // Error code 1003 calls setErrorNoNetWorkVisiable. Other errors only hide
                        // the progress dialog, and only while the activity is neither finishing
                        // nor paused.
                        if (!isFinishing() && errCode == 1003) {
                            setErrorNoNetWorkVisiable();
                        } else if(!isFinishing() && !isPause()) {
                            hideProgressDialog();
                        }
                    }
                    @Override
                    public void onResponse(String url, String strResp, Headers headers) {
                        // This hides the dialog without checking the activity's lifecycle state.
                        hideProgressDialog();
                    }
                });
    }
    private void parseResult(Object object) {
        String result = object.toString();

        Gson gson = new Gson();
        // Gson maps the whole response body onto BusLineSearchBean. Its apiResult entries are
        // appended, then a tag is added for every list entry, so tags match the list only because
        // both were emptied first.
        mBusLineSearchBean = gson.fromJson(result, BusLineSearchBean.class);
        if (mBusLineSearchBean != null) {
            apiResultBeanList.addAll(mBusLineSearchBean.getApiResult());
            if (mBusLineSearchBean.getApiResult().size() > 0 || mBusLineSearchBean.getApiResult().size() != 0) {
            }
            if (apiResultBeanList != null && apiResultBeanList.size() > 0) {
                for (int i = 0; i < apiResultBeanList.size(); i++) {
                    // String concatenation turns a null line name into the text "null" instead of
                    // failing.
                    doAddTagLayout("" + apiResultBeanList.get(i).getLineName(), layout_tags_open_line, true, false);
                }
            }
        }
    }
    private boolean doAddTagLayout(String tagName, FlowLayoutLine flowLayout, boolean add, boolean bold) {
        // Inflated with attachToRoot false, so the layout params come from flowLayout while the
        // addView call below does the attaching.
        final UserTagViewLineSearch view = (UserTagViewLineSearch) LayoutInflater.from(this).inflate(R.layout.jmsdk_layout_user_tag_line_search, flowLayout, false);
        linNum++;
        view.setText(tagName);
        view.setSelected(bold);
        if (add) {
            view.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onClick(View v) {
                    // Clears selection on the first apiResultBeanList.size() children. This
                    // assumes the flow layout holds exactly one tag per list entry, in the same
                    // order.
                    if (apiResultBeanList != null && apiResultBeanList.size() > 0){
                        for (int i = 0; i < apiResultBeanList.size(); i++) {
                            layout_tags_open_line.getChildAt(i).setSelected(false);
                        }
                    }
                        if (v.isSelected()) {
                            view.setSelected(false);
                        } else {
                            view.setSelected(true);
                            // The selected line's stations open.
                            BusLineSearchBean.ApiResultBean line = apiResultBeanList.get(layout_tags_open_line.indexOfChild(v));
                            // indexOfChild(v) is the tag's position, which maps to its list entry.
                            // The line code is sent under the extra key lineId, together with
                            // lineName.
                            startActivity(new Intent(OpenBusLineSearchActivity.this, OpenBusLineInfo.class)
                                    .putExtra("lineId", line.getLineCode()).putExtra("lineName", line.getLineName()));
                        }

                }
                });
            }
            flowLayout.addView(view);
            return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bus_back:
                finish();
                break;
        }
    }

    @Override
    public void onKeyBoardStateChange(int state) {
        // State -3 focuses the search box and hides mTvOpenBusLine; -2 clears focus and shows it
        // again. Either focus change runs the focus listener and may refetch.
        if (state == -3) {
            mSearchInputOpenBusLine.requestFocus();
            mTvOpenBusLine.setVisibility(View.INVISIBLE);
        } else if (state == -2) {
            mSearchInputOpenBusLine.clearFocus();
            mTvOpenBusLine.setVisibility(View.VISIBLE);
        }
    }
}
