/*
 * Builds one CitizenNewsFragment per news category, in list order. Each fragment gets the
 * category's cateId under EXTRA_ARGUMENT_TYPE_ID, which the fragment later reads as its typeId.
 */
package com.valvarel.citizencard.fragment;

import android.os.Bundle;

import com.valvarel.citizencard.bean.citizenresbody.CitizenNewsCategoryResBody;

import java.util.ArrayList;

public class CitizenFragmentFactory {

    /**
     * 加载资讯界面
     */
    public ArrayList<CitizenNewsFragment> createNewsFragment(ArrayList<CitizenNewsCategoryResBody.CitizenNewsCategoryBean> listNewsTypeItems) {
        ArrayList<CitizenNewsFragment> listFragment = new ArrayList<>();
        // An empty category list gives an empty fragment list.
        for (int i = 0; i < listNewsTypeItems.size(); i++) {
            CitizenNewsFragment frag = new CitizenNewsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(CitizenNewsFragment.EXTRA_ARGUMENT_TYPE_ID, listNewsTypeItems.get(i).cateId);
            frag.setArguments(bundle);
            listFragment.add(frag);
        }
        return listFragment;
    }
}
