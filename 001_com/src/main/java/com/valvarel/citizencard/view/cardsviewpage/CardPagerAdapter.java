package com.valvarel.citizencard.view.cardsviewpage;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenStuCardDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per school card: school, name, card number, student number and class. A type-0 card
 * (the placeholder) shows only its name and school texts.
 */
public class CardPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<CitizenStuCardDetail> cards = new ArrayList<>();
    private int maxElevationFactor;

    public CardPagerAdapter(Context context) {
        this.context = context;
    }

    /** The cards' shadow (elevation) in pixels; the page keeps as much room around the card. */
    public void setMaxElevationFactor(int maxElevationFactor) {
        this.maxElevationFactor = maxElevationFactor;
    }

    /** The cards to show, in place of those shown before (a copy: the caller keeps its list). */
    public void addImgUrlList(List<CitizenStuCardDetail> list) {
        cards.clear();
        cards.addAll(list);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CitizenStuCardDetail card = cards.get(position);
        View page = LayoutInflater.from(context).inflate(R.layout.item_st_card, container, false);
        View body = page.findViewById(R.id.ll_st_card);
        int room = maxElevationFactor / 3;
        page.setPadding(room, room, room, room);
        if (Build.VERSION.SDK_INT >= 21) {
            body.setElevation(room);
        }
        ((TextView) page.findViewById(R.id.tv_st_school)).setText(card.getSchool());
        ((TextView) page.findViewById(R.id.tv_st_name)).setText(card.getName());
        ((TextView) page.findViewById(R.id.tv_st_card_no)).setText("卡号：" + card.getCardNo());
        ((TextView) page.findViewById(R.id.tv_st_num)).setText("学号：" + card.getStuNo());
        ((TextView) page.findViewById(R.id.tv_st_class)).setText("班级：" + card.getGrade() + card.getClassName());
        page.findViewById(R.id.ll_st_card_info).setVisibility(card.getType() == 0 ? View.INVISIBLE : View.VISIBLE);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Every page is made anew on a change: the screen takes the old ones off itself before reloading. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
