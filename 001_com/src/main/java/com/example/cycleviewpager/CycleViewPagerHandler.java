/*
 * A Handler subclass that only stores the Context it was constructed with.
 */
package com.example.cycleviewpager;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {

	Context context;

	public CycleViewPagerHandler(Context context){

		this.context=context;

	}
}
