package com.example.cycleviewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager. In cycle mode the views hold one copy of the last banner before the first and one
 * of the first after the last, so the pages wrap round; positions handed to the listener are
 * indexes into those views (banner i is at position i + 1, and so are its copies). With wheel on it turns a page every
 * setTime milliseconds; the dots below show the banner on screen.
 */
public class CycleViewPager extends Fragment {

	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private final List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private ImageCycleViewListener listener;
	private boolean isCycle;
	private boolean isWheel;
	private int time = 5000;
	private int currentPosition;
	private CycleViewPagerHandler handler;

	private final Runnable wheelRunnable = new Runnable() {
		@Override
		public void run() {
			if (isWheel && getActivity() != null && imageViews.size() > 1) {
				viewPager.setCurrentItem(currentPosition + 1, true);
				handler.postDelayed(this, time);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		handler = new CycleViewPagerHandler(getActivity());
		FrameLayout root = new FrameLayout(getActivity());
		viewPager = new ViewPager(getActivity());
		viewPager.setId(View.generateViewId());
		root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(getActivity());
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
		lp.setMargins(0, 0, dp(12), dp(8));
		root.addView(indicatorLayout, lp);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				showIndicator();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// At rest on a copy, jump to the page it copies.
				if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && imageViews.size() > 2) {
					int last = imageViews.size() - 1;
					if (currentPosition == 0) {
						viewPager.setCurrentItem(last - 1, false);
					} else if (currentPosition == last) {
						viewPager.setCurrentItem(1, false);
					}
				}
			}
		});
		return root;
	}

	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
		setData(views, list, listener, 0);
	}

	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener, int showPosition) {
		this.listener = listener;
		this.infos = list;
		imageViews.clear();
		imageViews.addAll(views);
		for (int i = 0; i < imageViews.size(); i++) {
			final int position = i;
			imageViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CycleViewPager.this.listener != null) {
						// A copy stands for the page it copies.
						int index = isCycle ? bannerIndex(position) : position;
						CycleViewPager.this.listener.onImageClick(infos.get(index), isCycle ? index + 1 : position, v);
					}
				}
			});
		}
		indicatorLayout.removeAllViews();
		for (int i = 0; i < infos.size(); i++) {
			View dot = new View(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
			lp.setMargins(dp(3), 0, dp(3), 0);
			indicatorLayout.addView(dot, lp);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = imageViews.get(position);
				if (v.getParent() != null) {
					((ViewGroup) v.getParent()).removeView(v);
				}
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		currentPosition = isCycle && imageViews.size() > 2 ? showPosition + 1 : showPosition;
		viewPager.setCurrentItem(currentPosition, false);
		showIndicator();
	}

	private int bannerIndex(int position) {
		int n = infos.size();
		return ((position - 1) % n + n) % n;
	}

	private void showIndicator() {
		int current = isCycle && imageViews.size() > 2 ? bannerIndex(currentPosition) : currentPosition;
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			indicatorLayout.getChildAt(i).setBackgroundColor(i == current ? 0xffffffff : 0x88ffffff);
		}
	}

	public void setIndicatorCenter() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		indicatorLayout.setLayoutParams(lp);
	}

	public void setCycle(boolean cycle) {
		isCycle = cycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	public void setWheel(boolean wheel) {
		isWheel = wheel;
		handler.removeCallbacks(wheelRunnable);
		if (wheel) {
			handler.postDelayed(wheelRunnable, time);
		}
	}

	public boolean isWheel() {
		return isWheel;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getCurrentPostion() {
		return currentPosition;
	}

	@Override
	public void onDestroyView() {
		if (handler != null) {
			handler.removeCallbacks(wheelRunnable);
		}
		super.onDestroyView();
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
