/*
 * Supplies six entry rows. Each row pairs an icon from mImgs with the label at the same index of
 * the entry_item_name string array. getView obtains a holder for item_entry from BaseViewHolder
 * and fills in its image and text.
 */
package com.cylalix.ks.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseViewHolder;

public class EntryAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Icons and labels are matched by index, so the string array needs at least six items or
	 * getView fails at the first missing index.
	 */
	private int[] mImgs = {R.drawable.icon_prechange,R.drawable.icon_charge,R.drawable.bht_icon,
			R.drawable.icon_balance,R.drawable.icon_online_balance,R.drawable.icon_order};
	private String[] mStrs;
	public EntryAdapter(Context mContext) {
		this.mContext = mContext;
		mStrs = mContext.getResources().getStringArray(R.array.entry_item_name);
	}
	@Override
	public int getCount() {
		// The count comes from the icon array alone; both branches of the zero check give the same
		// length.
		return mImgs.length==0?0:mImgs.length;
	}
	@Override
	public Object getItem(int position) {
		// Rows carry no item object or id: every position returns null here and 0 from getItemId.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder holder = BaseViewHolder.getBaseViewHolder(convertView,
				mContext, R.layout.item_entry);
		holder.getView(R.id.item_entry_iv, ImageView.class).setImageResource(mImgs[position]);
		holder.getView(R.id.item_entry_tv, TextView.class).setText(mStrs[position]);
		return holder.convertView;
	}

}
