/*
 * Binds BankItem rows for a payment bank list: each row shows the item's icon and name, a check
 * mark that is visible only when checked equals 1, and a fixed value text for rows whose name
 * contains "余额". The constructor passes the context, list and row layout id straight to
 * GenericListAdapter.
 */
package com.valvarel.teltetra.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvarel.teltetra.R;

import java.util.List;

public class BankAdapter extends GenericListAdapter<BankItem> {
    
    public BankAdapter(Context context, List<BankItem> list, int itemLayoutId) {
        super(context, list, itemLayoutId);
    }

    @Override
    protected void bindView(int position, View view, BankItem entity){
       
        TextView bankName=(TextView) view.findViewById(R.id.jmsdk_pay_bankname);
        TextView bankValue=(TextView) view.findViewById(R.id.jmsdk_pay_bankvalue);
        ImageView bankCheck=(ImageView) view.findViewById(R.id.jmsdk_pay_bankcheck);
        ImageView bankIcon=(ImageView) view.findViewById(R.id.jmsdk_pay_bankicon);

        bankIcon.setBackgroundResource(entity.getIconRes());
        bankName.setText(entity.getName());
        // Only matching rows write the value view; other rows leave whatever text it already
        // holds.
        if(entity.getName().contains("余额")){
            bankValue.setText("(43.00)");
        }
        if(entity.getChecked()==1){
            bankCheck.setVisibility(View.VISIBLE);
        }else{
            bankCheck.setVisibility(View.INVISIBLE);
        }
    }

}
