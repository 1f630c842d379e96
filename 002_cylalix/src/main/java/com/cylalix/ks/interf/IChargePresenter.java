/*
 * Contract for a card top-up flow that covers order query, validation, MAC retrieval and
 * card-writing steps; writeCard_8052 takes two MAC strings and returns a string.
 */
package com.cylalix.ks.interf;

import java.io.IOException;

public interface IChargePresenter {

    void interconnectionAndinterworking();

    void resultSend(String result);

    void queryOrder();

    void validate();

    void queryChargeMac2();

    void writeCard_805a() ;

    void writeCard_8050()throws IOException ;

    String writeCard_8052(String mac1, String mac2);
}
