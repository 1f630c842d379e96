/*
 * Drop-down pop view that adds no behavior of its own, taking all of it from CitizenPopAlertView.
 */
package com.valvarel.citizencard.citizenpopwindow;

import android.content.Context;
import android.util.AttributeSet;

/**
 * pop下拉view
 *
 */
public class CitizenPopDownView extends CitizenPopAlertView {

    public CitizenPopDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
