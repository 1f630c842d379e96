package com.valvarel.citizencard.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valvarel.citizencard.bean.citizenresbody.CitizenNewsCategoryResBody;
import com.valvarel.citizencard.fragment.CitizenNewsFragment;

import java.util.ArrayList;

/**
 * News pages, one per category; the page title is the category's name.
 */
public class CitizenNewsPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<CitizenNewsFragment> fragments;
    private final ArrayList<CitizenNewsCategoryResBody.CitizenNewsCategoryBean> categories;

    public CitizenNewsPagerAdapter(FragmentManager fm, ArrayList<CitizenNewsFragment> fragments,
                                   ArrayList<CitizenNewsCategoryResBody.CitizenNewsCategoryBean> categories) {
        super(fm);
        this.fragments = fragments;
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).name;
    }
}
