/*
 * Contract for changing a password from three entries, and for releasing the view on destroy.
 */
package com.cylalix.ks.interf;

public interface IChangePswPresenter {
    void changePsw(String oldPsw,String newPsw,String againPsw);
    void onDestroy();
}
