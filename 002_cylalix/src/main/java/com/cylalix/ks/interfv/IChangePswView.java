/*
 * Password-change view that supplies the three entered passwords and shows progress, errors or
 * success.
 */
package com.cylalix.ks.interfv;

public interface IChangePswView {

    String getNewPsw();
    String getAgainPsw();
    String getOldPsw();
    void changeSuccess();
    void hideProgress();

    void showProgress();

    void setError(String msg);
}
