/*
 * Holds shared static values: two success codes, a type id and an endpoint string.
 */
package com.valvarel.citizencard.http;

public class API {
    public static int LoginSuccessCode = 1001;
    public static int  ServiceSuccessCode = 1002;
    public static int mTypeIdType = 23;

    public static final String endpoint = "https://file.100qu.net/";
}
