/*
 * Loads the list of card designs from citizen/card/category, shows each with its cover image and
 * price in a ListView, and returns the one the user picks to the calling activity. initData posts
 * the request. On success the handler hides the dialog, parserResult appends one bean per element
 * of apiResult to customCardList, and the adapter is refreshed. Tapping a card image stores its
 * index in mPosition, marks only that bean for a red border and enables the confirm text. Confirm
 * puts the chosen bean in the result as a Serializable extra and finishes with RESULT_OK. After a
 * network error, reHttp runs initData again.
 */
package com.valvarel.citizencard.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenCustomDownCardBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenConstant;
import com.valvarel.citizencard.view.GlideRoundTransform;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.xutils.common.util.DensityUtil;
import org.json.JSONArray;
import org.json.JSONObject;

public class CitizenCustomBackCardActivity extends BaseNetActivity {
    /**
     * Shared backing list: the adapter reads it directly and confirm picks from it by mPosition;
     * parserResult only appends to it.
     */
    private List<CitizenCustomDownCardBean> customCardList = new ArrayList<>();
    private ListView mCardDownListView;
    private CitizenBackCardAdapter1 adapter;
    private TextView tvConfirm;
    private ImageView ivBack;
    private Context mContext;
    /**
     * Index of the last tapped card. Confirm reads it only after it has been enabled, and only a
     * card tap enables it, so a tap always sets this index first.
     */
    private int mPosition;
    private boolean selectOK = false;

