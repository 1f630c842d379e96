/*
 * Binds a list of bus route stations to ListView rows, each drawn with a connecting line, an index
 * badge and the station name. getView reuses rows through a ViewHolder kept in the view tag. It
 * sends the first and last positions to setFirstAndLastStationInfo and every other position to
 * setOtherStationInfo. The adapter keeps the caller's list by reference and reads it on every
 * bind. notifyDataSetChanged(ListView, int) rebinds one on-screen row in place instead of
 * refreshing the whole list.
 */
package com.valvarel.citizencard.adapter.bus;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.bus.OpenBusLineBean;
import com.valvarel.primarylibrary.view.verticalbanner.VerticalBannerView;

import java.util.List;

/**
 * 线路详情的adapter
 */
public class OpenBusLineInfoAdapter extends BaseAdapter {

    private List<OpenBusLineBean.ApiResultBean> listItem;

    private Context mContext;

    public OpenBusLineInfoAdapter(List<OpenBusLineBean.ApiResultBean> listItem, Context mContext) {
        this.listItem = listItem;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the bind methods, which index listItem directly, are
        // not asked for any row.
        return listItem == null ? 0 : listItem.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the station bean, so callers needing station data must
        // index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created only when a row is first inflated, so findViewById runs once per
        // row view rather than on every scroll.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bus_line_info_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position 0 is the start and size-1 the end. With one station, position 0 matches both
        // tests and is drawn as a start because true is passed. With two stations, row 0 is the
        // start and row 1 is the end, and no middle rows exist.
        if (0 == (position) || (listItem.size() - 1) == position) {
            setFirstAndLastStationInfo(viewHolder, 0 == (position));
        } else {
            setOtherStationInfo(viewHolder, position);
        }
        return convertView;
    }

    /**
     * 设置首尾站信息
     *
     * @param holder         布局
     * @param isFirstStation 是否是首站
     */
    private void setFirstAndLastStationInfo(ViewHolder holder, boolean isFirstStation) {
        int stationInfoPosition = isFirstStation ? 0 : listItem.size() - 1;
        // The line above the first stop and the line below the last are hidden so the route line
        // begins and ends at the terminals.
        holder.mTopLine.setVisibility(isFirstStation ? View.INVISIBLE : View.VISIBLE);
        holder.mBottomLine.setVisibility(isFirstStation ? View.VISIBLE : View.INVISIBLE);
        holder.mStationIndex.setText(isFirstStation ? "起" : "终");
        holder.mStationIndex.setTextColor(Color.WHITE);
        holder.mStationIndex.setVisibility(View.VISIBLE);
        holder.mLeftMargin.setVisibility(View.VISIBLE);
        holder.mStationIndex.setBackgroundResource(isFirstStation ?
                R.drawable.bus_line_station_start : R.drawable.bus_line_station_end);
        // Concatenating with an empty string turns the name into text, and a null name shows as
        // "null".
        holder.mStationName.setText("" + listItem.get(stationInfoPosition).getName());
        holder.mHasCarIdentify.setVisibility(View.GONE);
        holder.mCarStateLayout.setVisibility(View.GONE);
    }

    /**
     * Resets visibility, badge drawable and colour on every call because a recycled row may still
     * carry terminal styling. For example, order 5 shows "5" in an outlined badge.
     */
    private void setOtherStationInfo(ViewHolder holder, int position) {
        holder.mStationIndex.setBackgroundResource(R.drawable.bus_line_info_stroke);
        holder.mStationIndex.setTextColor(mContext.getResources().getColor(R.color.myBusHightDark));
        holder.mTopLine.setVisibility(View.VISIBLE);
        holder.mBottomLine.setVisibility(View.VISIBLE);
        holder.mSingleCarInfoLayout.setVisibility(View.VISIBLE);
        holder.mLeftMargin.setVisibility(View.VISIBLE);
        holder.mCarStateLayout.setVisibility(View.GONE);

        // The name, badge number and the hiding of the car views are applied only when the name is
        // non-empty.
        if (listItem.get(position).getName().length() > 0) {
            holder.mStationName.setText("" + listItem.get(position).getName());
            holder.mStationIndex.setVisibility(View.VISIBLE);
            holder.mStationIndex.setText("" + listItem.get(position).getOrder());
            holder.mSingleCarInfoLayout.setVisibility(View.GONE);
            holder.mHasCarIdentify.setVisibility(View.GONE);
        }
    }


    /**
     * Caches the row's child views once per inflated row. Only some of these fields are written by
     * this adapter's bind methods.
     */
    public class ViewHolder {
        public LinearLayout mLeftMargin;
        public RelativeLayout mCarStateLayout;
        public VerticalBannerView mMoreCarView;
        public LinearLayout mSingleCarInfoLayout;
        public TextView mSingleCarNo;
        public TextView mSingleCarState;
        public TextView mTopLine;
        public TextView mBottomLine;
        public TextView mStationIndex;
        public ImageView mHasCarIdentify;
        public TextView mStationName;
        public ImageView mFavoriteStation;
        public ImageView mNormalStation;

        public ViewHolder(View convertView) {
            mLeftMargin = convertView.findViewById(R.id.ll_left_margin);
            mCarStateLayout = convertView.findViewById(R.id.rl_car_state_container);
            mMoreCarView = convertView.findViewById(R.id.view_multiple_car);
            mSingleCarInfoLayout = convertView.findViewById(R.id.lv_one_car_container);
            mSingleCarNo = convertView.findViewById(R.id.tv_one_car_no);
            mSingleCarState = convertView.findViewById(R.id.tv_one_car_state);
            mTopLine = convertView.findViewById(R.id.tv_bus_line_top);
            mBottomLine = convertView.findViewById(R.id.bus_line_bottom);
            mStationIndex = convertView.findViewById(R.id.tv_station_index);
            mHasCarIdentify = convertView.findViewById(R.id.iv_has_car_identify);
            mStationName = convertView.findViewById(R.id.tv_bus_line_name);
            mFavoriteStation = convertView.findViewById(R.id.iv_favorite_staton);
            mNormalStation = convertView.findViewById(R.id.iv_normal_staton);
        }
    }

    public void notifyDataSetChanged(ListView listView, int position) {
        // Only rows between the first and last visible positions have a child view. For example,
        // with rows 5 to 12 on screen, position 7 maps to child index 2, and position 3 is skipped
        // because it has no view to update.
        int visiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        // 重新绘制数据
        if (position >= visiblePosition && position <= lastVisiblePosition) {
            // 获取更新的view
            View view = listView.getChildAt(position - visiblePosition);
            // 重新更新绘制这个view
            getView(position, view, listView);
        }

    }
}
