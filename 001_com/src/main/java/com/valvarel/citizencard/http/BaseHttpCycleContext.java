/*
 * Extends HttpCycleContext so each implementer also supplies an Android Context.
 */
package com.valvarel.citizencard.http;

import android.content.Context;

import com.valvarel.primarylibrary.httpok.HttpCycleContext;

public interface BaseHttpCycleContext extends HttpCycleContext{

    /**
     * 获取上下文
     */
    public Context getContext();
}
