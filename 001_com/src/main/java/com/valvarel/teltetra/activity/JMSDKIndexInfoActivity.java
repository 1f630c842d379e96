/*
 * Shows a profile page with a header and a paged list of posts loaded from the server; the
 * header's name, background and avatar come from the launching intent. onCreate runs initViews,
 * initIntentData and initListView in that order, because each step uses views that the step before
 * found or built. loadHomeData requests either the own list or a friend's list, depending on
 * isMine. It appends each page to dataList and keeps the last item's axisId or dynamicId as the
 * cursor for the next page. Tapping a post opens its details with request code 1001, and
 * onActivityResult then replaces or removes that post by index.
 */
package com.valvarel.teltetra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.adapter.HomeListAdapter;
import com.valvarel.teltetra.adapter.OssStyle;
import com.valvarel.teltetra.bean.JMSDKHomeBean;
import com.valvarel.teltetra.bean.JMSDKUserInfo;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.JMSDKConstantUtils;
import com.valvarel.teltetra.utils.LogUtil;
import com.valvarel.teltetra.utils.ToastUtils;
import com.valvarel.teltetra.view.JMSDKListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import com.google.gson.Gson;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class JMSDKIndexInfoActivity extends BaseActivity2 implements View.OnClickListener {
    private JMSDKListView listView;
    private HomeListAdapter adapter;
    /**
     * Backs the adapter; list index i sits at ListView position i + 1 because the header view
     * takes position 0.
     */
    private List<JMSDKHomeBean.JMSDKHomeData> dataList = new ArrayList<>();
    private boolean isMine=true;
    /**
     * Page size sent with each request, and also the threshold that decides whether another page
     * may follow.
     */
    private int pageSize = 5;
    private boolean loadingFlag = false;
    /**
     * Friend's user id from the intent, sent only when the friend list is requested.
     */
    int friendId =0;

    private LayoutInflater inflater;
    private View headerView;
    private ImageView headerBgImg;
    private TextView headerNameText;
    private View messageLayout;
    private ImageView messageImg;
    private ImageView headerImg;
    /**
     * Paging cursor for the friend list: the dynamicId of the last loaded post, starting at "0"
     * for the first page.
     */
    private String dynamicId = "0";
    /**
     * Paging cursor for the own list: the axisId of the last loaded post, 0 for the first page.
     */
    private int axisId =0;
    private ImageView backIcon;
    private TextView newsText;
    /**
     * Set in onCreate and used as the launch context in onClick.
     */
    private Context context;
    private  RelativeLayout headerLayout;

    @Override
    void initViews() {
        headerLayout =findViewById(R.id.header);
        // Color.parseColor throws IllegalArgumentException if the configured navigation color
        // string cannot be parsed.
        headerLayout.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));

        listView = findViewById(R.id.jmsdk_index_info_listview);
        backIcon = findViewById(R.id.nav_icon_back);
        newsText = findViewById(R.id.jmsdk_act_header_news);
        backIcon.setOnClickListener(this);
        newsText.setOnClickListener(this);
    }

    @Override
    void initIntentData() {
        String username = getIntent().getStringExtra("username");
        String headerBg = getIntent().getStringExtra("headerBg");
        String headerImgUrl = getIntent().getStringExtra("headerImg");
        friendId = getIntent().getIntExtra("friendId",0);
        // Defaults to false when the extra is absent, overriding the field's initial true, so a
        // friend's page hides the news entry.
        isMine = getIntent().getBooleanExtra("isMine",false);
        if (!isMine){
            newsText.setVisibility(View.INVISIBLE);
        }

        TextView labelText = findViewById(R.id.jmsdk_act_header_title);
        labelText.setText(username);

        inflater =LayoutInflater.from(this);
        headerView =inflater.inflate(R.layout.jmsdkindex_header,null);

        headerBgImg = headerView.findViewById(R.id.jmsdk_index_header_bg);
        //设置宽高比例 headerBgImg控件
        headerBgImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (DensityUtil.getScreenWidth() * 0.544)));
        // The background is 0.544 of the screen width tall, e.g. a 1080 px wide screen gives (int)
        // 587.52 = 587 px; the OssStyle suffix is appended to the raw URL, and the default
        // drawable shows if loading fails.
        Glide.with(this).load(headerBg + OssStyle.STYLE_720_390).error(R.drawable.jmsdk_home_default).into(headerBgImg);

        headerNameText =headerView.findViewById(R.id.jmsdk_index_header_name);
        headerNameText.setText(username);

        messageImg =headerView.findViewById(R.id.jmsdk_index_message_img);
        headerImg =headerView.findViewById(R.id.jmsdk_index_header_img);
        Glide.with(this).load(headerImgUrl + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_home_default_icon).into(headerImg);


        messageLayout = headerView.findViewById(R.id.jmsdk_index_message_layout);
        messageLayout.setVisibility(View.GONE);

        // The header is added here, before initListView calls setAdapter, which older ListView
        // versions require; it shifts every item position by one.
        listView.addHeaderView(headerView);
        if (isMine){
        }

    }

    @Override
    void initListView() {
        adapter = new HomeListAdapter(this, dataList);
        listView.setAdapter(adapter);
        if (isMine){
            // Only the own profile fetches fresh user info; a friend's page keeps the images from
            // the intent.
            loadUserInfo();
        }
        // The dialog is hidden in onSuccess or onError of loadHomeData.
        showProgressDialog();
        listView.setupLoadMore(this, new JMSDKListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Marks a load in progress; onError and the more-pages branch of onSuccess clear
                // it again.
                listView.setLoadingMore(true);
                loadHomeData();
            }
        });
        // The footer stays hidden until the first response decides whether more pages exist.
        listView.getFootview().setVisibility(View.GONE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so a tap on position 1 maps to dataList index 0; a tap
                // on the footer gives an index equal to dataList.size(), which throws and is
                // ignored by the catch.
                if (position > 0) {
                   try {
                       JMSDKHomeBean.JMSDKHomeData jmsdkHomeData = dataList.get(position - 1);
                       Bundle bundle = new Bundle();
                       bundle.putSerializable("jmsdkHomeData", jmsdkHomeData);
                       // The item, its list index and its dynamicBusId go to the details screen;
                       // code 1001 is matched in onActivityResult.
                       startActivityForResult(new Intent(JMSDKIndexInfoActivity.this, JMSDKInfoDetailsActivity.class).putExtra("jmsdkHomeData", bundle).putExtra("position", position - 1).putExtra("dynamicBusId", jmsdkHomeData.getDynamicBusId()), 1001);
                   }catch (IndexOutOfBoundsException e){

                   }
                }
            }
        });
    }

    public void loadHomeData() {
        HashMap<String, Object> params = new HashMap<>();
        String urlStr="";
        // The own list pages by axisId, a friend's list by dynamicId plus friendId; both also send
        // pageSize and rollFlag 0.
        if (isMine){
            urlStr="v1/dynamic/my/list";
            params.put("axisId", axisId);
        }else {
            urlStr="v1/dynamic/friend/list";
            params.put("dynamicId", dynamicId);
            params.put("friendId", friendId);
        }
        params.put("pageSize", pageSize);
        params.put("rollFlag", 0);
        JMSDKAPI.getInstance().post(this, urlStr, params, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Skips all UI work once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                hideProgressDialog();
                Gson gson = new Gson();
                JMSDKHomeBean jmsdkHomeBean = gson.fromJson(result, JMSDKHomeBean.class);
                // Only retCode "0000" appends data; any other code hides the dialog and leaves the
                // list and footer unchanged.
                if (jmsdkHomeBean.getRetCode().equals("0000")) {
                    dataList.addAll(jmsdkHomeBean.getApiResult());
                    adapter.notifyDataSetChanged();
                    if (dataList.size() > 0) {
                        // Cursors come from the last item of the whole list, so the next request
                        // continues after everything already shown.
                        dynamicId = dataList.get(dataList.size() - 1).getDynamicId();
                        axisId = dataList.get(dataList.size() - 1).getAxisId();
                    }

                    // Both cursors still at their start values plus an empty page means nothing
                    // was ever returned, so the footer is hidden and the user is told.
                    if (dynamicId.equals("0") && axisId == 0 && jmsdkHomeBean.getApiResult().size() == 0) {
                        listView.getFootview().setVisibility(View.GONE);
                        ToastUtils toastUtils = new ToastUtils();
                        toastUtils.showToast(JMSDKIndexInfoActivity.this, "未获取到任何数据");
                        return;
                    }

                    // A full page (5 or more items) suggests more may follow, so loading is
                    // re-enabled and the footer spinner shown; the same happens while both cursors
                    // remain at their start values.
                    if ((dynamicId.equals("0") && axisId <= 0) || jmsdkHomeBean.getApiResult().size() >= pageSize) {
                        listView.setLoadingMore(false);
                        listView.getFootview().setVisibility(View.VISIBLE);
                        listView.getFootview().findViewById(R.id.jmsdk_footer_progress).setVisibility(View.VISIBLE);
                        return;
                    }

                    //没有更多
                    if (dataList.size() <= pageSize) {
                        // A short page lands here: if the whole list is at most one page, e.g. 3
                        // items, the footer stays hidden; otherwise, e.g. 5 + 2 = 7 items, it
                        // shows the all-loaded text. setLoadingMore(false) is not called on this
                        // path.
                        listView.getFootview().setVisibility(View.GONE);
                    } else {
                        listView.getFootview().setVisibility(View.VISIBLE);
                        ((TextView) listView.getFootview().findViewById(R.id.jmsdk_footer_title)).setText("全部已加载");
                    }
                    listView.getFootview().findViewById(R.id.jmsdk_footer_progress).setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isFinishing()) {
                    return;
                }
                hideProgressDialog();
                // Clears the loading state so that a later scroll can retry.
                listView.setLoadingMore(false);
                new ToastUtils().showToast(JMSDKIndexInfoActivity.this, "加载失败");
            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取用户详情
     */
    public void loadUserInfo() {
        HashMap<String, Object> params = new HashMap<>();
        JMSDKAPI.getInstance().post(this, "v1/user/myInfo/get", params, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (isFinishing()) {
                    return;
                }
                LogUtil.e("dbg","获取用户信息:"+result);
                // Any parse failure, such as a missing apiResult field, is swallowed, and the
                // images from the intent stay.
                try {
                    JSONObject result1 = new JSONObject(result);
                    // apiResult is read as a JSON string and then mapped to JMSDKUserInfo by Gson.
                    String apiResult = result1.getString("apiResult");
                    Gson gson = new Gson();
                    JMSDKUserInfo jmsdkUserInfo = gson.fromJson(apiResult, JMSDKUserInfo.class);

                    // Only non-empty image URLs replace the ones loaded from the intent.
                    if (!TextUtils.isEmpty(jmsdkUserInfo.getBgImg())){
                        Glide.with(JMSDKIndexInfoActivity.this).load(jmsdkUserInfo.getBgImg() + OssStyle.STYLE_720_390).error(R.drawable.jmsdk_home_default).into(headerBgImg);
                    }
                    if (!TextUtils.isEmpty(jmsdkUserInfo.getHeadImg())){
                        Glide.with(JMSDKIndexInfoActivity.this).load(jmsdkUserInfo.getHeadImg() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_home_default_icon).into(headerImg);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1001 means the details screen sent back an edited item and its index in a
        // bundle; the item replaces the entry at that index.
        if (requestCode == 1001 && resultCode == 1001) {
            Bundle bundleExtra = data.getBundleExtra("jmsdkHomeData");
            int position = bundleExtra.getInt("position", 0);
            JMSDKHomeBean.JMSDKHomeData jmsdkHomeData = (JMSDKHomeBean.JMSDKHomeData) bundleExtra.getSerializable("jmsdkHomeData");
            dataList.set(position, jmsdkHomeData);
            adapter.notifyDataSetChanged();
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            int position = data.getIntExtra("position", 0);
            dataList.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.nav_icon_back) {
            finish();
        } else if (viewId == R.id.jmsdk_act_header_news) {
            // Uses the context stored in onCreate; the news entry is visible only on the own
            // profile.
            startActivity(new Intent(context, JMSDK_Activity_News_Entry.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsdk_activity_index_info);
        context = this;

        initViews();
        initIntentData();
        initListView();
    }
}
