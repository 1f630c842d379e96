/*
 * Registration view that supplies the auth code, phone number and both password entries.
 */
package com.cylalix.ks.interfv;

public interface IReView extends IBaseView{
    String getAuthCode();
    String getPhoneNum();
    String getPassword();
    String getPasswordAgain();
}
