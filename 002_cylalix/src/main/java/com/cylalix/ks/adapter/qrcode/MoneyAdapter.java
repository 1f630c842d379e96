/*
 * Backs an adapter view of preset money amounts whose last cell is an editable field for a custom
 * amount, tracking one selected index. Preset cells are drawn red when selected, otherwise green,
 * or gray while continue-pay mode is on; the custom cell follows the same colors based on its
 * text. Typing into the custom field moves the selection to the last index, clearing it restores
 * the earlier choice, and the adapter then redraws. getMoney reads the result from whichever cell
 * is selected. setOtherMoney and setContinuePay do not redraw, so their effect appears on the next
 * getView pass.
 */
package com.cylalix.ks.adapter.qrcode;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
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

    /**
     * Custom-amount field from the latest getView of the last position; getMoney reads it, so that
     * cell must have been drawn first.
     */
    private EditText moneyEd;

    /**
     * When true, the custom field is disabled and unselected presets are drawn gray.
     */
    private boolean mContinuePay = false;

    /**
     * Selected cell index, -1 for none; the last index means the custom field is selected.
     */
    private int mSelectItem = -1;

    /**
     * Saved when typing moves the choice to the custom field, and restored when the field is
     * emptied.
     */
    private int mOrgSelectItem = -1;//原选择

    /**
     * Keeps the caller's array itself, so setOtherMoney writes into that same array; its last slot
     * stands for the custom field.
     */
    public MoneyAdapter(Context context, String[] money) {
        mContext = context;
        this.moneyEditPrice = money;
    }

    private String[] moneyEditPrice;

    @Override
    public int getCount() {
        // The count includes the custom-field cell at the end.
        return moneyEditPrice.length;
    }

    @Override
    public Object getItem(int position) {
        return moneyEditPrice[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BaseViewHolder viewHolder;

        if (position == moneyEditPrice.length - 1) {
            //最后一项为自定义金额输入框
            viewHolder = BaseViewHolder.getBaseViewHolder(convertView,
                    mContext, R.layout.item_money_edt);
            moneyEd = viewHolder.getView(R.id.ed_input_money, EditText.class);
            moneyEd.setHintTextColor(CommonUtils.getColor(R.color.green_code));
            // In continue-pay mode the field is locked: gray with no text if no amount was carried
            // over, otherwise showing otherMoney in the selected red style.
            if (mContinuePay) {
                moneyEd.setEnabled(false);
                if (TextUtils.isEmpty(otherMoney)) {
                    moneyEd.setBackgroundResource(R.drawable.btn_bg_gray_all);
                    moneyEd.setTextColor(CommonUtils.getColor(R.color.gray));
                    moneyEd.setHintTextColor(CommonUtils.getColor(R.color.gray));
                } else {
                    moneyEd.setText(otherMoney);
                    moneyEd.setBackgroundResource(R.drawable.btn_bg_red_corners);
                    moneyEd.setTextColor(CommonUtils.getColor(R.color.red_code_btn));
                }
            } else {
                // Only afterTextChanged does any work: it recolors the field, updates the
                // selection and redraws the adapter.
                moneyEd.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.length() > 0) {
                            moneyEd.setBackgroundResource(R.drawable.btn_bg_red_corners);
                            moneyEd.setTextColor(CommonUtils.getColor(R.color.red_code_btn));
                            // The prior choice is saved only on the first character, so later
                            // keystrokes do not overwrite it with the custom index. E.g. with
                            // preset 2 selected, typing "5" saves 2 and selects the last index,
                            // and deleting it selects 2 again.
                            if (mSelectItem != moneyEditPrice.length - 1) {
                                mOrgSelectItem = mSelectItem;
                                mSelectItem = moneyEditPrice.length - 1;
                            }
                        } else {
                            mSelectItem = mOrgSelectItem;
                            moneyEd.setBackgroundResource(R.drawable.btn_bg_green_all);
                            moneyEd.setTextColor(CommonUtils.getColor(R.color.green_code));
                            moneyEd.setHintTextColor(CommonUtils.getColor(R.color.green_code));

                        }
                        setChangeVisable(mSelectItem);
                        // The redraw lets the preset that lost or regained the selection update
                        // its red or green style.
                        notifyDataSetChanged();
                    }
                });
                // Without a custom selection the field starts green; once it is selected, the
                // style set by the watcher is kept.
                if (mSelectItem != moneyEditPrice.length - 1) {
                    moneyEd.setBackgroundResource(R.drawable.btn_bg_green_all);
                    moneyEd.setTextColor(CommonUtils.getColor(R.color.green_code));
                }
            }
        } else {
            //其他
            viewHolder = BaseViewHolder.getBaseViewHolder(convertView,
                    mContext, R.layout.item_money);
            TextView moneyTv = viewHolder.getView(R.id.item_money_tv, TextView.class);
            moneyTv.setText(moneyEditPrice[position]);
            // A selected preset is red even in continue-pay mode; only unselected ones turn gray.
            if (position == mSelectItem) {
                moneyTv.setBackgroundResource(R.drawable.btn_bg_red_corners);
                moneyTv.setTextColor(CommonUtils.getColor(R.color.red_code_btn));
            } else {
                if (mContinuePay) {
                    moneyTv.setBackgroundResource(R.drawable.btn_bg_gray_all);
                    moneyTv.setTextColor(CommonUtils.getColor(R.color.gray));

                } else {
                    moneyTv.setBackgroundResource(R.drawable.btn_bg_green_all);
                    moneyTv.setTextColor(CommonUtils.getColor(R.color.green_code));
                }
            }
        }
        return viewHolder.convertView;
    }

    public void setChangeVisable(int visable) {
        mSelectItem = visable;
    }

    public void setContinuePay(boolean pay) {
        mContinuePay = pay;
    }

    /**
     * Returns the typed text when the custom field is selected; otherwise returns the selected
     * preset label with the 元 unit removed, e.g. "50元" gives "50". A selection must exist before
     * this is called.
     */
    public String getMoney() {
        String money;
        if (mSelectItem == moneyEditPrice.length - 1) {
            money = moneyEd.getEditableText().toString();
        } else {
            money = moneyEditPrice[mSelectItem];
            if (money.contains("元")) {
                money = money.replace("元", "");
            }
        }
        return money;
    }

    private String otherMoney;

    /**
     * Also writes the amount into the last array slot, so getItem for the custom position returns
     * it.
     */
    public void setOtherMoney(String money) {
        otherMoney = money;
        moneyEditPrice[moneyEditPrice.length - 1] = otherMoney;
    }
}
