/*
 * Shows recharge amount choices in a RecyclerView with two kinds of row, chosen by each bean's
 * inputFlag: a fixed amount label, or an other-amount row that can turn into a text field. The
 * single field mSelected records the picked position for the whole list. Every click sets it and
 * calls notifyDataSetChanged, and onBindViewHolder then restyles each row from it. Fixed-amount
 * clicks are also reported to the OnItemClickListener, while the input row shows its EditText and
 * forces the soft keyboard open when selected.
 */
package com.valvarel.citizencard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenEleBusRechargeBen;
import com.valvarel.citizencard.view.EleBusRechargeViewHolder;

import java.util.ArrayList;

public class CitizenEleBusRechargeAdapter extends RecyclerView.Adapter<EleBusRechargeViewHolder> {

    // data
    private ArrayList<CitizenEleBusRechargeBen> mDataList;
    private Context mContext;

    /**
     * -1 means no row is selected, so every row binds in its unselected look until the first
     * click.
     */
    private int mSelected = -1;
    // input method
    private InputMethodManager mInputMethodManager;

    public CitizenEleBusRechargeAdapter(ArrayList<CitizenEleBusRechargeBen> dataList, Context context) {
        mDataList = dataList;
        mContext = context;
        // Fetched once here and used to show or hide the keyboard as input rows bind.
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public EleBusRechargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EleBusRechargeViewHolder holder = null;
        // The view type is the bean's inputFlag from getItemViewType: 0 inflates the fixed-amount
        // layout and 1 the input layout.
        switch (viewType) {
            case 0:
                holder = new NoInputViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ele_bus_recharge_noinput, parent, false));
                break;
            case 1:
                holder = new InputViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ele_bus_recharge_input, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(EleBusRechargeViewHolder holder, final int position) {
        // Fills the row from its bean before the selection styling below.
        holder.bindHolder(mDataList.get(position));
        if (holder instanceof NoInputViewHolder) {
            final NoInputViewHolder tempHolder = (NoInputViewHolder) holder;
            // The selected fixed amount gets the selected background and red text; the others get
            // the enabled background and green text.
            tempHolder.mTextView.setBackgroundResource(mSelected == position ? R.drawable.bg_round_conner_selected : R.drawable.bg_round_conner_enable);
            tempHolder.mTextView.setTextColor(mSelected == position ? Color.parseColor("#F53B37") : Color.parseColor("#4ECB9A"));
            tempHolder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelected = position;
                    tempHolder.mTextView.requestFocus();
                    // The listener is optional and is told only about fixed-amount clicks.
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                    }

                    notifyDataSetChanged();
                }
            });
        } else {
            final InputViewHolder tempHolder = (InputViewHolder) holder;
            tempHolder.mEditText.setVisibility(mSelected == position ? View.VISIBLE : View.GONE);
            tempHolder.mTextView.setVisibility(mSelected != position ? View.VISIBLE : View.GONE);
            // When this input row is selected, the field is made focusable and focused, and the
            // keyboard is forced open. Binding it while another row is selected hides the keyboard
            // through the field's window token, which is what closes it after a fixed amount is
            // picked.
            if (mSelected == position) {
                tempHolder.mEditText.setFocusable(true);
                tempHolder.mEditText.setFocusableInTouchMode(true);
                tempHolder.mEditText.requestFocus();
                tempHolder.mEditText.findFocus();
                mInputMethodManager.showSoftInput(tempHolder.mEditText, InputMethodManager.SHOW_FORCED);
            } else {
                mInputMethodManager.hideSoftInputFromWindow(tempHolder.mEditText.getWindowToken(), 0);
            }
            tempHolder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting the input row does not call the item click listener; it only
                    // rebinds, so the field replaces the label.
                    mSelected = position;
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must be 0 or 1 to match the cases in onCreateViewHolder.
        return mDataList.get(position).inputFlag;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class NoInputViewHolder extends EleBusRechargeViewHolder {
        public TextView mTextView;

        public NoInputViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.tv_recharge_money);
        }

        @Override
        public void bindHolder(CitizenEleBusRechargeBen data) {
            mTextView.setText(data.count);
        }
    }

    static class InputViewHolder extends EleBusRechargeViewHolder {
        public EditText mEditText;
        public TextView mTextView;

        public InputViewHolder(View itemView) {
            super(itemView);
            mEditText = (EditText) itemView.findViewById(R.id.et_item_other_money);
            mTextView = (TextView) itemView.findViewById(R.id.tv_item_other_money);
        }

        @Override
        public void bindHolder(CitizenEleBusRechargeBen data) {
        }
    }

    // click
    public interface OnItemClickListener {
        /**
         * Receives the adapter position of a tapped fixed-amount row.
         */
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mItemClickListener;
}
