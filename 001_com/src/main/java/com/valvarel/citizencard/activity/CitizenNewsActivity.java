/*
 * Runs the news screen: on creation it requests the category list from "news/cates" and builds one
 * CitizenNewsFragment per category into a ViewPager, with a TabPageIndicator bound to it. The
 * category list is the shared source for the pager pages, the tab titles and the "more" pop-up
 * grid, so a position means the same category in all three. Page changes are recorded in
 * mViewPagerSelectedIndex, which the pop-up uses to highlight the current category; tapping a grid
 * cell jumps the pager there. The collection button sends a "news/coll/list" request whose retCode
 * decides between the login screen and the collection screen. Each onResume asks every fragment to
 * refresh its news list.
 */
package com.valvarel.citizencard.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.CitizenNewsMoreAdapter;
import com.valvarel.citizencard.adapter.CitizenNewsPagerAdapter;
import com.valvarel.citizencard.bean.citizenresbody.CitizenNewsCategoryResBody;
import com.valvarel.citizencard.bean.citizenresbody.CitizenNewsCollectionResBody;
import com.valvarel.citizencard.citizenpopwindow.CitizenPopWindow;
import com.valvarel.citizencard.fragment.CitizenFragmentFactory;
import com.valvarel.citizencard.fragment.CitizenNewsFragment;
import com.valvarel.citizencard.http.ConvertUtil;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.ButtonUtils;
import com.valvarel.citizencard.util.CitizenRequestConstant;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.citizencard.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

import org.xutils.common.util.DensityUtil;

/**
 * Description：新闻资讯类的界面代码，主要操作逻辑在该界面<br>
 */
public class CitizenNewsActivity extends BaseNetActivity implements View.OnClickListener {

    /**
     * Clicks on these two views open search and request the collection list in onClick.
     */
    private View citizen_news_search, citizen_news_collection;
    private TabPageIndicator mIndicator;
    private ViewPager mViewPager;
    private TextView mMoreTv;
    private ImageView mMoreIv;
    private ImageView mActionBarLeftIv, mActionBarCollectionIv, mActionBarSearchIv;

