/*
 * Lists saved notice items and lets the user pick rows for removal. The host turns on edit mode
 * with setIsEditState, which shows each row's checkbox, and setIsSelectedAll ticks every visible
 * checkbox. Both only take effect on the next getView pass, so the host must refresh the list
 * after calling them. Each checkbox change is reported through the callback with the row's collId,
 * including a change made by getView itself.
 */
package com.valvarel.citizencard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.citizenresbody.CitizenNewsCollectionResBody;
import com.valvarel.citizencard.interfaces.CitizenNewsCancelCollectionCallBack;
import com.valvarel.citizencard.util.ImageConfig;

import java.util.ArrayList;

/**
 * 通知公告 收藏 Adapter
 */
public class CitizenNewsCollectionAdapter extends BaseAdapter {

    /**
     * The caller's list object is kept as is, so getCount and getView see any later changes to it
     * after a refresh.
     */
    private ArrayList<CitizenNewsCollectionResBody.CitizenNewsCollectionBean> mCollectionList;
    private Context mContext;
    /**
     * This only ticks rows whose checkbox is visible, which means only while edit state is on.
     */
    private boolean mIsSelectedAll;
    private CitizenNewsCancelCollectionCallBack callBack;
    private boolean isEditState = false;

    public CitizenNewsCollectionAdapter(Context context, ArrayList<CitizenNewsCollectionResBody.CitizenNewsCollectionBean> list) {
        mContext = context;
        mCollectionList = list;
    }

    public void setCallBack(CitizenNewsCancelCollectionCallBack callBack) {
        this.callBack = callBack;
    }

    public void setIsSelectedAll(boolean isSelectedAll) {
        mIsSelectedAll = isSelectedAll;
    }

    public void setIsEditState(boolean isEditState) {
        this.isEditState = isEditState;
    }

    @Override
    public int getCount() {
        return mCollectionList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean, so callers must look the item up in the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CitizenNewsCollectionResBody.CitizenNewsCollectionBean cellBean = mCollectionList.get(position);

        ViewHolder viewHolder;
        // Child views are looked up once per inflated row and cached in the tag, and recycled rows
        // reuse that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_collection_cell, null);
            viewHolder.mDeleteCheckBox = (CheckBox) convertView.findViewById(R.id.cb_select_to_delete);
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_selete_delete);
            viewHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTitle.setText(cellBean.title);
        viewHolder.mTime.setText(cellBean.time);
        // The ImageConfig.notice suffix is appended to the image URL. The gray shape shows while
        // the image loads and if it fails.
        Glide.with(mContext).load(cellBean.img + ImageConfig.notice)
                .placeholder(R.drawable.citizen_shape_defalute_gray)
                .error(R.drawable.citizen_shape_defalute_gray)
                .into(viewHolder.mImageView);
        viewHolder.mDeleteCheckBox.setVisibility(isEditState ? View.VISIBLE : View.GONE);
        // The listener is replaced before setChecked runs, so the programmatic tick below reports
        // this row's collId, not that of the row a recycled view showed before.
        viewHolder.mDeleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (callBack != null) {
                    callBack.cancel(isChecked, String.valueOf(cellBean.collId));
                }
            }
        });
        // Every row gets an explicit checked state, because a recycled view keeps its last one.
        // setChecked only fires the listener when the state actually changes. Example: with
        // select-all and edit state both on, ticking reports isChecked true for this collId. With
        // edit state off, the hidden box is cleared, and false is reported only if it had been
        // ticked.
        if (mIsSelectedAll && viewHolder.mDeleteCheckBox.getVisibility() == View.VISIBLE) {
            viewHolder.mDeleteCheckBox.setChecked(true);
        } else {
            viewHolder.mDeleteCheckBox.setChecked(false);
        }
        return convertView;
    }

    /**
     * Caches the checkbox, image and two text views of one row.
     */
    private static class ViewHolder {
        CheckBox mDeleteCheckBox;
        ImageView mImageView;
        TextView mTitle;
        TextView mTime;
    }
}
