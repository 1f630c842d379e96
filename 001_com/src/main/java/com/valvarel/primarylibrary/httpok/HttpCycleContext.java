package com.valvarel.primarylibrary.httpok;

public interface HttpCycleContext {
    /**
     * Get the identity of the activation request
     *
     * @return Request Unique Identification
     */
    String getHttpTaskKey();
}
