/*
 * Answers each hostname check with the default verifier's result, unchanged.
 */
package com.valvarel.primarylibrary.httpok.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 重写验证方法，交由平台默认的主机名校验
 */
public class SkirtHttpsHostnameVerifier implements HostnameVerifier {
    /**
     * Read once when the class loads, so later changes to the default verifier do not reach this
     * one.
     */
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return DEFAULT_VERIFIER.verify(hostname, session);
    }
}