    /**
     * Any message hides the progress dialog; success and errors other than 1003 send empty message
     * 0 here.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_card_down_list);
        mContext = this;
        // Moves the no-network error view down by 51dp, converted to pixels by DensityUtil.
        setErrorNoNetWorkMarginTop(DensityUtil.dip2px(51));
        mCardDownListView = findViewById(R.id.lv_custom_card_down);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("定制卡片");
        ivBack = findViewById(R.id.iv_back);
        tvConfirm = findViewById(R.id.tv_save_or_confirm);
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText("确定");
        // Confirm starts grey, disabled and unclickable, and stays that way until a card is
        // tapped.
        tvConfirm.setTextColor(Color.parseColor("#FFCCCCCC"));
        tvConfirm.setClickable(false);
        tvConfirm.setEnabled(false);
        initData();
        if (adapter == null) {
            adapter = new CitizenBackCardAdapter1();
        }
        // The adapter reads customCardList itself, so after parsing a notifyDataSetChanged call is
        // enough to show the new cards.
        mCardDownListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        initListener();
    }

    @Override
    public void reHttp() {
        initData();
    }

    /**
     * 初始化数据,获取定制卡片列表
     */
    private void initData() {
        showProgressDialog();
        String url = "citizen/card/category";
        HttpRequest.getInstance().post(url, new HashMap<String, Object>(), new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if (isFinishing()) {
                    finish();
                }
                // The dialog is hidden before parsing, so it closes even when parsing fails in its
                // catch.
                handler.sendEmptyMessage(0);
                parserResult(object.toString());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (!isFinishing()) {
                    // errorCode 1003 switches to the no-network view and hides the dialog
                    // directly. Any other code shows a toast and hides the dialog only while the
                    // page is neither finishing nor paused.
                    if (errorCode == 1003) {
                        setErrorNoNetWorkVisiable();
                        hideProgressDialog();
                    } else {
                        if (isFinishing() || isPause()) {
                            return;
                        }
                        ToastUtils.showToast(mContext, R.string.error_tips);
                        handler.sendEmptyMessage(0);
                    }
                }
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }
        });
    }

    /**
     * 解析返回数据
     * @param json 参数
     */
    private void parserResult(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String retState = jsonObject.optString("retState");
            String retCode = jsonObject.optString("retCode");
            String retMsg = jsonObject.optString("retMsg");
            // Each card's amt becomes the price and expressMoney the postage. Every bean starts
            // with showRedBorder false, so a loaded list has nothing selected. retCode 9999 opens
            // the login screen and closes this page.
            if(retState.equals("SUCCESS") && retCode.equals("0000")){
                // 返回的数据不为空时, 给相关参数信息赋值
                JSONArray apiResult = jsonObject.optJSONArray("apiResult");
                for (int i = 0; i < apiResult.length(); i++) {
                    JSONObject card = apiResult.getJSONObject(i);
                    int id = card.optInt("id");
                    String name = card.optString("name");
                    double price = card.optDouble("amt"); // 价格
                    double expressMoney = card.optDouble("expressMoney");   // 邮费
                    String backImgUrl = card.optString("backImgUrl");

                    CitizenCustomDownCardBean cardBean = new CitizenCustomDownCardBean(id,name, price, backImgUrl,expressMoney, false);
                    customCardList.add(cardBean);
                }
            } else if ("9999".equals(retCode)) {
                // 这里直接跳转到登陆界面
                ToastUtils.showToast(mContext, retMsg);
                startActivity(new Intent(mContext, CitizenLoginActivity.class));
                finish();
            } else {
                ToastUtils.showToast(mContext, retMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        // 设置后退按钮的监听
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 设置确定按钮的监听
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The bean at the tapped position goes into the result under
                // Custom_Back_Card_Bean_Key, where the calling activity can read it back.
                CitizenCustomDownCardBean cardBean = customCardList.get(mPosition);
                Bundle bundle = new Bundle();
                bundle.putSerializable(CitizenConstant.Custom_Back_Card_Bean_Key, cardBean);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }


    /**
     * 定制卡片列表Adapter
     */
    public class CitizenBackCardAdapter1 extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count is the list size, or 0 if the list is null.
            return customCardList == null ? 0 : customCardList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A holder is made only when a row is inflated and is kept in the view's tag. A
            // recycled row reuses it, so every field below is set again for the current position.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(mContext, R.layout.citizen_item_custom_card_down, null);
                holder.tvCardName = view.findViewById(R.id.tv_item_card_name);
                holder.tvCardPrice = view.findViewById(R.id.tv_item_custom_card_price);
                holder.ivCustomCard = view.findViewById(R.id.iv_item_custom_card_down);
                holder.redBorder = view.findViewById(R.id.rl_back_card_red_border);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            CitizenCustomDownCardBean cardBean = customCardList.get(i);
            holder.tvCardName.setText(cardBean.cardName);
            // Formats the price with two decimals, so 25.5 shows as "25.50".
            holder.tvCardPrice.setText(String.format("%.2f", cardBean.cardPrice));  // 保留两位小数

            // 动态加载封面图片
            String backUrl = cardBean.backImgUrl + "?x-oss-process=style/720_390";
            // A fixed query string is appended to the stored image URL. The grey shape shows while
            // the image loads and if it fails, and the corners are rounded with radius 6.
            Glide.with(mContext).load(backUrl)
                    .placeholder(R.drawable.citizen_card_shape_defalute_gray)
                    .error(R.drawable.citizen_card_shape_defalute_gray)
                    .transform(new GlideRoundTransform(mContext, 6))
                    .fitCenter().into(holder.ivCustomCard);
            // 判断是否选中
            if (cardBean.showRedBorder) {   // 选择出来
                holder.redBorder.setBackground(mContext.getResources().getDrawable(R.drawable.bg_back_card_red_border));
            } else {
                holder.redBorder.setBackground(mContext.getResources().getDrawable(R.drawable.bg_back_card_transparent_border));
            }
            // 给卡片图片设置点击监听
            holder.ivCustomCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap stores the index, clears every other bean's border flag, redraws the
                    // list and turns confirm dark and usable.
                    mPosition = i;
                    setOtherNotRed(i);
                    notifyDataSetChanged();
                    tvConfirm.setTextColor(Color.parseColor("#ff333333"));
                    tvConfirm.setEnabled(true);
                    tvConfirm.setClickable(true);
                }
            });
            return view;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        private void setOtherNotRed(int i) {
            for (int j = 0; j < customCardList.size(); j++) {
                CitizenCustomDownCardBean cardBean = customCardList.get(j);
                if (j == i) {   // 位置相同, 说明选中
                    cardBean.showRedBorder = true;
                } else {
                    cardBean.showRedBorder = false;
                }
            }
        }

        /**
         * Holds the four row views looked up once per inflated row, so binding a row does not call
         * findViewById again.
         */
        public class ViewHolder {
            public TextView tvCardName;
            public TextView tvCardPrice;
            public ImageView ivCustomCard;
            public RelativeLayout redBorder;
        }
    }

}
