/*
 * Lets the user pick one value for each spec of a product, set a quantity, and then either open
 * the order screen or post the item to the cart. The goods bean comes in through the intent.
 * initData indexes its items under keys built from spec value ids. MyAdapter draws one radio row
 * per spec. Each tap writes into the shared mValueIdArr and mValueNameArr slots, recomputes which
 * values can still go together, refreshes price, stock and image through showFinalGoodsDetails,
 * and redraws every row. The quantity footer's plus and minus handlers clamp the count against the
 * purchase limit and the stock.
 */
package com.valvarel.citizencard.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.wallet.core.utils.support.ViewHelper;
import com.bumptech.glide.Glide;
import com.example.cycleviewpager.ADInfo;
import com.google.gson.Gson;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseActivity;
import com.valvarel.citizencard.activity.CitizenCommitCustomCardActivity;
import com.valvarel.citizencard.bean.CitizenGoodsIdBean;
import com.valvarel.citizencard.bean.shopping.ApiCartAdd;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenConstant;
import com.valvarel.citizencard.util.ImageConfig;
import com.valvarel.citizencard.view.FlowRadioGroup;
import com.valvarel.citizencard.view.ScrollListView;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;

import org.json.JSONObject;

public class CitizenGoodsSelectActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    /**
     * mTvLimitBuy is assigned twice in initView, and the second assignment wins, so this field
     * ends up pointing at the limit label inside the quantity footer.
     */
    private TextView mTvPrice, mTvSelectSpec, mTvLeftNum, mTvLimitBuy;
    private Button mBuy;
    private ImageView mIvBack, mIvIconPic;
    private TextView orderNum;
    /**
     * Stock of the item matched by the latest selection. It stays 0 until showFinalGoodsDetails
     * finds a match in one of its two maps.
     */
    private int mLeftNum;
    private LinearLayout llDisNum, llAddNum;
    private View mVDis, mV;
    private ScrollListView mListViewSpecs;
    private CitizenGoodsIdBean.ApiResultBean mApiResultBean;
    /**
     * One slot per spec row, indexed by row position. Each slot is null until a value in that row
     * is checked. Id slots hold "valueId_", so joining them in row order gives an idsMap key.
     */
    private String[] mValueIdArr, mValueNameArr;
    /**
     * Maps the joined value-id key of a full selection, such as "12_34_", to the item it names.
     */
    private Map<String, CitizenGoodsIdBean.ApiResultBean.ItemsBean> idsMap = new HashMap<>();
    /**
     * Maps "specId_valueId" to an item that contains that value. When several items share the
     * value, the last one indexed wins.
     */
    private Map<String, CitizenGoodsIdBean.ApiResultBean.ItemsBean> idsMapNomal = new HashMap<>();
    /**
     * Value ids of each item, in the item's own spec order, with one inner list per item.
     */
    private ArrayList<ArrayList<Integer>> mItems = new ArrayList<>();
    /**
     * Value ids still selectable after the latest tap. The list may hold duplicates, and only
     * membership is tested.
     */
    private ArrayList<Integer> mCanSelectedItems = new ArrayList<>();
    /**
     * Every distinct value id used by at least one item. Values missing from it are disabled on
     * every bind.
     */
    private ArrayList<Integer> mItemsList = new ArrayList<>();
    private CitizenGoodsIdBean.ApiResultBean.SpecsBean mSpecsBean;
    private CitizenGoodsIdBean.ApiResultBean.SpecsBean.ValuesBean mValuesBean;
    private StringBuffer mSbNoSelect, mSpecName;
    private TextView mTvAdd;
    /**
     * A limit of 0 means no limit: the label is hidden and daelAddCount lets the count grow up to
     * stock alone.
     */
    private int mNum, mLimitBuyNum;
    private String imgUrl;

    /**
     * True until the first value is checked. After that, getSpecValue also disables values missing
     * from mCanSelectedItems.
     */
    private boolean mIsClick = true;
    private MyAdapter mMyAdapter;
    private ArrayList<String> mCategoryNameList = new ArrayList<>();

    /**
     * 为 shopbuy 时直接跳转下单页，否则加入购物车
     */
    private String selectFlag = "shopbuy";

    /**
     * String forms of all value ids declared under the product's specs. initData rebuilds it on
     * each call.
     */
    List<String> bufStr = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_citizen_goods_select);

        //宽度铺满屏幕，高度自适应
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);

        // initView must run first, because initData writes into the footer views it creates and
        // reads their starting count.
        initView();
        initData();
        getCategoryNameList();
    }

    private void initView() {
        mTvLimitBuy = (TextView) findViewById(R.id.limit_count);
        mTvPrice = (TextView) findViewById(R.id.tv_title_price);
        mBuy = (Button) findViewById(R.id.btn_buy);
        mBuy.setOnClickListener(this);
        mIvBack = (ImageView) findViewById(R.id.iv_details_back);
        mIvBack.setOnClickListener(this);
        mV = findViewById(R.id.v);
        //设置透明
        ViewHelper.setAlpha(mV, 0);
        mV.setOnClickListener(this);
        mListViewSpecs = (ScrollListView) findViewById(R.id.listview_specs);
        mIvIconPic = (ImageView) findViewById(R.id.iv_pic);
        mIvIconPic.setOnClickListener(this);
        mTvSelectSpec = (TextView) findViewById(R.id.tv_select_spec);
        mTvLeftNum = (TextView) findViewById(R.id.tv_left_num);
        LayoutInflater inflator = LayoutInflater.from(this);
        // The footer is inflated against the list for layout params but not attached.
        // addFooterView with a false flag adds it as a non-selectable row below the spec rows.
        View buyCount = inflator.inflate(R.layout.buy_count, mListViewSpecs, false);
        mTvLimitBuy = (TextView) buyCount.findViewById(R.id.limit_count);
        orderNum = (TextView) buyCount.findViewById(R.id.tv_order_num);
        llDisNum = (LinearLayout) buyCount.findViewById(R.id.ll_dis_order_num);
        llAddNum = (LinearLayout) buyCount.findViewById(R.id.ll_add_order_num);
        mVDis = buyCount.findViewById(R.id.v_dis);
        mTvAdd = (TextView) buyCount.findViewById(R.id.tv_add);
        //初始化加减号
        llDisNum.setOnClickListener(this);
        llAddNum.setOnClickListener(this);
        mListViewSpecs.addFooterView(buyCount, null, false);
    }

    private void initData() {
        bufStr.clear();
        Intent Intent = getIntent();
        CitizenGoodsIdBean mbean = (CitizenGoodsIdBean) Intent
                .getSerializableExtra(CitizenConstant.CITIZEN_GOODSID_BEAN);

        // The intent value replaces the field default. If the extra is absent, getStringExtra
        // returns null and buyGoods takes the cart branch.
        selectFlag = Intent.getStringExtra("selectFlag");

        //获取服务器商品的详情
        mApiResultBean = mbean.getApiResult();
        // Both arrays are sized to the spec count, so row position N maps to slot N.
        mValueIdArr = new String[mApiResultBean.getSpecs().size()];
        mValueNameArr = new String[mApiResultBean.getSpecs().size()];
        List<CitizenGoodsIdBean.ApiResultBean.SpecsBean> spelist = mApiResultBean.getSpecs();


        if (spelist != null) {

            for (int i = 0; i < spelist.size(); i++) {
                for (CitizenGoodsIdBean.ApiResultBean.SpecsBean.ValuesBean bean : mApiResultBean.getSpecs().get(i).getValues()) {

                    bufStr.add(bean.getId() + "");

                }
            }
        }

        // Each key is built from the item's value ids, in its own spec order, keeping only ids
        // declared under the product's specs. For example, item specs with value ids 12 and 34
        // give "12_34_". A value id listed twice among the specs is appended once per listing.
        for (CitizenGoodsIdBean.ApiResultBean.ItemsBean itemsBean : mApiResultBean.getItems()) {
            String key = "";

            for (CitizenGoodsIdBean.ApiResultBean.ItemsBean.SpecsBean specsBean : itemsBean.getSpecs()) {

                for (int i = 0; i < bufStr.size(); i++) {

                    if (bufStr.get(i).equals(specsBean.getSpecValueId() + "")) {

                        key += (specsBean.getSpecValueId() + "") + "_";
                        String key_namel = (specsBean.getSpecId() + "") + "_" + (specsBean.getSpecValueId() + "");
                        // Indexes the single value on its own, so a partial selection can still
                        // show stock.
                        idsMapNomal.put(key_namel, itemsBean);
                    }
                }
            }
            idsMap.put(key, itemsBean);
        }

        // The adapter constructor fills mItems and mItemsList before the list binds any row.
        mMyAdapter = new MyAdapter(mContext, mApiResultBean);
        mListViewSpecs.setAdapter(mMyAdapter);
        // For example, a new price of 9.5 shows as "¥9.50".
        mTvPrice.setText("¥" + String.format("%.2f", mApiResultBean.getNewPrice()));
        mTvLeftNum.setText("库存" + mApiResultBean.getLeftNum() + "件");
        mLimitBuyNum = mApiResultBean.getLimitBuy();
        if (mLimitBuyNum == 0) {
            mTvLimitBuy.setVisibility(View.GONE);
        } else {
            mTvLimitBuy.setText("（每人限购" + mLimitBuyNum + "件）");
        }

        imgUrl = mApiResultBean.getImg() + ImageConfig.cardground;

        Glide.with(mContext).load(imgUrl)
                .placeholder(R.drawable.citizen_shape_defalute_gray).error(R.drawable.citizen_shape_defalute_gray)
                .into(mIvIconPic);


        // Reads the starting count from the footer layout's text, which must parse as an integer.
        // If that count already equals the limit or the product stock, the plus button starts out
        // greyed.
        int num = Integer.parseInt((String) orderNum.getText());
        boolean isNoLimited = (num == mLimitBuyNum || num == mApiResultBean.getLeftNum());
        if (isNoLimited) {
            setTvAddGray();
        }

    }

    @Override
    public void onClick(View v) {

        // The count is re-read from the footer text on every click, so the displayed number is the
        // single source of the quantity.
        mNum = Integer.parseInt(orderNum.getText().toString().trim());
        switch (v.getId()) {
            case R.id.ll_dis_order_num:
                dealDisCount(mNum);
                break;
            case R.id.ll_add_order_num:
                // mLeftNum is 0 until a selection matches an item, so this stock toast cannot fire
                // for a count of 1 or more before then. daelAddCount is called either way and
                // decides on its own whether to increment.
                if (mNum == mLeftNum) {
                    ToastUtils.showToast(mContext, "库存不足");
                } else if (mNum == mLimitBuyNum) {
                    ToastUtils.showToast(mContext, "已达最大限购数");
                }
                daelAddCount(mNum);
                break;
            case R.id.v:
            case R.id.iv_details_back:
                finish();
                // Passing 0 as the enter animation leaves only the exit animation running as the
                // screen closes.
                overridePendingTransition(0, R.anim.anim_marquee_out2);
                break;
            case R.id.iv_pic:
                Intent intent = new Intent(mContext, CItizenGoodsImageViewActivity.class);

                // The viewer receives a one-element list holding the image URL currently shown,
                // which may be a chosen item's image.
                List<ADInfo> infos = new ArrayList<ADInfo>();
                ADInfo adinfo = new ADInfo();
                adinfo.setUrl(imgUrl);
                infos.add(adinfo);
                intent.putExtra("infos", (Serializable) infos);
                startActivity(intent);
                break;
            case R.id.btn_buy:
                buyGoods(mNum);
                break;
            default:
                break;
        }
    }

    private void getCategoryNameList() {
        // Builds a prompt such as "请选择 颜色 尺码" from the spec names, in list order. It is called
        // once, from onCreate.
        for (int i = 0; i < mApiResultBean.getSpecs().size(); i++) {
            CitizenGoodsIdBean.ApiResultBean.SpecsBean specsBean = mApiResultBean.getSpecs().get(i);
            mCategoryNameList.add(specsBean.getName());
        }
        StringBuilder sb = new StringBuilder();
        sb.append("请选择");
        for (int j = 0; j < mCategoryNameList.size(); j++) {
            sb.append(" " + mCategoryNameList.get(j));
        }
        mTvSelectSpec.setText(sb.toString());
    }

    private void showFinalGoodsDetails(String getSpecId, String getId, String getSpecName) {
        // Joins the slots in row order. StringBuffer appends a null slot as "null", so only a
        // selection covering every spec can match an idsMap key. For example, ["12_", "34_"] gives
        // "12_34_".
        StringBuffer key = new StringBuffer();
        for (String s : mValueIdArr) {
            key.append(s);
        }
        CitizenGoodsIdBean.ApiResultBean.ItemsBean itemsBean = idsMap.get(key.toString());

        if (itemsBean == null) {

            // The #66 alpha makes the buy text about 40% opaque while no full item is matched.
            mBuy.setTextColor(Color.parseColor("#66FFFFFF"));

            imgUrl = mApiResultBean.getImg() + ImageConfig.cardground;

            // Falls back to the single tapped value. If it is found, mLeftNum takes that item's
            // stock, and isShowNamel makes showSelectedSpecs show only the tapped name. If it is
            // not found, isShowNamel keeps its previous value.
            CitizenGoodsIdBean.ApiResultBean.ItemsBean itemsBeanNomel = idsMapNomal.get(getSpecId + "_" + getId);

            if (itemsBeanNomel != null) {
                double price = itemsBeanNomel.getPrice();
                int leftNum = itemsBeanNomel.getLeftNum();
                mLeftNum = leftNum;

                mTvSelectSpec.setText("已选择 " + getSpecName);

                isShowNamel = true;
            }


        } else {
            isShowNamel = false;
            mBuy.setTextColor(Color.parseColor("#FFFFFF"));
            double price = itemsBean.getPrice();
            int leftNum = itemsBean.getLeftNum();
            mLeftNum = leftNum;

            mTvPrice.setText("¥" + String.format("%.2f", price));

            imgUrl = itemsBean.getImg() + ImageConfig.cardground;
            // Takes the smaller of the limit and the stock. For example, a limit of 5 with stock 3
            // gives 3, and a limit of 0 with stock 3 gives 0, which hides the label.
            int sub = mApiResultBean.getLimitBuy() > leftNum ? leftNum : mApiResultBean.getLimitBuy();

            mLimitBuyNum = sub;

            if (mLimitBuyNum == 0) {
                mTvLimitBuy.setVisibility(View.GONE);
            } else {
                // The label shows the product's limit, not the clamped value stored in
                // mLimitBuyNum.
                mTvLimitBuy.setText("（每人限购" + mApiResultBean.getLimitBuy() + "件）");
            }
            mTvLeftNum.setText("库存" + leftNum + "件");
        }


        // Reloads the image each time, so a partial selection switches back to the product image.
        Glide.with(mContext).load(imgUrl)
                .placeholder(R.drawable.citizen_shape_defalute_gray).error(R.drawable.citizen_shape_defalute_gray)
                .into(mIvIconPic);

        // Runs after the flag is set above, because it reads isShowNamel.
        showSelectedSpecs(getSpecName);
    }

    /**
     * Set by showFinalGoodsDetails and read by showSelectedSpecs to override the summary text.
     */
    private boolean isShowNamel = false;

    private void showSelectedSpecs(String getSpecName) {
        // A null name slot means that spec row has nothing checked. Its spec name is collected as
        // still to choose. For example, with only the first of two specs chosen, the text reads
        // "请选择 尺码".
        mSbNoSelect = new StringBuffer();
        for (int i = 0; i < mValueNameArr.length; i++) {
            if (mValueNameArr[i] == null) {
                mSbNoSelect.append(" " + mApiResultBean.getSpecs().get(i).getName());
            }
        }
        if (TextUtils.isEmpty(mSbNoSelect.toString())) {
            mSpecName = new StringBuffer();
            for (String s : mValueNameArr) {
                mSpecName.append(" " + s);
            }
            mTvSelectSpec.setText("已选择" + mSpecName);

        } else {
            mTvSelectSpec.setText("请选择" + mSbNoSelect);
        }

        // Overrides both texts above with the last tapped value alone.
        if (isShowNamel) {

            mTvSelectSpec.setText("已选择  " + getSpecName);
        }

    }

    private void buyGoods(int mNum) {
        // Same key construction as in showFinalGoodsDetails. Without a full match, itemsBeanBuy is
        // null and neither branch does anything.
        StringBuffer key = new StringBuffer();
        for (String s : mValueIdArr) {
            key.append(s);
        }
        CitizenGoodsIdBean.ApiResultBean.ItemsBean itemsBeanBuy = idsMap.get(key.toString());

        //shopbuy 时直接跳转至下单页，否则加入购物车


        if ("shopbuy".equals(selectFlag)) {

            if (itemsBeanBuy != null) {

                int leftNum = itemsBeanBuy.getLeftNum();
                // max_buy_count is the smaller of the limit and the stock. A limit of 0 therefore
                // passes 0.
                int sub = mApiResultBean.getLimitBuy() > leftNum ? leftNum : mApiResultBean.getLimitBuy();

                Intent intent = new Intent(mContext, CitizenCommitCustomCardActivity.class);
                intent.putExtra("max_buy_count", sub);
                intent.putExtra(CitizenConstant.BUY_COUNT, mNum);
                intent.putExtra(CitizenConstant.GOODS_ID, itemsBeanBuy.getGoodsId());
                intent.putExtra(CitizenConstant.ITEM_ID, itemsBeanBuy.getId());
                intent.putExtra(CitizenConstant.ITEM_PRICE, itemsBeanBuy.getPrice());
                intent.putExtra("express_money", mApiResultBean.getExpressMoney());

                intent.putExtra(CitizenConstant.FLAG, "1");

                startActivity(intent);

                // Closing this screen after starting the order screen removes it from the back
                // stack.
                finish();

            }

        } else {
            if (itemsBeanBuy != null) {
                HashMap<String, Object> params = new HashMap<>();
                // Sends the footer count and the matched item's id as the cart request body.
                params.put("count", mNum);
                params.put("itemId", itemsBeanBuy.getId());
                HttpRequest.getInstance().post("cart/add", params, new HttpRequest.ResponseListener() {
                    @Override
                    public void onResponse(String requestUrl, String response, Headers headers) {

                    }

                    @Override
                    public void onSuccess(Object object) {
                        if (!isFinishing()) {
                            try {
                                // The JSONObject constructor throws unless the response is a JSON
                                // object. The catch then skips the toast and finish, so the screen
                                // stays open.
                                new JSONObject(object.toString());
                                ApiCartAdd apicaradd = new Gson().fromJson(object.toString(), ApiCartAdd.class);

                                ToastUtils.showCToast(getApplicationContext(), apicaradd.getRetMsg());

                                //成功后

                                finish();
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // Skips UI work when the screen is closing or paused.
                        if (isFinishing() || isPause()) {
                            return;
                        }
                        hideProgressDialog();
                        ToastUtils.showCToast(getApplicationContext(), getResources().getString(R.string.error_tips));
                    }
                });
            }
        }
    }

    private void daelAddCount(int mNum) {
        // Does nothing until every spec row has a checked value.
        for (int i = 0; i < mValueNameArr.length; i++) {
            if (mValueNameArr[i] == null) {
                return;
            }
        }

        //判断是否存在库存
        if (mNum >= mApiResultBean.getLeftNum() || (mValueNameArr.length > 0 && mNum >= mLeftNum)) {//当达到库存时不操作

        } else {
            if (mLimitBuyNum != 0) {
                // At the limit, the plus button is greyed and the text is reset to the limit. The
                // greying is visual only: the button stays clickable, and this check is what holds
                // the count.
                if (mNum == mLimitBuyNum) {
                    setTvAddGray();
                    orderNum.setText(mLimitBuyNum + "");
                    return;

                } else {
                    // mNum is the parameter here, so the field set in onClick keeps the pre-click
                    // count. For example, with limit 3, item stock 5 and count 2, the count
                    // becomes 3, and the check below greys the plus button.
                    mNum += 1;
                    orderNum.setText(mNum + "");
                }

            } else {

                mNum += 1;
                orderNum.setText(mNum + "");
            }

        }
        boolean isNoLimited = (mNum == mLimitBuyNum || mNum == mApiResultBean.getLeftNum());
        if (isNoLimited) {
            setTvAddGray();
        }
        // A count above 1 gives the minus button its active colours.
        if (mNum > 1) {
            mVDis.setBackgroundColor(Color.parseColor("#999999"));
            llDisNum.setBackgroundColor(Color.parseColor("#EFF0F1"));
        }

    }

    private void dealDisCount(int mNum) {
        // The count never drops below 1. Going from 2 to 1 runs both blocks, ending with the minus
        // button greyed.
        if (mNum > 1) {
            mNum -= 1;
            orderNum.setText(mNum + "");
            mVDis.setBackgroundColor(Color.parseColor("#999999"));
            llDisNum.setBackgroundColor(Color.parseColor("#EFF0F1"));
        }
        if (mNum == 1) {
            mVDis.setBackgroundColor(Color.parseColor("#dedede"));
            llDisNum.setBackgroundColor(Color.parseColor("#FBFBFB"));
        }
        // With a limit of 0, no count is below it, so this step leaves the plus button as it was.
        if (mNum < mLimitBuyNum) {

            setTvAddNormal();
        }
    }

    /**
     * Only colours change. Clicks are still handled by daelAddCount.
     */
    private void setTvAddNormal() {
        llAddNum.setBackgroundColor(Color.parseColor("#EFF0F1"));
        mTvAdd.setBackgroundColor(Color.parseColor("#EFF0F1"));
        mTvAdd.setTextColor(Color.parseColor("#999999"));
    }

    private void setTvAddGray() {
        llAddNum.setBackgroundColor(Color.parseColor("#FBFBFB"));
        mTvAdd.setBackgroundColor(Color.parseColor("#FBFBFB"));
        mTvAdd.setTextColor(Color.parseColor("#dedede"));
    }

    /**
     * One row per spec. The value ids checked across all rows live in mSelectValueIdSet, which
     * survives row rebinding. The bean passed in is the activity's bean, held again under the same
     * field name.
     */
    public class MyAdapter extends BaseAdapter {

        private Context mContext;
        Set<Integer> mSelectValueIdSet = new HashSet<Integer>();
        CitizenGoodsIdBean.ApiResultBean mApiResultBean;

        public MyAdapter(Context context, CitizenGoodsIdBean.ApiResultBean apiResultBean) {
            mContext = context;
            mApiResultBean = apiResultBean;
            initItems();
        }

        @Override
        public int getCount() {
            // Returns 0 only when no bean is held. Otherwise it returns one row per spec.
            return mApiResultBean == null ? 0 : mApiResultBean.getSpecs().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ViewHolder holder;
            if (contentView == null) {
                holder = new ViewHolder();
                // Inflating with a null root is followed by reusing the holder's views through the
                // tag on recycled rows.
                contentView = LayoutInflater.from(CitizenGoodsSelectActivity.this).inflate(R.layout.specs_item, null);
                holder.specTitle = (TextView) contentView.findViewById(R.id.tv_spec_title);
                holder.radioGroup = (FlowRadioGroup) contentView.findViewById(R.id.radio_group);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            // The position tag is set on every bind, so a recycled view carries its current
            // position. The click handler uses that tag as the index into mValueIdArr and
            // mValueNameArr.
            holder.radioGroup.setTag(position);
            // Writes the activity's mSpecsBean field on each bind before filling the row.
            mSpecsBean = mApiResultBean.getSpecs().get(position);
            holder.specTitle.setText(mSpecsBean.getName());
            getSpecValue(holder, mSpecsBean, position);

            return contentView;
        }

        private void initItems() {

            //解析出所有的item
            for (int i = 0; i < mApiResultBean.getItems().size(); i++) {
                CitizenGoodsIdBean.ApiResultBean.ItemsBean bean = mApiResultBean.getItems().get(i);
                //将一个item中的所有valueId放到一个数组中
                ArrayList<Integer> list = new ArrayList<>();
                for (int j = 0; j < bean.getSpecs().size(); j++) {
                    list.add(bean.getSpecs().get(j).getSpecValueId());
                }
                mItems.add(list);
            }
            //取出所有的item
            getItemList();
        }

        private void getItemList() {
            if (mItems == null || mItems.size() == 0) {
                return;
            }
            // Flattens mItems into distinct value ids, kept in first-seen order.
            for (int i = 0; i < mItems.size(); i++) {
                final ArrayList<Integer> item = mItems.get(i);
                if (item != null) {
                    for (int j = 0; j < item.size(); j++) {
                        if (!mItemsList.contains(item.get(j))) {
                            mItemsList.add(item.get(j));
                        }
                    }
                }
            }
        }

        /**
         * 根据已选择checkbox 显示能共存的checkbox
         */
        private void canSelectedCheckBox(int valueId, int specId) {
            // First collects every value id of every item that contains the tapped value, that is,
            // the values that can go with it.
            mCanSelectedItems.clear();
            for (int i = 0; i < mItems.size(); i++) {
                ArrayList<Integer> integers = mItems.get(i);
                if (integers.contains(valueId)) {
                    for (int j = 0; j < integers.size(); j++) {
                        mCanSelectedItems.add(integers.get(j));
                    }
                }
            }

            //将同规格中没选中的 显示出来

            for (int j = 0; j < mApiResultBean.getSpecs().size(); j++) {
                List<CitizenGoodsIdBean.ApiResultBean.SpecsBean> lists = mApiResultBean.getSpecs();
                for (int k = 0; k < lists.size(); k++) {
                    List<CitizenGoodsIdBean.ApiResultBean.SpecsBean.ValuesBean> valueBean = lists.get(k).getValues();
                    for (int m = 0; m < valueBean.size(); m++) {

                        if (valueBean.get(m).getSpecId() == specId) {

                            mCanSelectedItems.add(valueBean.get(m).getId());
                        }
                    }

                }
            }


            //与当前所有item集合进行比较，除去当前项的所有不存在的所有item
            for (int n = 0; n < mCanSelectedItems.size(); n++) {
                if (!mItemsList.contains(mCanSelectedItems.get(n))) {
                    int id = mCanSelectedItems.get(n);

                    mCanSelectedItems.remove((Integer) id);
                    n = 0;
                }

            }

        }


        private void getSpecValue(final ViewHolder holder, CitizenGoodsIdBean.ApiResultBean.SpecsBean specsBean, int postion) {
            // Buttons are rebuilt from scratch on every bind, so checked and enabled states come
            // only from mSelectValueIdSet and the two id lists.
            holder.radioGroup.removeAllViews();
            for (int i = 0; i < specsBean.getValues().size(); i++) {
                final RadioButton radioButton = new RadioButton(mContext);
                radioButton.setBackgroundResource(R.drawable.good_test_myradio);
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                mValuesBean = specsBean.getValues().get(i);
                radioButton.setText(mValuesBean.getValue());
                //取消原生的样式
                radioButton.setButtonDrawable(android.R.color.transparent);
                radioButton.setTextColor(mContext.getResources().getColorStateList(R.color.selector_spec_checked));
                radioButton.setGravity(Gravity.NO_GRAVITY);
                radioButton.setTag(mValuesBean);
                // The checked state is restored before the listener is attached below, so neither
                // this call nor setCheckBoxEnable fires the selection handler.
                radioButton.setChecked(mSelectValueIdSet.contains(mValuesBean.getId()));

                holder.radioGroup.addView(radioButton);
                if (!mItemsList.contains(mValuesBean.getId())) {
                    setCheckBoxEnable(radioButton);
                }

                // After the first selection, values that cannot go with the last tapped value are
                // disabled and unchecked.
                if (!mIsClick && !mCanSelectedItems.contains(mValuesBean.getId())) {
                    setCheckBoxEnable(radioButton);
                }

                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Unchecking fires this listener too, but only a check is handled.
                        if (isChecked) {
                            final CitizenGoodsIdBean.ApiResultBean.SpecsBean.ValuesBean valuesBean =
                                    (CitizenGoodsIdBean.ApiResultBean.SpecsBean.ValuesBean) radioButton.getTag();
                            mValueIdArr[(int) holder.radioGroup.getTag()] = valuesBean.getId() + "" + "_";

                            mValueNameArr[(int) holder.radioGroup.getTag()] = valuesBean.getValue();


                            // Refreshes price, stock and image before compatibility is recomputed.
                            // This is the step that sets mLeftNum, which is read below.
                            showFinalGoodsDetails(valuesBean.getSpecId() + "", valuesBean.getId() + "", valuesBean.getValue() + "");
                            canSelectedCheckBox(((CitizenGoodsIdBean.ApiResultBean.SpecsBean.ValuesBean)
                                    radioButton.getTag()).getId(), ((CitizenGoodsIdBean.ApiResultBean.SpecsBean.ValuesBean)
                                    radioButton.getTag()).getSpecId());
                            // From here on, every bind filters buttons by mCanSelectedItems.
                            mIsClick = false;
                            // Clears every value of the tapped value's spec from the set, so each
                            // spec keeps at most one checked id.
                            for (int j = 0; j < mApiResultBean.getSpecs().size(); j++) {
                                List<CitizenGoodsIdBean.ApiResultBean.SpecsBean> lists = mApiResultBean.getSpecs();
                                for (int k = 0; k < lists.size(); k++) {
                                    List<CitizenGoodsIdBean.ApiResultBean.SpecsBean.ValuesBean> valueBean = lists.get(k).getValues();
                                    for (int m = 0; m < valueBean.size(); m++) {

                                        if (valueBean.get(m).getSpecId() == ((CitizenGoodsIdBean.ApiResultBean.SpecsBean.ValuesBean) radioButton.getTag()).getSpecId()) {

                                            mSelectValueIdSet.remove(valueBean.get(m).getId());
                                        }

                                    }

                                }
                            }

                            // Drops checked values from other rows that cannot go with the new
                            // choice.
                            Iterator<Integer> iterator = mSelectValueIdSet.iterator();
                            while (iterator.hasNext()) {
                                Integer next = iterator.next();
                                if (!mCanSelectedItems.contains(next)) {
                                    iterator.remove();
                                }
                            }

                            mSelectValueIdSet.add(valuesBean.getId());

                            //判断是否存在库存
                            if (mLeftNum > (Integer.parseInt(orderNum.getText().toString().trim()))) {
                                setTvAddNormal();
                            } else if (mLeftNum == 0) {//库存为0时不操作

                            } else {

                                orderNum.setText(mLeftNum + "");
                                setTvAddGray();
                            }
                            boolean isNoLimited = (mLimitBuyNum == Integer.parseInt(orderNum.getText().toString().trim()));

                            if (isNoLimited) {

                                setTvAddGray();
                            }

                            // Rebinds every row so checked and disabled states reflect the updated
                            // set and lists.
                            notifyDataSetChanged();//通知adapter
                        }
                    }
                });
            }
            // Counts the checked buttons in this row. If none is checked, the row's name slot is
            // cleared, so showSelectedSpecs and daelAddCount treat the spec as unselected.
            int unCheckIndexCount = 0;

            for (int k = 0; k < holder.radioGroup.getChildCount(); k++) {
                if (holder.radioGroup.getChildAt(k) instanceof RadioButton) {
                    RadioButton childView = (RadioButton) holder.radioGroup.getChildAt(k);
                    if (childView.isChecked()) {
                        ++unCheckIndexCount;
                    }
                }
            }
            if (unCheckIndexCount == 0) {
                mValueNameArr[postion] = null;
            }

        }

        /**
         * Greys, disables and unchecks the button.
         */
        public void setCheckBoxEnable(RadioButton radioButton) {
            radioButton.setTextColor(Color.GRAY);
            radioButton.setEnabled(false);
            radioButton.setChecked(false);
        }

        /**
         * Caches a row's title and radio group so a recycled row skips findViewById.
         */
        public class ViewHolder {
            public TextView specTitle;
            public FlowRadioGroup radioGroup;
        }
    }
}
