/*
 * Contract for requesting an auth code by phone and type, then registering or resetting a password
 * with that code.
 */
package com.cylalix.ks.interf;

public interface IRePresenter {

    void doGetAuthCode(String phone, String type);

    void doRegist(String phoneNum, String password, String passwordAgain, String authCode);

    void doResetPsw(String phoneNum,String password,String passwordAgain,String authCode);
}
