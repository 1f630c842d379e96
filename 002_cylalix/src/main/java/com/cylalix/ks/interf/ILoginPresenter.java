/*
 * Contract for a presenter that logs in from a user name and password.
 */
package com.cylalix.ks.interf;

public interface ILoginPresenter {

    void doLogin(final String userName, final String password);
}
