/*
 * Shows a list of card backs, each with a name, a price with two decimals and an image sized to
 * half the screen width, and lets the user pick one. The selection lives in each bean's
 * showRedBorder flag. A click on an image sets that flag on its row alone through setOtherNotRed.
 * notifyDataSetChanged then rebinds every row, so getView redraws each border from the flags.
 */
package com.valvarel.citizencard.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenCustomDownCardBean;
import com.valvarel.citizencard.view.GlideRoundTransform;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.List;

public class CitizenBackCardAdapter extends BaseAdapter {
    private List<CitizenCustomDownCardBean> backCardList;
    private Context mContext;
    /**
     * Recomputed from the display on every getView call and read right after being set.
     */
    int screenWidth = 0;

    public CitizenBackCardAdapter(List<CitizenCustomDownCardBean> backCardList, Context mContext) {
        this.backCardList = backCardList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return backCardList == null ? 0 : backCardList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a view is inflated and its children cached in a ViewHolder tag only
        // when convertView is null, and later binds reuse that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.citizen_item_custom_card_down, null);
            holder.tvCardName = convertView.findViewById(R.id.tv_item_card_name);
            holder.tvCardPrice = convertView.findViewById(R.id.tv_item_custom_card_price);
            holder.ivCustomCard = convertView.findViewById(R.id.iv_item_custom_card_down);
            holder.redBorder = convertView.findViewById(R.id.rl_back_card_red_border);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CitizenCustomDownCardBean cardBean = backCardList.get(position);
        holder.tvCardName.setText(cardBean.cardName);
        // cardPrice is parsed as a double and printed with two decimals in the default locale,
        // e.g. "12.5" becomes "12.50"; a non-numeric value throws NumberFormatException.
        holder.tvCardPrice.setText(String.format("%.2f", Double.valueOf(cardBean.cardPrice)));
        // A fixed image-style query string is appended to the stored URL before loading.
        String backImgUrl = cardBean.backImgUrl + "?x-oss-process=style/720_390";

        //拿到窗口管理器
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        screenWidth =  wm.getDefaultDisplay().getWidth();
        // Full width, with a height of half the display width: on a 1080-pixel-wide display the
        // image is 540 pixels tall.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 2);
        holder.ivCustomCard.setLayoutParams(layoutParams);
        // A failed load shows the default card image instead.
        Glide.with(mContext).load(backImgUrl).error(R.drawable.citizen_default_img).transform(new BitmapTransformation[]{new GlideRoundTransform(mContext, 10)}).into(holder.ivCustomCard);

        // Both branches set a background, so a recycled view never keeps the previous row's
        // border.
        if (cardBean.showRedBorder) {
            holder.redBorder.setBackground(mContext.getResources().getDrawable(R.drawable.bg_back_card_red_border));
        } else {
            holder.redBorder.setBackground(mContext.getResources().getDrawable(R.drawable.bg_back_card_transparent_border));
        }

        holder.ivCustomCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(mContext, "您选择了第" + (position + 1) + "张图片");
                // Marks only this row as selected, then the full refresh repaints every border.
                setOtherNotRed(position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setOtherNotRed(int position) {
        // After the loop only the clicked index is true; e.g. with three cards and position 1 the
        // flags become false, true, false.
        for (int j = 0; j < backCardList.size(); j++) {
            CitizenCustomDownCardBean cardBean = backCardList.get(j);
            if (j == position) {
                cardBean.showRedBorder = true;
            } else {
                cardBean.showRedBorder = false;
            }
        }
    }

    public class ViewHolder {
        public TextView tvCardName, tvCardPrice;
        public ImageView ivCustomCard;
        public RelativeLayout redBorder;
    }
}
