package com.valvarel.citizencard.activity.social.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.SocialAdapter;
import com.valvarel.citizencard.bean.SocialBean;
import com.valvarel.citizencard.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * The health insurance tab of the social security screen: its settlement records, none kept
 * on the phone yet, so the list shows empty.
 */
public class CitizenHealthInsuranceFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View root = getContainer(R.layout.fragment_social);
        ListView listView = (ListView) root.findViewById(R.id.listview);
        listView.setAdapter(new SocialAdapter(getActivity(), new ArrayList<SocialBean>()));
    }
}
