/*
 * Shows the transfer plans from the JSON in the "results" intent extra as swipeable pages, one
 * page per plan, starting at the page given by the "position" extra. onCreate parses the JSON with
 * Gson and builds every page view up front. Each page holds the plan's leg list, its summary text
 * and up to four line names joined by images. It then builds a matching row of indicator dots. The
 * inner pager adapter only attaches and detaches those prebuilt views, and the page-change
 * listener keeps the dots in step with the visible page.
 */
package com.valvarel.citizencard.activity.bus;

import android.app.Activity;
import android.content.Context;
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

//换乘方案详情
public class BusLinePlanDetailsActivity extends Activity implements OnClickListener {
	Context mContext;
	ImageView busSaveBack;//返回
	String results = "{\"retState\":\"SUCCESS\",\"retCode\":\"0000\",\"apiResult\":[{\"list\":[{\"lineName\":\"公交153路\",\"walk\":\"\",\"ride\":\"乘坐7站\",\"down\":\"在 长诚浪板 下车\",\"up\":\"公交153路(夏桥小学) 上车\"},{\"lineName\":\"\",\"walk\":\"步行100米 换乘\",\"ride\":\"\",\"down\":\"\",\"up\":\"\"},{\"lineName\":\"公交9路\",\"walk\":\"\",\"ride\":\"乘坐20站\",\"down\":\"在 长虹大桥 下车\",\"up\":\"公交9路(长诚浪板) 上车\"}],\"progName\":\"换乘1次/乘坐27站/步行100米\"},{\"list\":[{\"lineName\":\"公交153路\",\"walk\":\"\",\"ride\":\"乘坐3站\",\"down\":\"在 夏桥 下车\",\"up\":\"公交153路(夏桥小学) 上车\"},{\"lineName\":\"\",\"walk\":\"换乘\",\"ride\":\"\",\"down\":\"\",\"up\":\"\"},{\"lineName\":\"公交123路\",\"walk\":\"\",\"ride\":\"乘坐11站\",\"down\":\"在 黎明清境 下车\",\"up\":\"公交123路(夏桥) 上车\"},{\"lineName\":\"\",\"walk\":\"换乘\",\"ride\":\"\",\"down\":\"\",\"up\":\"\"},{\"lineName\":\"公交9路\",\"walk\":\"\",\"ride\":\"乘坐13站\",\"down\":\"在 长虹大桥 下车\",\"up\":\"公交9路(黎明清境) 上车\"}],\"progName\":\"换乘2次/乘坐27站/步行0米\"},{\"list\":[{\"lineName\":\"公交153路\",\"walk\":\"\",\"ride\":\"乘坐6站\",\"down\":\"在 金阳路黄浦江路 下车\",\"up\":\"公交153路(夏桥小学) 上车\"},{\"lineName\":\"\",\"walk\":\"换乘\",\"ride\":\"\",\"down\":\"\",\"up\":\"\"},{\"lineName\":\"陆家区域226路\",\"walk\":\"\",\"ride\":\"乘坐1站\",\"down\":\"在 长诚浪板 下车\",\"up\":\"陆家区域226路(金阳路黄浦江路) 上车\"},{\"lineName\":\"\",\"walk\":\"步行100米 换乘\",\"ride\":\"\",\"down\":\"\",\"up\":\"\"},{\"lineName\":\"公交9路\",\"walk\":\"\",\"ride\":\"乘坐20站\",\"down\":\"在 长虹大桥 下车\",\"up\":\"公交9路(长诚浪板) 上车\"}],\"progName\":\"换乘2次/乘坐27站/步行100米\"}],\"retMsg\":\"查询换乘信息 成功\"}";
	/**
	 * Parsed plan data: getApiResult holds one entry per plan, and each entry's getList holds that
	 * plan's legs in travel order.
	 */
	TransferPlanResults collList;
	ListView busLinePlanInfoList;//线路详情第一页列表
	BusLinePlanInfoAdapter busLinePlanInfoAdapter;
	BusLinePlanInfoViewPagerAdapter busLinePlanInfoViewPagerAdapter;
	ViewPager busLinePlanInfoViewPager;//线路详情ViewPager
	List<View> list;
	int pos;//当前点击的需要显示详情的公交线路
	/**
	 * One dot per page, at the same index as the page in list; after onCreate only
	 * setImageBackground changes them.
	 */
	private ImageView[] tips;//指示圆点
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_line_plan_details);
		mContext=BusLinePlanDetailsActivity.this;
		// The "results" extra is the only data source here; Gson returns null for a missing extra,
		// so everything below needs it present.
		collList=new Gson().fromJson(getIntent().getStringExtra("results"), TransferPlanResults.class);
		LogUtil.e("zsw", "results="+getIntent().getStringExtra("results"));
		busLinePlanInfoList=(ListView) findViewById(R.id.busLinePlanInfoList);
		busLinePlanInfoViewPager=(ViewPager) findViewById(R.id.busLinePlanInfoViewPager);
		// Keeps up to five pages on either side attached, so for short plan lists the prebuilt
		// views are seldom detached and re-added.
		busLinePlanInfoViewPager.setOffscreenPageLimit(5);
		busSaveBack=(ImageView) findViewById(R.id.busSaveBack);
		// onClick identifies the back button by this tag, so the tag is set before the listener is
		// registered.
		busSaveBack.setTag("busSaveBack");
		busSaveBack.setOnClickListener(this);
		//动态添加fragment。加载viewpager
		list=new ArrayList<View>();
		// Every page is built now rather than on demand; list index i equals plan index i, which
		// the dots and the "position" extra rely on.
		for (int i = 0; i < collList.getApiResult().size(); i++) {
			View view= LayoutInflater.from(mContext).inflate(R.layout.bus_line_plan_details_fragment, null);
			ListView lv=(ListView) view.findViewById(R.id.busLinePlanInfoList);
			// Each page gets its own adapter over that plan's legs; the field is overwritten on
			// each pass, so after the loop it refers to the last plan's adapter.
			busLinePlanInfoAdapter=new BusLinePlanInfoAdapter(mContext, collList.getApiResult().get(i).getList());
			lv.setAdapter(busLinePlanInfoAdapter);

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

			// All four name slots and three connecting images start hidden, and the loop below
			// reveals only the ones a ride leg fills.
			busLinePlanLine1.setVisibility(View.GONE);
			busLinePlanImage1.setVisibility(View.GONE);
			busLinePlanLine2.setVisibility(View.GONE);
			busLinePlanImage2.setVisibility(View.GONE);
			busLinePlanLine3.setVisibility(View.GONE);
			busLinePlanImage3.setVisibility(View.GONE);
			busLinePlanLine4.setVisibility(View.GONE);
			busLinePlanImage4.setVisibility(View.GONE);

			// Legs with an empty walk text count as rides, while walking or transfer legs carry
			// text there; for example, legs ride, walk, ride leave two entries in lineDetail.
			List<TransferDetail> allDetail=collList.getApiResult().get(i).getList();
			List<TransferDetail> lineDetail=new ArrayList<TransferDetail>();
			for (int k = 0; k < allDetail.size(); k++) {
				if (allDetail.get(k).getWalk().equals("")) {
					lineDetail.add(allDetail.get(k));
				}	
			}
			// Ride j fills name slot j+1 and, from the second ride on, also shows the image before
			// that slot, so two rides show Line1, Image1 and Line2. A fifth or later ride falls to
			// default and is not shown, and an empty line name leaves its slot hidden.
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
		// The dot array is sized from the built pages, so there is exactly one dot per plan.
		tips = new ImageView[list.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LayoutParams(20, 20));
			imageView.setBackgroundColor(0xff00ff00);
			imageView.setScaleType(ScaleType.CENTER_INSIDE);
			tips[i] = imageView;

			// The starting page's dot is drawn selected here because the listener is attached only
			// after setCurrentItem, so it never reports that first page; a position outside the
			// page range leaves every dot unselected.
			if (i == getIntent().getIntExtra("position", 0)) {
				tips[i].setBackgroundResource(R.drawable.bus_line_plan_info_oval);
			} else {
				tips[i].setBackgroundResource(R.drawable.bus_line_plan_info_unoval);
			}

			// Sizes are in pixels: each dot is 20 by 20 with a margin of 5 on each side.
			layoutParams = new LinearLayout.LayoutParams(new LayoutParams(20, 20));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			group.addView(imageView, layoutParams);
		}
		busLinePlanInfoViewPagerAdapter=new BusLinePlanInfoViewPagerAdapter(mContext, list);
		busLinePlanInfoViewPager.setAdapter(busLinePlanInfoViewPagerAdapter);
		busLinePlanInfoViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
		busLinePlanInfoViewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setImageBackground(position);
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
	 * Marks the dot at selectItems as selected and every other dot as unselected; an index outside
	 * tips leaves them all unselected.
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
			// Page keys are the views themselves, so a page matches its key only by identity.
			return arg0==arg1;
		}
		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			// Detaching the same prebuilt view lets instantiateItem add it again later, since a
			// view that still has a parent cannot be added to another.
			view.removeView(list.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Reuses the view built in onCreate for this position instead of inflating a new one,
			// and returns it as the page key.
			view.addView(list.get(position));
			return list.get(position);
		}

	}
	@Override
	public void onClick(View v) {
		// Only busSaveBack registers this listener, so the tag compared here is the string set in
		// onCreate.
		if (v.getTag().equals("busSaveBack")) {
			finish();
		}
	}
}
