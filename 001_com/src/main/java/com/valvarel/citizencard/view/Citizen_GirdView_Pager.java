package com.valvarel.citizencard.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.CitizenHomegrid2Adapter;
import com.valvarel.citizencard.bean.CitizenModuleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's module grid: pages of four columns by two rows of tiles (icon and name,
 * layout citizen_item_home_grid1, each tap routed by CitizenHomegrid2Adapter), swiped sideways
 * when there are more than eight.
 */
public class Citizen_GirdView_Pager extends ViewPager {

    public static final int PAGE_SIZE = 8;
    public static final int COLUMNS = 4;

    private final List<CitizenModuleBean.CitizenModuleBeanData> data = new ArrayList<>();

    public Citizen_GirdView_Pager(Context context) {
        super(context);
    }

    public Citizen_GirdView_Pager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<CitizenModuleBean.CitizenModuleBeanData> list) {
        data.clear();
        data.addAll(list);
        final List<GridView> pages = new ArrayList<>();
        for (int start = 0; start < data.size(); start += PAGE_SIZE) {
            GridView grid = new GridView(getContext());
            grid.setNumColumns(COLUMNS);
            grid.setAdapter(new CitizenHomegrid2Adapter(getContext(), data.subList(start, Math.min(start + PAGE_SIZE, data.size())),
                    R.layout.citizen_item_home_grid1));
            pages.add(grid);
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
