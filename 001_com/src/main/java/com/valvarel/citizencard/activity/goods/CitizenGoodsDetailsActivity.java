/*
 * Loads one discounted goods item by the "goodsId" extra from "goods/preferential/<id>" and
 * renders it: an image carousel, prices, stock, sales count and an HTML description in a web view.
 * On a success response the JSON is parsed with Gson into mGoodsIdBean, and parseJson then fills
 * the carousel, description and price views in that order. Both buy buttons and the cart button
 * lead to the login screen when no user info is stored; otherwise they open the cart or the goods
 * selection page with the parsed bean. A "com.citizen.order" broadcast closes the page; the
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.valvarel.citizencard.activity.goods;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cycleviewpager.ADInfo;
import com.example.cycleviewpager.CycleViewPager;
import com.example.cycleviewpager.ViewFactory;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseNetActivity;
import com.valvarel.citizencard.activity.CitizenLoginActivity;
import com.valvarel.citizencard.activity.shoppingcart.Citizen_Activity_ShoppingCart;
import com.valvarel.citizencard.bean.CitizenGoodsIdBean;
import com.valvarel.citizencard.bean.CitizenGoodsTodayBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenConstant;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.citizencard.util.ImageConfig;
import com.valvarel.citizencard.view.CitizenWebView;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.xutils.common.util.DensityUtil;
import com.google.gson.Gson;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class CitizenGoodsDetailsActivity extends BaseNetActivity implements View.OnClickListener{
    private ImageView mImgbtnBack;
    private ImageView imgbtn_shopping;
    private TextView mTvPrice;
    private TextView mTvOldPrice;
    private TextView mTvSaleNum;
    private TextView mTitleDetail;
    private TextView mTvExpress;
    private TextView mTvStore;
    private CitizenWebView mWebView;
    private TextView mTv_buy;
    private Button btn_detail_add_to_shopping_car;
    private Button btn_detail_buy_now;
    private Context mContext;
    /**
     * Full parsed response, set in parseJson; initAds reads its images and skipBuyGoodsCommit
     * forwards it to the selection page.
     */
    private CitizenGoodsIdBean mGoodsIdBean;
    /**
     * Carousel entries built by initAds; the same list is handed to the full-screen image viewer
     * on click.
     */
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private List<ImageView> views = new ArrayList<ImageView>();
    private CycleViewPager cycleViewPager;
    private CitizenGoodsTodayBean.ApiResultBean mApiResultBean;
    private RelativeLayout mRelativeLayout;
    /**
     * Null until the first successful response, which is why skipBuyGoodsCommit checks it before
     * acting.
     */
    private CitizenGoodsIdBean.ApiResultBean mApiResultBean1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_goods_details);
        mContext = this;
        initView();
        initData();
        // Converts 70 dp to pixels for the error view's top margin.
        setErrorNoNetWorkMarginTop(DensityUtil.dip2px(70));

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.citizen.order");
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(broadcastReceiver, filter);

    }
    @Override
    public void reHttp() {
        // Retry hook: repeats the same request that onCreate makes.
        initData();
    }

    private void initView() {
        mImgbtnBack = (ImageView) findViewById(R.id.imgbtn_back);
        imgbtn_shopping= (ImageView) findViewById(R.id.imgbtn_shopping);
        mImgbtnBack.setOnClickListener(this);
        imgbtn_shopping.setOnClickListener(this);

        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvOldPrice = (TextView) findViewById(R.id.tv_old_price);
        mTvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
        mTvSaleNum = (TextView) findViewById(R.id.tv_sale_num);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_title_container);
        mRelativeLayout.setOnClickListener(this);
        mTitleDetail = (TextView) findViewById(R.id.title_detail);
        mTvExpress = (TextView) findViewById(R.id.tv_express);
        mTvStore = (TextView) findViewById(R.id.tv_store);
        mWebView = (CitizenWebView) findViewById(R.id.wv_gods_details);
        mTv_buy = (TextView) findViewById(R.id.tv_buy);
        mTv_buy.setOnClickListener(this);
        btn_detail_add_to_shopping_car = (Button) this.findViewById(R.id.btn_detail_add_to_shopping_car);
        btn_detail_add_to_shopping_car.setOnClickListener(this);
        btn_detail_buy_now = (Button)this. findViewById(R.id.btn_detail_buy_now);
        btn_detail_buy_now.setOnClickListener(this);
    }


    private void initData() {
        showProgressDialog();
        Intent intent = getIntent();
        String goodId = intent.getStringExtra("goodsId");
        HashMap<String, Object> parames = new HashMap<>();
        // The goods id travels in the URL path, so the parameter map is sent empty.
        HttpRequest.getInstance().post("goods/preferential/" + goodId, parames, new HttpRequest.ResponseListener() {
            @TargetApi(19)
            @Override
            public void onSuccess(Object object) {
                // Results arriving after the activity starts finishing are dropped so no views are
                // touched.
                if (!isFinishing()) {

                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        // Success needs both retState equal to "success" in any letter case and
                        // retCode "0000"; anything else shows the server's retMsg and the error
                        // view.
                        if (jsonObject.get("retState").toString().toLowerCase().equals("success") && jsonObject.get("retCode").toString().equals("0000")) {
                            parseJson(object);
                        } else {
                            ToastUtils.showToast(mContext, jsonObject.get("retMsg").toString());
                            setErrorNoNetWorkVisiable();
                        }
                    } catch (Exception e) {
                        // Any parse or rendering failure inside parseJson lands here; the dialog
                        // below is still hidden because it sits outside the try.
                        e.printStackTrace();
                    }
                    hideProgressDialog();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Error code 1003 shows the error view; other errors only toast while the page is
                // neither finishing nor paused.
                if (!isFinishing() && errorCode == 1003) {
                    setErrorNoNetWorkVisiable();
                    hideProgressDialog();
                } else if (!isFinishing() && !isPause()) {
                    ToastUtils.showCToast(getApplicationContext(),getResources().getString(R.string.error_tips));
                    hideProgressDialog();
                }
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
                // Also hides the dialog on the raw response path.
                hideProgressDialog();
            }
        });
    }

    private void parseJson(Object object) {
       String json=object.toString();

        Gson gson = new Gson();
        // mGoodsIdBean must be set before initAds, and mApiResultBean1 before showGoodsDetails,
        // because each reads that field.
        mGoodsIdBean = gson.fromJson(json, CitizenGoodsIdBean.class);

        initAds();
        mApiResultBean1 = mGoodsIdBean.getApiResult();

        showGoodsDetails();

        if (mApiResultBean1.getLeftNum() == 0 ) {
            // With zero stock the buy text is drawn in white at low alpha.
            mTv_buy.setTextColor(Color.parseColor("#66FFFFFF"));
        }

        // Values are shown with two decimals, for example 12.5 becomes "12.50".
        mTvPrice.setText(String.format("%.2f",Double.valueOf(mApiResultBean1.getNewPrice())));
        mTvOldPrice.setText("¥ " + String.format("%.2f",Double.valueOf(mApiResultBean1.getOriginalPrice())));
        mTvExpress.setText("快递：" + String.format("%.2f",Double.valueOf(mApiResultBean1.getExpressMoney())) + "元");
        mTitleDetail.setText(mApiResultBean1.getTitle());
        mTvStore.setText("库存： "+String.valueOf(mApiResultBean1.getLeftNum()));
        // Sold-out state greys out the title bar and both buttons and replaces the sales count
        // with a sold-out badge; the buttons stay clickable but skipBuyGoodsCommit ignores them.
        if (mApiResultBean1.getLeftNum() == 0 ) {
            mRelativeLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
            btn_detail_add_to_shopping_car.setTextColor(Color.parseColor("#CCCCCC"));
            btn_detail_buy_now.setTextColor(Color.parseColor("#CCCCCC"));
            btn_detail_buy_now.setAlpha(0.8f);
            btn_detail_add_to_shopping_car.setAlpha(0.8f);
            mTvSaleNum.setText("已售罄");
            mTvSaleNum.setBackgroundResource(R.drawable.bg_shape_rec_gray_big);
        } else {
            mTvSaleNum.setText("已售 " +String.valueOf(mApiResultBean1.getSelNum()));
        }

    }


    /**
     * 展示商品描述
     */
    private void showGoodsDetails() {
        String richTxt = getNewContent(mApiResultBean1.getRichTxt().toString());
        richTxt=richTxt.replaceAll("src=\"//","src=\"http://");
        mWebView.loadDataWithBaseURL(null, richTxt, "text/html", "UTF-8", null);
    }

    private String getNewContent(String content) {
        // Drops any attributes of a paragraph whose next tag is an image: <p style="x"><img
        // becomes <p><img.
        String htmltext = content.replaceAll("<p[^<]*<img", "<p><img");
        // Forces images, tables and videos to the web view's width with proportional height so the
        // description fits the screen.
        String style="<style>img{width:100% !important; height:auto !important}table{width:100% !important; height:auto !important}video{width:100% !important; height:auto !important}</style>";
        style = style + htmltext;
        return style.toString();
    }
    
    @Override
    public void onClick(View v) {
        // Routes each clickable view by id; both tv_buy and btn_detail_buy_now lead to a direct
        // purchase, the cart button to adding to the cart.
        switch (v.getId()){
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.imgbtn_shopping:
                CitizenUserManager.getInstance();
                // A null user info means the user is sent to the login screen instead of the
                // shopping cart.
                if(CitizenUserManager.getUserInfo(getApplicationContext()) ==null){
                    Intent intent = new Intent(mContext, CitizenLoginActivity.class);
                    startActivity(intent);
                } else{
                    Intent intent = new Intent(mContext, Citizen_Activity_ShoppingCart.class);
                    startActivity(intent);
                }

                break;
            case R.id.tv_buy://独立购买
                skipBuyGoodsCommit("shopbuy");
                break;
            case R.id.btn_detail_add_to_shopping_car://加入购物车
                skipBuyGoodsCommit("shopcar");
                break;
            case R.id.btn_detail_buy_now:
                skipBuyGoodsCommit("shopbuy");
                break;
        }
    }

    /**跳转到商品选择页
     */
    private void skipBuyGoodsCommit(String selectFlag) {
        // Ignores clicks until goods data has loaded, and whenever stock is zero.
        if ( mApiResultBean1 == null || mApiResultBean1.getLeftNum() == 0 ) {
            return;
        }
        CitizenUserManager.getInstance();
        // Without stored user info the user is sent to log in and no selection page opens.
        if(CitizenUserManager.getUserInfo(getApplicationContext()) ==null) {
            Intent intent = new Intent(mContext, CitizenLoginActivity.class);
            startActivity(intent);
        } else{
            //商品详情页传递数据
            Intent intent = new Intent(this,CitizenGoodsSelectActivity.class);
            Bundle bundle = new Bundle();
            // The whole parsed bean is passed on, so the selection page needs no second request;
            // selectFlag tells it whether to buy ("shopbuy") or add to the cart ("shopcar").
            bundle.putSerializable(CitizenConstant.CITIZEN_GOODSID_BEAN, mGoodsIdBean);
            intent.putExtras(bundle);
            intent.putExtra("selectFlag",selectFlag);
            startActivity(intent);
            // Slides the selection page in with no exit animation for this page.
            overridePendingTransition(R.anim.anim_marquee_in, 0);

        }
    }
    /***
     * 初始化广告栏
     */
    private void initAds() {
        View fragment = this.findViewById(R.id.fragment_goods_details_cycle_viewpager);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.getLayoutParams();
        // Sets the carousel height to the screen width, making it square: a 1080 px wide screen
        // gives a 1080 px tall carousel.
        layoutParams.height = screenWidth;
        fragment.setLayoutParams(layoutParams);
        cycleViewPager = (CycleViewPager) getSupportFragmentManager().findFragmentById(R.id.fragment_goods_details_cycle_viewpager);
        /**
         * 获取商品轮播图片
         */
        List<CitizenGoodsIdBean.ApiResultBean.ImgsBean> imgs = mGoodsIdBean.getApiResult().getImgs();
        // With no images the carousel gets no data at all.
        if (imgs.size() != 0) {
            for (int i = 0; i < imgs.size(); i++) {
                ADInfo info_top = new ADInfo();
                info_top.setId(imgs.get(i).getId()+"");
                // Every image URL gets the ImageConfig.cardground suffix appended.
                info_top.setUrl(imgs.get(i).getImg() + ImageConfig.cardground);
                infos.add(info_top);
            }
            // 将最后一个ImageView添加进来
            views.clear();
            // Views are laid out as last, all entries, first, so the cycling pager can wrap:
            // entries A, B, C give views C, A, B, C, A.
            views.add(ViewFactory.getImageView(mContext, infos.get(infos.size() - 1).getUrl()));
            for (int i = 0; i < infos.size(); i++) {
                if(!TextUtils.isEmpty(infos.get(i).getUrl())){
                    views.add(ViewFactory.getImageView(mContext, infos.get(i).getUrl()));
                }
            }
            // 将第一个ImageView添加进来
            views.add(ViewFactory.getImageView(mContext, infos.get(0).getUrl()));
            // 设置循环，在调用setData方法前调用
            cycleViewPager.setCycle(true);
            cycleViewPager.setData(views, infos, mAdCycleViewListener);
            //设置轮播时间
            cycleViewPager.setTime(3000);

            // Images change every 3000 ms, but auto-scrolling is turned on only when there is more
            // than one image.
            if (infos.size() > 1) {
                cycleViewPager.setWheel(true);
            }
            cycleViewPager.setIndicatorCenter();
        }
    }
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // Clicks open the viewer only while the carousel is in cycle mode; the viewer
            // subtracts one from this position to get its page index.
            if (cycleViewPager.isCycle()) {
                //跳转到图片放大类
                Intent intent = new Intent(mContext,CItizenGoodsImageViewActivity.class);
                // The cast picks the Serializable overload of putExtra; infos is an ArrayList, so
                // it can be passed as is.
                intent.putExtra("infos", (Serializable) infos);
                intent.putExtra("position",position);
                startActivity(intent);
            }
        }
    };

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.citizen.order")){
                // Closes the detail page when the order broadcast arrives.
                finish();
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(broadcastReceiver);

    }

}
