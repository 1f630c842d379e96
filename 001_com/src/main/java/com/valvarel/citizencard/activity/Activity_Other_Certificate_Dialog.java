/*
 * Shows the activity_other_certificate_dialog layout on create and adds no logic of its own beyond
 * what BaseActivity provides.
 */
package com.valvarel.citizencard.activity;

import android.os.Bundle;

import com.valvarel.citizencard.R;

public class Activity_Other_Certificate_Dialog extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_certificate_dialog);
    }
}
