/*
 * Sets the inherited type field to String, for plain-text responses.
 */
package com.valvarel.primarylibrary.httpok;

public class StringHttpRequestCallback extends BaseHttpRequestCallback<String> {
    public StringHttpRequestCallback() {
        super.type = String.class;
    }
}
