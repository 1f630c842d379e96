/*
 * Shows the legs of one transfer plan in a list, next to a pager of plan summaries built from the
 * JSON in the "results" intent extra. The "position" extra picks the plan whose legs first fill
 * busLinePlanInfoList, and it also picks the pager's starting page. Each summary page shows the
 * plan's text and up to four line names, and dots mark the current page. Swiping replaces the
 * list's adapter with one over the newly selected plan, so the list and the pager stay on the same
 * plan.
 */
package com.valvarel.citizencard.activity.bus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.bus.BusLinePlanInfoAdapter;
import com.valvarel.citizencard.bean.bus.TransferPlanResults;
import com.valvarel.citizencard.bean.bus.TransferPlanResults.TransferInfo.TransferDetail;
import com.valvarel.citizencard.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

//换乘方案信息
public class BusLinePlanInfoActivity extends Activity implements OnClickListener {
	Context mContext;
	TransferPlanResults collList;
	/**
	 * Index of the chosen plan, used only for the first list contents; page changes do not update
	 * it.
	 */
	int pos;
	ImageView busSaveBack;//返回
	ListView busLinePlanInfoList;//线路详情第一页列表
	BusLinePlanInfoAdapter busLinePlanInfoAdapter;
	BusLinePlanInfoViewPagerAdapter busLinePlanInfoViewPagerAdapter;
	ViewPager busLinePlanInfoViewPager;//线路详情ViewPager
	List<View> list;
	private ImageView[] tips;//指示圆点
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_line_plan_info);
		mContext=BusLinePlanInfoActivity.this;
		collList=new Gson().fromJson(getIntent().getStringExtra("results"), TransferPlanResults.class);
		pos=getIntent().getIntExtra("position", 0);
		busLinePlanInfoList=(ListView) findViewById(R.id.busLinePlanInfoList);
		busLinePlanInfoViewPager=(ViewPager) findViewById(R.id.busLinePlanInfoViewPager);
		busSaveBack=(ImageView) findViewById(R.id.busSaveBack);
		busSaveBack.setTag("busSaveBack");
		busSaveBack.setOnClickListener(this);
		// pos must index an existing plan, or get throws before any page is built.
		busLinePlanInfoAdapter=new BusLinePlanInfoAdapter(mContext, collList.getApiResult().get(pos).getList());
		// Reads the first leg, so the chosen plan needs at least one leg.
		LogUtil.e("zsw", "aa="+collList.getApiResult().get(pos).getList().get(0).getUp());
		busLinePlanInfoList.setAdapter(busLinePlanInfoAdapter);

		//动态添加fragment。加载viewpager
		list=new ArrayList<View>();
		// One summary page per plan; unlike the details screen, these pages hold no leg list of
		// their own.
		for (int i = 0; i < collList.getApiResult().size(); i++) {
			View view= LayoutInflater.from(mContext).inflate(R.layout.bus_line_plan_info_fragment, null);
			TextView busLinePlanLine1=(TextView) view.findViewById(R.id.busLinePlanLine1);
			ImageView busLinePlanImage1=(ImageView) view.findViewById(R.id.busLinePlanImage1);
			TextView busLinePlanLine2=(TextView) view.findViewById(R.id.busLinePlanLine2);
			ImageView busLinePlanImage2=(ImageView) view.findViewById(R.id.busLinePlanImage2);
			TextView busLinePlanLine3=(TextView) view.findViewById(R.id.busLinePlanLine3);
			ImageView busLinePlanImage3=(ImageView) view.findViewById(R.id.busLinePlanImage3);
			TextView busLinePlanLine4=(TextView) view.findViewById(R.id.busLinePlanLine4);
			ImageView busLinePlanImage4=(ImageView) view.findViewById(R.id.busLinePlanImage4);
			TextView busLinePlanContent=(TextView) view.findViewById(R.id.busLinePlanContent);
			busLinePlanContent.setText(collList.getApiResult().get(i).getProgName());

			busLinePlanLine1.setVisibility(View.GONE);
			busLinePlanImage1.setVisibility(View.GONE);
			busLinePlanLine2.setVisibility(View.GONE);
			busLinePlanImage2.setVisibility(View.GONE);
			busLinePlanLine3.setVisibility(View.GONE);
			busLinePlanImage3.setVisibility(View.GONE);
			busLinePlanLine4.setVisibility(View.GONE);
			busLinePlanImage4.setVisibility(View.GONE);

			// Only legs with empty walk text count as rides; for example, legs ride, walk, ride,
			// walk, ride give three rides and fill Line1 to Line3.
			List<TransferDetail> allDetail=collList.getApiResult().get(i).getList();
			List<TransferDetail> lineDetail=new ArrayList<TransferDetail>();
			for (int k = 0; k < allDetail.size(); k++) {
				if (allDetail.get(k).getWalk().equals("")) {
					lineDetail.add(allDetail.get(k));
				}	
			}
			// Ride j fills slot j+1, and the image before that slot shows from the second ride on;
			// rides past the fourth reach default and are dropped.
			for (int j = 0; j < lineDetail.size(); j++) {
				switch (j) {
				case 0:
					if (lineDetail.get(j).getLineName().length()>0) {
						busLinePlanLine1.setText(lineDetail.get(j).getLineName());
						busLinePlanLine1.setVisibility(View.VISIBLE);
					}
					break;
				case 1:
					if (lineDetail.get(j).getLineName().length()>0) {
						busLinePlanLine2.setText(lineDetail.get(j).getLineName());
						busLinePlanLine2.setVisibility(View.VISIBLE);
						busLinePlanImage1.setVisibility(View.VISIBLE);
					}
					break;

				case 2:
					if (lineDetail.get(j).getLineName().length()>0) {
						busLinePlanLine3.setText(lineDetail.get(j).getLineName());
						busLinePlanLine3.setVisibility(View.VISIBLE);
						busLinePlanImage2.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					if (lineDetail.get(j).getLineName().length()>0) {
						busLinePlanLine4.setText(lineDetail.get(j).getLineName());
						busLinePlanLine4.setVisibility(View.VISIBLE);
						busLinePlanImage3.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
			}
			list.add(view);
		}
		//加载圆点布局
		LinearLayout.LayoutParams layoutParams;
		ViewGroup group = (ViewGroup) findViewById(R.id.busLinePlanInfoViewGroup);
		tips = new ImageView[list.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LayoutParams(20, 20));
			imageView.setBackgroundColor(0xff00ff00);
			imageView.setScaleType(ScaleType.CENTER_INSIDE);
			tips[i] = imageView;

			// The starting dot is set here because the listener below is attached after
			// setCurrentItem and misses the first page.
			if (i == getIntent().getIntExtra("position", 0)) {
				tips[i].setBackgroundResource(R.drawable.bus_line_plan_info_oval);
			} else {
				tips[i].setBackgroundResource(R.drawable.bus_line_plan_info_unoval);
			}

			layoutParams = new LinearLayout.LayoutParams(new LayoutParams(20, 20));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			group.setBackgroundColor(Color.TRANSPARENT);
			group.addView(imageView, layoutParams);
		}
		busLinePlanInfoViewPagerAdapter=new BusLinePlanInfoViewPagerAdapter(mContext, list);
		busLinePlanInfoViewPager.setAdapter(busLinePlanInfoViewPagerAdapter);
		busLinePlanInfoViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
		busLinePlanInfoViewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setImageBackground(position);
				// A fresh adapter over the selected plan's legs makes the list follow the pager;
				// the pager's prebuilt views are left as they are.
				busLinePlanInfoAdapter=new BusLinePlanInfoAdapter(mContext, collList.getApiResult().get(position).getList());
				// Logs the first leg of plan 0, whichever page is selected.
				LogUtil.e("zsw", "aa="+collList.getApiResult().get(0).getList().get(0).getUp());
				busLinePlanInfoList.setAdapter(busLinePlanInfoAdapter);
				busLinePlanInfoAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}	
	/**
	 * Highlights only the dot at selectItems; an out-of-range index leaves every dot unselected.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i==selectItems) {
				tips[i].setBackgroundResource(R.drawable.bus_line_plan_info_oval);
			}else{
				tips[i].setBackgroundResource(R.drawable.bus_line_plan_info_unoval);
			}
		}
	}
	//viewpager数据加载器
	class BusLinePlanInfoViewPagerAdapter extends PagerAdapter{
		Context mContext;
		List<View> list;
		BusLinePlanInfoViewPagerAdapter(Context context,List<View> list){
			this.mContext=context;
			this.list=list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by their own view objects, so matching is by identity.
			return arg0==arg1;
		}
		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			// Detaches the prebuilt view so that a later instantiateItem can attach it again.
			view.removeView(list.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Attaches the view made in onCreate and returns that same view as the key.
			view.addView(list.get(position));
			return list.get(position);
		}

	}
	@Override
	public void onClick(View v) {
		// busSaveBack is the only view using this listener, and its tag is set before
		// registration.
		if (v.getTag().equals("busSaveBack")) {
			finish();
		}
	}
}
