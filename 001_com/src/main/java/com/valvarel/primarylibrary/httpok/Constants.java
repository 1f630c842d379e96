package com.valvarel.primarylibrary.httpok;

class Constants {
    /**
     * Whether or not to show the debug log printing
     */
    static boolean DEBUG = false;

    /**
     * request timeout
     */
    public static final int REQ_TIMEOUT = 8000;
}
