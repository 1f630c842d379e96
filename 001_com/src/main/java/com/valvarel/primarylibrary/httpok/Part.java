package com.valvarel.primarylibrary.httpok;

/**
 * One request parameter: a key and its value.
 */
public class Part {
    private final String key;
    private final Object value;

    public Part(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
