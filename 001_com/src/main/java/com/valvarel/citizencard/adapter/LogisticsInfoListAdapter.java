/*
 * Draws one step of a logistics timeline for each LogisticsData. The type decides which marker dot
 * shows, which connector lines are drawn and the text colors, and the time is shown as a formatted
 * date string. Type 1 uses the red dot and red text with no line above. Type 3 uses the gray dot
 * with no line below, and type 2 uses the gray dot with lines on both sides.
 */
package com.valvarel.citizencard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.LogisticsInfoBean;
import com.valvarel.citizencard.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LogisticsInfoListAdapter extends BaseListAdapter<LogisticsInfoBean.LogisticsDetail.LogisticsData> {
    List<LogisticsInfoBean> data;
    Context context;

    public LogisticsInfoListAdapter(Context context, List datalist, int item_shangjia_recommend) {
        super(context, datalist, item_shangjia_recommend);
        this.data = datalist;
        this.context = context;
    }

    @Override
    protected void setData(final int pos, View convertView, LogisticsInfoBean.LogisticsDetail.LogisticsData data_one) {
    	
    	LinearLayout ll_top_line = getViewFromHolder(convertView,R.id.ll_top_line);
    	LinearLayout ll_bottom_line = getViewFromHolder(convertView,R.id.ll_bottom_line);
     	LinearLayout ll_gray_oval = getViewFromHolder(convertView,R.id.ll_gray_oval);
    	LinearLayout ll_red_oval = getViewFromHolder(convertView,R.id.ll_red_oval);
    	TextView tv_content = getViewFromHolder(convertView,R.id.tv_content);
    	TextView tv_time = getViewFromHolder(convertView,R.id.tv_time);
    	// A new formatter is made for each bind. It uses the device's default time zone, so the
    	// same timestamp can show different clock times on devices in other zones.
    	SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	
    	// A type outside 1 to 3 changes nothing, so the row keeps whatever its recycled view
    	// showed last.
    	switch (data_one.getType()) {
    	case 1:
    		 LogUtil.e("zsw", "type1");
    		ll_red_oval.setVisibility(View.VISIBLE);
    		ll_gray_oval.setVisibility(View.GONE);
    		// INVISIBLE hides the line but keeps its space in the layout, unlike GONE.
    		ll_top_line.setVisibility(View.INVISIBLE);
    		ll_bottom_line.setVisibility(View.VISIBLE);
    		
    		tv_content.setTextColor(Color.parseColor("#f53b37"));
    		tv_time.setTextColor(Color.parseColor("#f53b37"));
    		tv_content.setText(data_one.getContext());
    		// getTime must be epoch milliseconds written as digits, because parseLong throws
    		// otherwise. For example, "0" is 1970-01-01 00:00:00 UTC, shifted into the device's
    		// zone.
    		tv_time.setText(sDateFormat.format(new Date(Long.parseLong(data_one.getTime()))));
			break;
			
		case 2:
			LogUtil.e("zsw", "type2");
			ll_red_oval.setVisibility(View.GONE);
			ll_gray_oval.setVisibility(View.VISIBLE);
			// A middle step shows both lines, linking it to the rows above and below.
			ll_top_line.setVisibility(View.VISIBLE);
			ll_bottom_line.setVisibility(View.VISIBLE);
			
			tv_content.setTextColor(Color.parseColor("#333333"));
    		tv_time.setTextColor(Color.parseColor("#999999"));
    		tv_content.setText(data_one.getContext());
    		tv_time.setText(sDateFormat.format(new Date(Long.parseLong(data_one.getTime()))));
			
			break;
			
		case 3:
			LogUtil.e("zsw", "type3");
			ll_red_oval.setVisibility(View.GONE);
			ll_gray_oval.setVisibility(View.VISIBLE);
			ll_top_line.setVisibility(View.VISIBLE);
			// Only the line below is hidden here, the reverse of type 1.
			ll_bottom_line.setVisibility(View.INVISIBLE);
			
			tv_content.setTextColor(Color.parseColor("#333333"));
    		tv_time.setTextColor(Color.parseColor("#999999"));
    		tv_content.setText(data_one.getContext());
    		tv_time.setText(sDateFormat.format(new Date(Long.parseLong(data_one.getTime()))));
			
			break;

		default:
			break;
		}
    	

    }
}
