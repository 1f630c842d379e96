package com.cylalix.ks.util;

import org.apache.http.NameValuePair;

import java.security.MessageDigest;
import java.util.List;

/**
 * Signing of WeChat pay requests.
 */
public class WXMethods {

    /**
     * The app sign of a pay request: the parameters as "name=value" joined by "&" in the order
     * given (already sorted by name), then "&key=" and the key, MD5 in upper-case hex.
     */
    public static String genAppSign(List<NameValuePair> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair param : params) {
            sb.append(param.getName()).append('=').append(param.getValue()).append('&');
        }
        sb.append("key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            return CommonMethods.bytesToHex(digest).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
