/*
 * Contract for a presenter that picks a balance step and reads an NFC card from an intent.
 */
package com.cylalix.ks.interf;

import android.content.Intent;

public interface ICardInfoPresenter {

    void selectBalanceStep(int step);

    void readCard(Intent intent);
}
