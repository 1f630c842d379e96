/*
 * Holds the app's custom permission names as string constants in the nested permission class.
 */
package com.valvarel.citizencard;

public final class Manifest {
  public static final class permission {
    public static final String citizencard = "getui.permission.GetuiService.com.psbc.citizencard";
    public static final String permission = "citizenbroadcastjmsdk.permission";
  }
}
