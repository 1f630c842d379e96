/*
 * Draws the recharge amount choices as cells whose look follows each CitizenRechargeCellStateBean
 * state. It can also turn the last cell into a text field for a custom amount. The host sets the
 * callback and setIsShowEditText, then refreshes the list. While the field is shown, each text
 * change is passed to setOtherMoneyFromEditText, and binding that row takes focus and toggles the
 * soft keyboard.
 */
package com.valvarel.citizencard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenRechargeCellStateBean;
import com.valvarel.citizencard.interfaces.CitizenRechargeMoneyCallBack;
import com.valvarel.citizencard.util.CitizenTextWatch;

import java.util.ArrayList;

public class CitizenRechargeAdapter extends BaseAdapter {

    private ArrayList<CitizenRechargeCellStateBean> mDataList;
    private Context mContext;

    /**
     * When true, only the last position shows the edit field in place of its label.
     */
    private boolean mIsShowEditText;
    private CitizenRechargeMoneyCallBack callBack;

    public CitizenRechargeAdapter(ArrayList<CitizenRechargeCellStateBean> dataList, Context context) {
        mDataList = dataList;
        mContext = context;
    }

    public void setCallBack(CitizenRechargeMoneyCallBack callBack) {
        this.callBack = callBack;
    }

    public void setIsShowEditText(boolean isShowEditText) {
        mIsShowEditText = isShowEditText;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mDataList != null ? mDataList.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_citizen_recharge_cells, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv);
            viewHolder.editText = (EditText) convertView.findViewById(R.id.et);
            viewHolder.content = (RelativeLayout) convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(mDataList.get(position).mText);
        int state = mDataList.get(position).mState;
        // 0: disabled, 1: enabled, otherwise selected
        if (state == 0) {
            viewHolder.content.setBackgroundResource(R.drawable.bg_round_conner_gray);
            // setEnabled is called in every branch because a recycled row may come from a cell in
            // another state.
            viewHolder.content.setEnabled(false);
            viewHolder.name.setTextColor(Color.parseColor("#CCCCCC"));
        } else if (state == 1) {
            viewHolder.content.setBackgroundResource(R.drawable.bg_round_conner_enable);
            viewHolder.content.setEnabled(true);
            viewHolder.name.setTextColor(Color.parseColor("#4ECB9A"));
        } else {
            viewHolder.content.setBackgroundResource(R.drawable.bg_round_conner_selected);
            viewHolder.content.setEnabled(true);
            viewHolder.name.setTextColor(Color.parseColor("#F53B37"));
        }
        // Example: with five cells and the flag on, only position 4 becomes the edit field, and
        // positions 0 to 3 show their labels.
        if (mIsShowEditText && (position == getCount() - 1)) {
            viewHolder.editText.setVisibility(View.VISIBLE);
            viewHolder.name.setVisibility(View.GONE);
            viewHolder.editText.setFocusable(true);
            viewHolder.editText.setFocusableInTouchMode(true);
            viewHolder.editText.requestFocus();
            showInputMethod();
            // Each change reports the whole current text to the callback, which may be empty.
            // Nothing here checks that it is a number.
            viewHolder.editText.addTextChangedListener(new CitizenTextWatch() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    if (callBack != null) {
                        callBack.setOtherMoneyFromEditText(s.toString());
                    }
                }
            });
        } else {
            viewHolder.editText.setVisibility(View.GONE);
            viewHolder.name.setVisibility(View.VISIBLE);
            // setText also runs any watcher already added to this field, so such a watcher reports
            // an empty string to the callback.
            viewHolder.editText.setText("");
        }

        return convertView;
    }

    private void showInputMethod() {
        // toggleSoftInput switches the keyboard between shown and hidden rather than always
        // showing it.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Holds the label, the edit field and the background layout of one cell.
     */
    private static class ViewHolder {
        EditText editText;
        TextView name;
        RelativeLayout content;
    }
}
