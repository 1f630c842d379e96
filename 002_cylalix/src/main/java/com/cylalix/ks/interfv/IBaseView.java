/*
 * Base view callbacks: success with no data, or failure with an error code and message.
 */
package com.cylalix.ks.interfv;

public interface IBaseView {
    void success();
    void fail(int errCode,String errMsg);
}
