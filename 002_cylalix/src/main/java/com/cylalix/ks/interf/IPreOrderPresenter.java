/*
 * Adds nothing to IOrderPresenter, so implementers get exactly its methods.
 */
package com.cylalix.ks.interf;

public interface IPreOrderPresenter extends IOrderPresenter{

}
