/*
 * Declares an empty class with no fields or methods.
 */
package com.valvarel.citizencard.bean.bus;

public class BusMainInfoListBean {
}
