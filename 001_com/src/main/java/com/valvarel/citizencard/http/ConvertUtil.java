package com.valvarel.citizencard.http;

/** The same conversions, under the name the http package's callers import. */
public class ConvertUtil extends com.valvarel.citizencard.util.ConvertUtil {
}