    /**
     * Filled only by the category reply. Its order defines page order, tab order and grid order.
     */
    private ArrayList<CitizenNewsCategoryResBody.CitizenNewsCategoryBean> listNewsTypeItems = new ArrayList<CitizenNewsCategoryResBody.CitizenNewsCategoryBean>();
    /**
     * Kept in step with listNewsTypeItems by initViewPager. It stays empty until categories
     * arrive, so refreshAllFragments does nothing before then.
     */
    private ArrayList<CitizenNewsFragment> mFragmentList = new ArrayList<>();
    private CitizenNewsPagerAdapter mPageAdapter;
    private CitizenFragmentFactory mFragmentFactory;
    /**
     * Updated from the indicator's page listener and read when the pop-up opens, so the
     * highlighted cell matches the visible page. It starts at 0, the first page.
     */
    private int mViewPagerSelectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_news);
        initViews();
        // Moves the no-network error view down by 48dp, converted to pixels.
        setErrorNoNetWorkMarginTop(DensityUtil.dip2px(48));
        getNewsTypeRequest();
    }

    @Override
    public void reHttp() {
        getNewsTypeRequest();
    }

    private void initViews() {
        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mMoreTv = (TextView) findViewById(R.id.tv_news_more);
        mMoreIv = (ImageView) findViewById(R.id.iv_news_more);

        mActionBarLeftIv = (ImageView) findViewById(R.id.iv_left);
        mActionBarCollectionIv = (ImageView) findViewById(R.id.iv_actionbar_collection);
        mActionBarSearchIv = (ImageView) findViewById(R.id.iv_actionbar_search);

        citizen_news_search = findViewById(R.id.citizen_news_search);
        citizen_news_collection = findViewById(R.id.citizen_news_collection);
        mActionBarLeftIv.setOnClickListener(this);
        mActionBarCollectionIv.setOnClickListener(this);
        mActionBarSearchIv.setOnClickListener(this);
        mMoreIv.setOnClickListener(this);
        citizen_news_search.setOnClickListener(this);
        citizen_news_collection.setOnClickListener(this);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        mFragmentFactory = new CitizenFragmentFactory();
        // Creates one fragment per category, in the same order, each built from that category's
        // cateId.
        for (int i = 0; i < listNewsTypeItems.size(); i++) {
            mFragmentList.add(CitizenNewsFragment.newInstance(listNewsTypeItems.get(i).cateId));
        }
        mPageAdapter = new CitizenNewsPagerAdapter(getSupportFragmentManager(), mFragmentList, listNewsTypeItems);
        // Uses the category count as the offscreen limit, so every page's fragment is kept instead
        // of being destroyed off screen. For example, 5 categories give a limit of 5.
        mViewPager.setOffscreenPageLimit(listNewsTypeItems.size());
        mViewPager.setAdapter(mPageAdapter);
        // The indicator is bound only after the adapter is set, so it can read the pages and
        // titles.
        mIndicator.setViewPager(mViewPager);
    }

    private void setTabPagerIndicator() {
        // Called right after initViewPager in the category reply, so it styles an indicator that
        // already has its pager.
        mIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_EXPAND_NOSAME);
        // 设置分割线的颜色和上下的padding值
        mIndicator.setDividerColor(Color.parseColor("#00FFFFFF"));
        mIndicator.setDividerPadding(ConvertUtil.dip2px(this, 10));
        // 设置底部线状的颜色
        mIndicator.setIndicatorColor(Color.parseColor("#1E69F5"));
        // 设置tab的选择后的颜色和正常的颜色
        mIndicator.setTextColorSelected(Color.parseColor("#333333"));
        // Selected and normal text share one color, so only the indicator line marks the current
        // tab.
        mIndicator.setTextColor(Color.parseColor("#333333"));
        // 设置tab的字体大小
        mIndicator.setTextSize(ConvertUtil.sp2px(this, 14));

        // The only work on page change is remembering the position for showMoreWindow.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mViewPagerSelectedIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ignores a repeated tap on the same view id that isFastDoubleClick reports as too fast.
        if (ButtonUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.citizen_news_search://搜索
                Intent it = new Intent(this, CitizenNewsSearchActivity.class);
                startActivity(it);
                break;
            case R.id.citizen_news_collection://收藏新闻
                getNewsCollectionListRequest();
                break;
            case R.id.iv_news_more://更多
                showMoreWindow(mIndicator);//弹出pop
                break;
        }
    }

    /**
     * 调接口获取新闻收藏列表
     */
    private void getNewsCollectionListRequest() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The reply is not used to show a list here. Only its retCode decides which screen opens
        // next.
        hashMap.put("currentId", 0);//分页参数，第一页传0
        hashMap.put("pageSize", 20);
        hashMap.put("rollFlag", 1);//分页动作
        HttpRequest.getInstance().postRequest("news/coll/list", hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Hides the dialog only while this screen is neither finishing nor paused.
                if (!CitizenNewsActivity.this.isFinishing() && !CitizenNewsActivity.this.isPause()) {
                    CitizenNewsActivity.this.hideProgressDialog();
                }
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
                // If parsing yields null, nothing opens.
                CitizenNewsCollectionResBody result = CitizenRequestConstant.parseHttpResponse(
                        CitizenNewsActivity.this, CitizenNewsCollectionResBody.class, response);

                if (result != null) {
                    // Code "9999" clears the stored user info by saving null and opens login. Any
                    // other code opens the collection screen. This screen stays open in both
                    // cases.
                    if (TextUtils.equals(result.getRetCode(), "9999")) {
                        CitizenUserManager.getInstance();
                        CitizenUserManager.saveUserInfo(CitizenNewsActivity.this, null);
                        startActivity(new Intent(CitizenNewsActivity.this, CitizenLoginActivity.class));
                    } else {
                        startActivity(new Intent(CitizenNewsActivity.this, CitizenNewsCollectionActivity.class));
                    }
                }
            }
        });
    }

    /**
     * pop方式展示更多分类
     */
    private void showMoreWindow(View arrowIv) {
        View customView = View.inflate(this, R.layout.item_citizen_news_more, null);
        // The pop-up drops down and is anchored to the view passed in, which is the tab indicator.
        final CitizenPopWindow.Builder builder = new CitizenPopWindow.Builder(this);
        builder.setStyle(CitizenPopWindow.PopWindowStyle.PopDown);
        builder.setView(customView);

        GridView listGridView = (GridView) customView.findViewById(R.id.gv_news_more);

        final CitizenNewsMoreAdapter mMoreAdapter = new CitizenNewsMoreAdapter(this, listNewsTypeItems);
        // Highlights the page that is visible when the pop-up opens.
        mMoreAdapter.setHighLight(mViewPagerSelectedIndex);
        listGridView.setAdapter(mMoreAdapter);
        // The more icon is tied to the pop-up through the two rotate animation resources.
        builder.setControlViewAnim(mMoreIv, R.anim.citizen_more_rotate_anim_1,
                R.anim.citizen_more_rotate_anim_2, true);
        builder.show(arrowIv);
        listGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid uses the same list as the pager, so the cell position is used directly
                // as the page index. For example, cell 2 opens page 2.
                mViewPager.setCurrentItem(position);
                mMoreAdapter.setHighLight(position);
                mMoreAdapter.notifyDataSetChanged();
                builder.dismiss();
            }
        });
    }

    /**
     * 调接口获取标签列表
     */
    private void getNewsTypeRequest() {
        // The dialog is hidden at the start of onResponse, or in onError.
        showProgressDialog();
        //请求并获取数据
        HashMap<String, Object> requestPara = new HashMap<>();
        HttpRequest.getInstance().postRequest("news/cates", requestPara, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onError(int errorCode, String msg) {
                if (!CitizenNewsActivity.this.isFinishing() && !CitizenNewsActivity.this.isPause()) {
                    CitizenNewsActivity.this.hideProgressDialog();
                }
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
                // Hidden before parsing so the dialog also goes away when parsing fails.
                CitizenNewsActivity.this.hideProgressDialog();
                CitizenNewsCategoryResBody resBody = null;
                try {
                    resBody = JSON.parseObject(response, CitizenNewsCategoryResBody.class);
                } catch (Exception e) {
                    // A reply that fastjson cannot parse is dropped silently, and no pager is
                    // built.
                    return;
                }
                // Only a non-empty category list builds the pager and styles the indicator. An
                // empty or missing list leaves the screen without pages.
                if (resBody != null && resBody.apiResult != null && resBody.apiResult.size() > 0) {
                    listNewsTypeItems.addAll(resBody.apiResult);
                    initViewPager();
                    setTabPagerIndicator();
                }
            }
        });
    }

    /**
     * 刷新所有fragment的新闻列表
     */
    private void refreshAllFragments() {
        for (int i = 0; i < mFragmentList.size(); i++) {
            // Passes true to each fragment's own list request. Fragments are reached through
            // mFragmentList, in category order.
            mFragmentList.get(i).getNewsTypeListRequest(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first display this runs before the categories arrive, so the refresh only affects
        // fragments on later resumes, such as returning from the search or collection screen.
        refreshAllFragments();
    }

}
