/*
 * Shows a ListView of social-security records built from ten sample SocialBean objects through
 * SocialAdapter. Above the list sits a header view filled with fixed sample profile text, added so
 * it cannot be selected.
 */
package com.valvarel.citizencard.activity.social;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.SocialAdapter;
import com.valvarel.citizencard.bean.SocialBean;
import com.valvarel.citizencard.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CitizenSocialFragment extends BaseFragment {
    private View mRoot;
    private ListView mListview;
    //头布局
    private TextView mTvName;
    private TextView mTvCode;
    private TextView mTvCompany;
    private TextView mTvBorn;
    private TextView mTvState;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mRoot must be set before initView, because initView looks up the ListView inside it.
        mRoot = getContainer(R.layout.fragment_social);
        initView();
        initDate();
    }


    private void initView() {
        mListview = (ListView) mRoot.findViewById(R.id.listview);

    }

    private void initDate() {
        List<SocialBean> mList = new ArrayList<SocialBean>();

        // i runs from 0 to 9, so prices go 200 to 209 and each state label gets its index, "0" to
        // "9", appended.
        for (int i = 0; i < 10; i++) {
            SocialBean socialBean = new SocialBean();
            socialBean.price = 200 + i;
            socialBean.state = "正常结算" + i;
            mList.add(socialBean);
        }
        mListview.setAdapter(new SocialAdapter(getActivity(), mList));
        //头布局
        LayoutInflater inflator = LayoutInflater.from(getActivity());
        // Passing mListview as parent with attachToRoot false applies the ListView's layout params
        // without adding the view; addHeaderView adds it below.
        View socialHead = inflator.inflate(R.layout.activity_social_headview, mListview, false);
        mTvName = (TextView) socialHead.findViewById(R.id.tv_name);
        mTvCode = (TextView) socialHead.findViewById(R.id.tv_code);
        mTvCompany = (TextView) socialHead.findViewById(R.id.tv_company);
        mTvBorn = (TextView) socialHead.findViewById(R.id.tv_born);
        mTvState = (TextView) socialHead.findViewById(R.id.tv_state);

        mTvName.setText("张三");
        mTvCode.setText("个人编码：601388658578568");
        mTvCompany.setText("单位名称：中国中央电视台");
        mTvBorn.setText("出生年月：1999-09-09");
        mTvState.setText("人员状态：在职");
        // Null data and false make the header row non-selectable, so taps on it are not treated as
        // item clicks.
        mListview.addHeaderView(socialHead, null, false);
    }

}
