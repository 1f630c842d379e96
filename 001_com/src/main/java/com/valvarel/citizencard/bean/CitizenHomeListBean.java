/*
 * Declares an empty outer class with an empty static nested class.
 */
package com.valvarel.citizencard.bean;

public class CitizenHomeListBean {

    public static class CitizenHomeListData {
    }
}
