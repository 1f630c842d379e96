/*
 * IBaseView plus a dialog that shows a result message with an integer status.
 */
package com.cylalix.ks.interfv;

public interface IQcView extends IBaseView{
    void showResultDialog(String msg, int status);
}
