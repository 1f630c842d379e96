/*
 * Test screen whose View-taking handlers launch activities: scan opens BarCodeTestActivity,
 * stCards opens Citizen_Activity_StuCards, and news does nothing.
 */
package com.valvarel.citizencard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.valvarel.citizencard.activity.Citizen_Activity_StuCards;
import com.valvarel.zxing.activity.BarCodeTestActivity;

public class ZswTestActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_zsw);
    }


    /**
     * Each handler takes the clicked View, the signature Android needs for a layout onClick
     * attribute; the View itself is not used.
     */
    public void scan(View v) {
        startActivity(new Intent(this, BarCodeTestActivity.class));
    }

    public void news(View v) {
    }

    public void stCards(View v) {
        startActivity(new Intent(this, Citizen_Activity_StuCards.class));
    }
}
