package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which can't be had here: a request to
 * the WeChat app. Only what the card-charging app calls.
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
