/*
 * Keeps one mutable static flag shared across the process, false until some code sets it.
 */
package com.valvarel.citizencard.activity.shoppingcart;

public class MallConstantPond {
    public static boolean isNeedClosedShap = false;
}
