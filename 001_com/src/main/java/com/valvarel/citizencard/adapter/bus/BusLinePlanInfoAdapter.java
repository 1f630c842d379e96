/*
 * Shows the steps of one transfer plan as list rows, each either a walking step or a ride with
 * boarding stop, route and alighting stop. getView inflates a new row on every call and picks the
 * walking or riding block by whether the step's ride text is empty. For ride rows it hides the
 * dashed connector above the first row and the line below the last. It also counts earlier rides
 * to alternate the route styling, so consecutive rides look different.
 */
package com.valvarel.citizencard.adapter.bus;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.bus.TransferPlanResults;

import java.util.List;

/**
 * 功能：公交换乘详细信息适配器
 */
public class BusLinePlanInfoAdapter extends BaseAdapter {

    /**
     * Created once from the constructor's context and reused for every row.
     */
    LayoutInflater inflater;
    /**
     * Counts the ride legs before the row being bound, so the alternating colours follow
     * position and stay the same when rows are drawn again while scrolling.
     */
    int flag;
    /**
     * Used to read colour resources when styling ride rows.
     */
    Context mContext;

    public BusLinePlanInfoAdapter(Context context, List<TransferPlanResults.TransferInfo.TransferDetail> listItem) {
        mContext = context;
        flag = 0;
        inflater = LayoutInflater.from(context);
        this.listDetail = listItem;
        // listItem must not be null; this toString call would throw, as would getCount later.
        Log.e("-------------",listItem.toString()+"");
    }

    /**
     * The code treats index 0 as the plan's first step and the last index as its final step.
     */
    List<TransferPlanResults.TransferInfo.TransferDetail> listDetail;

    @Override
    public int getCount() {
        // No null check here, so the list must be set before the list view first asks for a count.
        return listDetail.size();
    }

