package com.valvarel.teltetra.activity;

/**
 * Base of the JMSDK list screens built in three steps, which the screen calls in order from
 * onCreate: find the views, read the intent's extras, set up the list.
 */
public abstract class BaseActivity2 extends BaseFragmentActivity {

    abstract void initViews();

    abstract void initIntentData();

    abstract void initListView();
}
