/*
 * Binds a bus line's stations to list rows, drawing each one's order circle, connecting lines,
 * name, any buses near it and whether the user follows it. getView reuses rows through a
 * ViewHolder. It then styles the row as the start, the end or an in-between entry, fills the car
 * area, and finally sets the follow icon. Because rows are recycled, each step sets the views it
 * owns again on every bind. Items whose station name is empty are drawn as car slots between
 * stations rather than as stations. notifyDataSetChanged(ListView, int) rebinds one visible row in
 * place through the same getView.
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
import com.valvarel.citizencard.bean.bus.BusFliperBean;
import com.valvarel.citizencard.bean.bus.BusLineInfoBean;
import com.valvarel.primarylibrary.view.verticalbanner.VerticalBannerView;

import java.util.ArrayList;
import java.util.List;

public class BusLineInfoAdapterNew extends BaseAdapter {

    private Context mContext;
    private List<BusLineInfoBean.BusLineInfoItem> listItem;

    public BusLineInfoAdapterNew(List<BusLineInfoBean.BusLineInfoItem> listItem, Context context) {
        super();
        this.listItem = listItem;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but the binding methods index listItem directly, so it must
        // be non-null once any row is drawn.
        return listItem == null ? 0 : listItem.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position rather than the station item, so station data has to be read
        // from listItem.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the XML root's layout parameters are ignored. The
            // holder is stored in the tag so a recycled row skips the findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bus_line_info_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position 0 is styled as the start and the last index as the end; everything between is
        // an ordinary station or a car slot. With a single item, position 0 is both and is treated
        // as the start.
        if (position == 0 || position == listItem.size() - 1) {
            setFirstAndLastStationInfo(viewHolder, position == 0 ? true : false);
        } else {
            setOtherStationInfo(viewHolder, position);
        }
        // Car info runs after the station styling, so it has the final say on
        // mSingleCarInfoLayout, which setOtherStationInfo also toggles.
        setMulitCarInfo(viewHolder, position);
        // Runs last. For named stations it decides between the follow icon and the plain icon,
        // while car slots keep the hidden mNormalStation set earlier.
        setFavoriteInfo(viewHolder, position);
        return convertView;
    }

    /**
     * 设置首末站信息
     *
     * @param holder         对象
     * @param isFirstStation 是否为首站
     */
    private void setFirstAndLastStationInfo(ViewHolder holder, boolean isFirstStation) {
        int index = 0;
        if (isFirstStation) {
            index = 0;
        } else {

            index = listItem.size() - 1;
        }
        // The start hides the line above its circle and the end hides the line below, so the drawn
        // route stops at the two terminals.
        holder.mTopLine.setVisibility(isFirstStation ? View.INVISIBLE : View.VISIBLE);
        holder.mBottomLine.setVisibility(isFirstStation ? View.VISIBLE : View.INVISIBLE);
        // Terminals show a start or end character on a coloured background instead of an order
        // number.
        holder.mStationIndex.setText(isFirstStation ? "起" : "终");
        holder.mStationIndex.setTextColor(Color.WHITE);
        holder.mStationIndex.setVisibility(View.VISIBLE);
        holder.mStationIndex.setBackgroundResource(isFirstStation ? R.drawable.bus_line_station_start : R.drawable.bus_line_station_end);
        holder.mStationName.setText(listItem.get(index).getStationName() + "");
        // Terminals never show the has-car marker; the single-car area is left to setMulitCarInfo.
        holder.mHasCarIdentify.setVisibility(View.GONE);
    }

    /**
     * 设置其他站信息
     *
     * @param holder   对象
     * @param position 下标
     */
    private void setOtherStationInfo(ViewHolder holder, int position) {
        // Background, text colour and both lines are reset first, because a recycled row may have
        // been a terminal with one line hidden and white text.
        holder.mStationIndex.setBackgroundResource(R.drawable.bus_line_info_stroke);
        holder.mStationIndex.setTextColor(mContext.getResources().getColor(R.color.myBusHightDark));
        holder.mTopLine.setVisibility(View.VISIBLE);
        holder.mBottomLine.setVisibility(View.VISIBLE);
        // A non-empty name marks a real station, and an empty name marks a slot between stations
        // that holds buses travelling there. getStationName must not be null, since length() is
        // called on it.
        if (listItem.get(position).getStationName().length() > 0) {
            holder.mStationName.setText(listItem.get(position).getStationName() + "");
            holder.mStationIndex.setVisibility(View.VISIBLE);
            // Shows the station's order value from the data, not its list position; the + "" turns
            // the value into a String for setText.
            holder.mStationIndex.setText(listItem.get(position).getOrd() + "");
            // Hidden here, but setMulitCarInfo runs afterwards and sets this layout again from the
            // bus count.
            holder.mSingleCarInfoLayout.setVisibility(View.INVISIBLE);
            holder.mHasCarIdentify.setVisibility(View.GONE);
        } else {
            holder.mStationName.setText("");
            // Car slots hide the order circle and show the has-car marker. mNormalStation is
            // hidden, so the follow column stays empty unless setFavoriteInfo shows
            // mFavoriteStation.
            holder.mStationIndex.setVisibility(View.INVISIBLE);
            holder.mSingleCarInfoLayout.setVisibility(View.VISIBLE);
            holder.mHasCarIdentify.setVisibility(View.VISIBLE);
            holder.mNormalStation.setVisibility(View.GONE);
        }
    }

    /**
     * 设置车辆信息（单车显示，多车轮播）
     *
     * @param holder   对象
     * @param position 下标
     */
    private void setMulitCarInfo(ViewHolder holder, int position) {
        // Copies each bus's car number and next-station distance into banner beans;
        // getBusInfoResponses must not be null. For example, an entry with two buses gives a
        // two-item list and selects the rotating banner below.
        List<BusFliperBean> getdataList = new ArrayList<>();
        for (int i = 0; i < listItem.get(position).getBusInfoResponses().size(); i++) {
            BusFliperBean busFliperBean = new BusFliperBean();
            String carNo = listItem.get(position).getBusInfoResponses().get(i).getCarNo();
            String carState = listItem.get(position).getBusInfoResponses().get(i).getNextStationDistance();
            busFliperBean.setName(carNo);
            busFliperBean.setDistance(carState);
            getdataList.add(busFliperBean);
        }

        // Exactly one bus shows static text. A banner still running from an earlier bind of this
        // recycled row is stopped before being hidden.
        if (getdataList.size() == 1) {
            holder.mSingleCarInfoLayout.setVisibility(View.VISIBLE);
            holder.mSingleCarNo.setText(getdataList.get(0).getName());
            holder.mSingleCarState.setText(getdataList.get(0).getDistance());
            holder.mMoreCarView.setVisibility(View.GONE);
            if (holder.mMoreCarView.isStart())
                holder.mMoreCarView.stop();
        } else if (getdataList.size() > 1) {
            holder.mSingleCarInfoLayout.setVisibility(View.GONE);
            holder.mMoreCarView.setVisibility(View.VISIBLE);
            // A new adapter is built on every bind, replacing the one from whatever position the
            // recycled row showed before, and then the banner is started.
            BusFlipperAdapter busFlipperAdapter = new BusFlipperAdapter(getdataList, mContext);
            holder.mMoreCarView.setAdapter(busFlipperAdapter);
            holder.mMoreCarView.start();
        } else {
            // No buses: both car views are hidden, the banner as INVISIBLE so it still keeps its
            // space in the layout.
            holder.mMoreCarView.setVisibility(View.INVISIBLE);
            holder.mSingleCarInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置关注站点信息
     *
     * @param holder   对象
     * @param position 下标
     */
    private void setFavoriteInfo(ViewHolder holder, int position) {
        //设置关注站
        holder.mFavoriteStation.setVisibility(listItem.get(position).isCollFlag() ? View.VISIBLE : View.GONE);
        // For named stations, exactly one of the follow icon and the plain icon ends up visible;
        // for empty names, mNormalStation keeps the value set earlier in the bind.
        if (listItem.get(position).getStationName().length() > 0) {
            //设置普通站点
            holder.mNormalStation.setVisibility(listItem.get(position).isCollFlag() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 关注站操作改变该布局icon（不用刷新整个页面）
     *
     * @param listView ListView对象
     * @param position 下标
     */
    public void notifyDataSetChanged(ListView listView, int position) {
        /**得到第一个可显示控件的位置，position值从0开始 */
        int firstItemPosition = listView.getFirstVisiblePosition();
        /** 得到最后一个可显示控件的位置 */
        int lastItemPosition = listView.getLastVisiblePosition();
        /**估算得到所要更新的控件的位置 */
        if (position >= firstItemPosition && position <= lastItemPosition) {
            /**得到要更新的item的view */
            View view = listView.getChildAt(position - firstItemPosition);
            /**调用Adapter.getView重新为Item填充控件中的内容 */
            getView(position, view, listView);
        }
    }


    /**
     * Caches the row's views so a recycled row is rebound without new findViewById lookups; one is
     * built for each inflated row in getView.
     */
    public class ViewHolder {
        //站点布局，包括第一站 中间站点 最后一站
        public TextView mTopLine;//上边线
        public TextView mBottomLine;//下边线
        public TextView mStationIndex;//站点序号 (1 2 3 4 ) 起 终
        public ImageView mHasCarIdentify;//站点是否有车标识
        public TextView mStationName;//站点名称

        //有车站点布局
        public RelativeLayout mCarStateLayout;//有车站点布局
        /**
         * Rotates through the buses when more than one is listed for this entry; it is started and
         * stopped by setMulitCarInfo.
         */
        public VerticalBannerView mMoreCarView;//轮播的布局控件，多个车辆显示
        public LinearLayout mSingleCarInfoLayout;//单个布局车辆信息布局
        public TextView mSingleCarNo;//单个布局车辆车牌号
        public TextView mSingleCarState;//单个布局当前站点情况

        //是否关注站
        public ImageView mFavoriteStation;//是否关注站
        public ImageView mNormalStation;//普通站点

        /**
         * Looks up every view from the inflated row. An id missing from the layout leaves that
         * field null, and it fails on first use.
         */
        public ViewHolder(View convertView) {
            //站点布局
            mCarStateLayout = (RelativeLayout) convertView.findViewById(R.id.rl_car_state_container);//有车站点布局
            mMoreCarView = (VerticalBannerView) convertView.findViewById(R.id.view_multiple_car);//多个轮播
            mSingleCarInfoLayout = (LinearLayout) convertView.findViewById(R.id.lv_one_car_container);//单个车辆布局
            mSingleCarNo = (TextView) convertView.findViewById(R.id.tv_one_car_no);//单个车辆车牌号
            mSingleCarState = (TextView) convertView.findViewById(R.id.tv_one_car_state);//单个布局当前站点状况
            mTopLine = (TextView) convertView.findViewById(R.id.tv_bus_line_top);//上边线
            mBottomLine = (TextView) convertView.findViewById(R.id.bus_line_bottom);//下边线
            mStationIndex = (TextView) convertView.findViewById(R.id.tv_station_index);//在第几站
            mHasCarIdentify = (ImageView) convertView.findViewById(R.id.iv_has_car_identify);//站点标识
            mStationName = (TextView) convertView.findViewById(R.id.tv_bus_line_name);//站点名字

            mFavoriteStation = (ImageView) convertView.findViewById(R.id.iv_favorite_staton);//关注站点图标
            mNormalStation = (ImageView) convertView.findViewById(R.id.iv_normal_staton);//普通站点图标

        }
    }
}
