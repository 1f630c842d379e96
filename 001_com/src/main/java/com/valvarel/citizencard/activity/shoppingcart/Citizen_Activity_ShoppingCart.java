package com.valvarel.citizencard.activity.shoppingcart;

import android.os.Bundle;
import android.view.View;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseActivity;

/**
 * 购物车. The cart's own list (ShoppingCarAdapterEdit) and checkout are not joined yet: the screen
 * opens with its title and goes back.
 */
public class Citizen_Activity_ShoppingCart extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citizen_activity_shopping_cart);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
