/*
 * Shows the preset amounts from strs as selectable rows and turns the last position into a
 * free-entry EditText. One shared selection records the choice, and getMoney reads it back.
 * mSelectItem holds a preset index, or strs.length when typed text is the choice. The text watcher
 * switches to and from that value and redraws the list; getView then paints the selected row red
 * and every other row black.
 */
package com.cylalix.ks.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseViewHolder;
import com.cylalix.ks.util.CommonUtils;

public class MoneyAdapter extends BaseAdapter {
	private Context mContext;
	private String[] strs;
	/**
	 * -1 means no row is chosen. mOrgSelectItem keeps the preset that was active before typing
	 * began, so clearing the input can restore it.
	 */
	private int mSelectItem=-1;
	private int mOrgSelectItem=-1;
	/**
	 * Replaced each time the last row is built; the watcher and getMoney use whichever EditText
	 * was bound most recently.
	 */
	private EditText moneyEd;
	private TextWatcher mMoneyWatcher;
	public MoneyAdapter(Context context, String[] strs) {
		this.mContext = context;
		this.strs = strs;
	}

	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BaseViewHolder holder = null;
		// The last position always becomes the input row, so the final entry of strs is never
		// shown as a preset.
		if(position  == strs.length - 1){
			holder = BaseViewHolder.getBaseViewHolder(convertView, mContext,
					R.layout.item_money_edt);
			moneyEd = holder.getView(R.id.ed_input_money, EditText.class);
			// One shared watcher is reattached each time this row is rebuilt, so a recycled EditText
			// runs it once per edit.
			if(mMoneyWatcher == null) mMoneyWatcher = new TextWatcher() {
				@Override 
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {}				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {}				
				@Override
				public void afterTextChanged(Editable s) {
					if(s.length() > 0){
						moneyEd.setBackgroundResource(R.drawable.btn_bg_red);
						moneyEd.setTextColor(CommonUtils.getColor(R.color.red_step));
						// The previous choice is saved only on the first non-empty edit. Example:
						// with preset 2 selected, typing 5 sets mOrgSelectItem to 2 and
						// mSelectItem to strs.length. Typing 0 next changes nothing. Deleting both
						// digits restores mSelectItem to 2.
						if(mSelectItem != strs.length){
							mOrgSelectItem = mSelectItem;
							mSelectItem = strs.length;
						}
					}else{
						mSelectItem = mOrgSelectItem;
						moneyEd.setBackgroundResource(R.drawable.btn_bg_black);
						moneyEd.setTextColor(CommonUtils.getColor(R.color.text_black));
					}
					setChangeVisable(mSelectItem);
					// Redrawing every row turns the previously selected preset black, or red again
					// once the text is cleared.
					notifyDataSetChanged();
				}
			};
			moneyEd.removeTextChangedListener(mMoneyWatcher);
			moneyEd.addTextChangedListener(mMoneyWatcher);
			// When typed text is not the choice, the input gets the unselected style. Otherwise
			// the red style set by the watcher stays as it is.
			if(mSelectItem != strs.length){
				moneyEd.setBackgroundResource(R.drawable.btn_bg_black);
				moneyEd.setTextColor(CommonUtils.getColor(R.color.text_black));
			}
		}else{
			holder = BaseViewHolder.getBaseViewHolder(convertView, mContext,
					R.layout.item_money);
			TextView moneyTv = holder.getView(R.id.item_money_tv, TextView.class);
			moneyTv.setText(strs[position]);
			// Preset rows are recolored on every bind, because recycled views keep the previous
			// row's styling.
			if(position == mSelectItem){
				moneyTv.setBackgroundResource(R.drawable.btn_bg_red);
				moneyTv.setTextColor(CommonUtils.getColor(R.color.red_step));
			}else{
				moneyTv.setBackgroundResource(R.drawable.btn_bg_black);
				moneyTv.setTextColor(CommonUtils.getColor(R.color.text_black));
			}
		}
		return holder.convertView;
	}

	/**
	 * Only stores the index and does not redraw; the watcher follows this call with
	 * notifyDataSetChanged.
	 */
	public void setChangeVisable(int selectItem) {
		mSelectItem = selectItem;
	}
	
	/** 获取选中的充值金额 */
	public String getMoney(){
		// Returns the typed text when the input row is the choice, otherwise the preset string at
		// the selected index.
		return mSelectItem==strs.length ? moneyEd.getEditableText().toString() : strs[mSelectItem];
	}

}
