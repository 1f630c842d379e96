package com.valvarel.citizencard.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvarel.citizencard.bean.CitizenEleBusRechargeBen;

/**
 * A cell of the e-card recharge amount grid (CitizenEleBusRechargeAdapter): each kind of cell
 * shows its amount in bindHolder.
 */
public abstract class EleBusRechargeViewHolder extends RecyclerView.ViewHolder {

    public EleBusRechargeViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindHolder(CitizenEleBusRechargeBen data);
}
