package com.valvarel.primarylibrary.httpok;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;

/**
 * Settings of the HTTP layer: parameters and headers sent with every request, timeout (ms),
 * interceptors and debug logging.
 */
public class OkHttpFinalConfiguration {

    private final List<Part> commenParams;
    private final Headers commenHeaders;
    private final long timeout;
    private final List<Interceptor> interceptors;
    private final boolean debug;

    private OkHttpFinalConfiguration(Builder b) {
        commenParams = b.commenParams;
        commenHeaders = b.commenHeaders;
        timeout = b.timeout;
        interceptors = b.interceptors;
        debug = b.debug;
    }

    public List<Part> getCommenParams() {
        return commenParams;
    }

    public Headers getCommenHeaders() {
        return commenHeaders;
    }

    public long getTimeout() {
        return timeout;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private List<Part> commenParams = new ArrayList<Part>();
        private Headers commenHeaders = new Headers.Builder().build();
        private long timeout = Constants.REQ_TIMEOUT;
        private List<Interceptor> interceptors = new ArrayList<Interceptor>();
        private boolean debug;

        public Builder setCommenParams(List<Part> params) {
            this.commenParams = params;
            return this;
        }

        public Builder setCommenHeaders(Headers headers) {
            this.commenHeaders = headers;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setInterceptors(List<Interceptor> interceptors) {
            this.interceptors = interceptors;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public OkHttpFinalConfiguration build() {
            return new OkHttpFinalConfiguration(this);
        }
    }
}