    @Override
    public Object getItem(int position) {

        // getItem and getItemId return fixed values, so callers read the steps from listDetail
        // rather than through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row starts
        // from the layout's default visibilities. The branches below only change what differs from
        // those defaults.
        View view = inflater.inflate(R.layout.bus_line_plan_info_item, null);
        LinearLayout busLinePlanInfoFirst, busLinePlanInfoCenter;
        RelativeLayout busLinePlanInfoLeft,
                busLinePlanInfoFirstTop, busLinePlanInfoFirstCenter, busLinePlanInfoFirstBottom,
                busLinePlanInfoCenterTop, busLinePlanInfoCenterCenter, busLinePlanInfoCenterBottom;
        TextView busLinePlanInfoTopLine1, busLinePlanInfoContent1, busLinePlanInfoContent3,
                busLinePlanInfoContentMyLocal, busLinePlanInfoStartOrEndStation,
                busLinePlanInfoStartOrEndStationTop, busLinePlanInfoStartOrEndStationBottom,
                busLinePlanInfoTopLine3, busLinePlanInfoStation1, busLinePlanInfoStation11,
                busLinePlanInfoStation33, busLinePlanInfoStation3, busLinePlanInfoStationTop1,
                busLinePlanInfoStationBottom1, busLinePlanInfoStationCenterLine, busLinePlanInfoStationTop3,
                busLinePlanInfoStationBottom3, busLinePlanInfoStationTopContent, busLinePlanInfoStationCenterContent,
                busLinePlanInfoStationBottomContent;
        ImageView busLinePlanInfoPerson1, busLinePlanInfoPerson3, bus_line_plan_info_bus;

        busLinePlanInfoFirst = (LinearLayout) view.findViewById(R.id.busLinePlanInfoFirst);
        busLinePlanInfoCenter = (LinearLayout) view.findViewById(R.id.busLinePlanInfoCenter);

        busLinePlanInfoLeft = (RelativeLayout) view.findViewById(R.id.busLinePlanInfoLeft);
        busLinePlanInfoFirstTop = (RelativeLayout) view.findViewById(R.id.busLinePlanInfoFirstTop);
        busLinePlanInfoFirstCenter = (RelativeLayout) view.findViewById(R.id.busLinePlanInfoFirstCenter);
        busLinePlanInfoFirstBottom = (RelativeLayout) view.findViewById(R.id.busLinePlanInfoFirstBottom);

        busLinePlanInfoTopLine1 = (TextView) view.findViewById(R.id.busLinePlanInfoTopLine1);
        busLinePlanInfoContent1 = (TextView) view.findViewById(R.id.busLinePlanInfoContent1);
        busLinePlanInfoContent3 = (TextView) view.findViewById(R.id.busLinePlanInfoContent3);
        busLinePlanInfoContentMyLocal = (TextView) view.findViewById(R.id.busLinePlanInfoContentMyLocal);
        busLinePlanInfoStartOrEndStation = (TextView) view.findViewById(R.id.busLinePlanInfoStartOrEndStation);
        busLinePlanInfoStartOrEndStationTop = (TextView) view.findViewById(R.id.busLinePlanInfoStartOrEndStationTop);
        busLinePlanInfoStartOrEndStationBottom = (TextView) view.findViewById(R.id.busLinePlanInfoStartOrEndStationBottom);
        busLinePlanInfoTopLine3 = (TextView) view.findViewById(R.id.busLinePlanInfoTopLine3);

        busLinePlanInfoPerson1 = (ImageView) view.findViewById(R.id.busLinePlanInfoPerson1);
        busLinePlanInfoPerson3 = (ImageView) view.findViewById(R.id.busLinePlanInfoPerson3);

        busLinePlanInfoCenterTop = (RelativeLayout) view.findViewById(R.id.busLinePlanInfoCenterTop);
        busLinePlanInfoCenterCenter = (RelativeLayout) view.findViewById(R.id.busLinePlanInfoCenterCenter);
        busLinePlanInfoCenterBottom = (RelativeLayout) view.findViewById(R.id.busLinePlanInfoCenterBottom);

        busLinePlanInfoStation1 = (TextView) view.findViewById(R.id.busLinePlanInfoStation1);
        busLinePlanInfoStation11 = (TextView) view.findViewById(R.id.busLinePlanInfoStation11);
        busLinePlanInfoStation33 = (TextView) view.findViewById(R.id.busLinePlanInfoStation33);
        bus_line_plan_info_bus = (ImageView) view.findViewById(R.id.bus_line_plan_info_bus);
        busLinePlanInfoStation3 = (TextView) view.findViewById(R.id.busLinePlanInfoStation3);

        busLinePlanInfoStationTop1 = (TextView) view.findViewById(R.id.busLinePlanInfoStationTop1);
        busLinePlanInfoStationBottom1 = (TextView) view.findViewById(R.id.busLinePlanInfoStationBottom1);
        busLinePlanInfoStationCenterLine = (TextView) view.findViewById(R.id.busLinePlanInfoStationCenterLine);
        busLinePlanInfoStationTop3 = (TextView) view.findViewById(R.id.busLinePlanInfoStationTop3);
        busLinePlanInfoStationBottom3 = (TextView) view.findViewById(R.id.busLinePlanInfoStationBottom3);
        busLinePlanInfoStationTopContent = (TextView) view.findViewById(R.id.busLinePlanInfoStationTopContent);
        busLinePlanInfoStationCenterContent = (TextView) view.findViewById(R.id.busLinePlanInfoStationCenterContent);
        busLinePlanInfoStationBottomContent = (TextView) view.findViewById(R.id.busLinePlanInfoStationBottomContent);

        //步行
        if (listDetail.get(position).getRide().length() == 0) {
            //步行
            busLinePlanInfoFirstTop.setVisibility(View.GONE);
            // An empty ride string marks a walking step: only the first block is shown, without
            // its top and centre parts. The walk text goes into the third content field on a white
            // background, and getRide must not be null.
            busLinePlanInfoFirst.setVisibility(View.VISIBLE);
            busLinePlanInfoCenter.setVisibility(View.GONE);
            busLinePlanInfoFirstCenter.setVisibility(View.GONE);
            // The + "" turns the walk value into a String; a null value would show as the text
            // null rather than throw.
            busLinePlanInfoContent3.setText(listDetail.get(position).getWalk() + "");
            view.setBackgroundColor(Color.WHITE);
        } else {
            // Ride rows use the divider colour as background, which sets them apart from the white
            // walking rows.
            view.setBackgroundColor(mContext.getResources().getColor(R.color.myBigDevide));
            //搭车
            busLinePlanInfoFirst.setVisibility(View.GONE);
            busLinePlanInfoCenter.setVisibility(View.VISIBLE);
            busLinePlanInfoStationTop1.setVisibility(View.VISIBLE);
            busLinePlanInfoStationTop1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // The top connector gets the dashed drawable on every ride row; the first row hides it
            // again just below.
            busLinePlanInfoStationTop1.setBackgroundResource(R.drawable.bus_line_dash_line);
            busLinePlanInfoCenterTop.setVisibility(View.VISIBLE);
            busLinePlanInfoStationBottom3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            busLinePlanInfoLeft.setVisibility(View.VISIBLE);
            // Boarding stop, route name and alighting stop fill the three text lines of the ride
            // block.
            busLinePlanInfoStationTopContent.setText(listDetail.get(position).getUp() + "");
            busLinePlanInfoStationCenterContent.setText(listDetail.get(position).getRide() + "");
            busLinePlanInfoStationBottomContent.setText(listDetail.get(position).getDown() + "");

            // The first step hides the connector above it and the last step hides the line below
            // it, so the drawing starts and ends at the plan's ends. Because of the else, a
            // one-step plan only gets the first case.
            if (position == 0) {
                busLinePlanInfoStationTop1.setVisibility(View.INVISIBLE);
                busLinePlanInfoStation11.setVisibility(View.VISIBLE);
            } else if (position == listDetail.size() - 1) {
                busLinePlanInfoStation33.setVisibility(View.VISIBLE);
                busLinePlanInfoStationBottom3.setVisibility(View.INVISIBLE);
            }
            // Counts the ride steps before this position. For example, with steps walk, ride,
            // walk, ride, position 3 gets flag 1 because only position 1 is a ride, and position 1
            // gets flag 0.
            flag = 0;
            for (int i = 0; i < position; i++) {
                if (listDetail.get(i).getRide().length() != 0) {
                    flag++;
                }
            }
            // Even counts (the first, third and later odd-numbered rides) get green line colours
            // and green stop circles. Odd counts only change the bus icon and keep the layout's
            // default colours.
            if (flag % 2 == 0) {
                bus_line_plan_info_bus.setImageResource(R.drawable.bus_line_plan_info_green);
                busLinePlanInfoStationBottom1.setBackgroundColor(mContext.getResources().getColor(R.color.myBusLinePlanLineGreen));
                busLinePlanInfoStationCenterLine.setBackgroundColor(mContext.getResources().getColor(R.color.myBusLinePlanLineGreen));
                busLinePlanInfoStationTop3.setBackgroundColor(mContext.getResources().getColor(R.color.myBusLinePlanLineGreen));
                busLinePlanInfoStation33.setBackgroundResource(R.drawable.bus_line_plan_info_start);
                busLinePlanInfoStation1.setBackgroundResource(R.drawable.bus_line_plan_info_stroke_green);
                busLinePlanInfoStation3.setBackgroundResource(R.drawable.bus_line_plan_info_stroke_green);
            } else {
                bus_line_plan_info_bus.setImageResource(R.drawable.bus_line_plan_info_bus);

            }
            flag++;
        }


        // Nothing is cached, so a row scrolled back into view is inflated and filled again from
        // listDetail.
        return view;
    }
}
