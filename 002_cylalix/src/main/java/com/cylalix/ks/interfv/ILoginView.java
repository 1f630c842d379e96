/*
 * Login view that adds user name and password getters to IBaseView's result callbacks.
 */
package com.cylalix.ks.interfv;

public interface ILoginView extends IBaseView{
    String getUserName();
    String getPassword();
}
