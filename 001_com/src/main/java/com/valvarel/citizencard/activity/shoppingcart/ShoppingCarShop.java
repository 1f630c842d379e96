/*
 * Shared id-to-selection map that cart adapters adopt when it is non-null at construction.
 */
package com.valvarel.citizencard.activity.shoppingcart;

import java.util.Map;

public class ShoppingCarShop  {
    public static Map<String, Integer> pitchOnMapAMap;
}
