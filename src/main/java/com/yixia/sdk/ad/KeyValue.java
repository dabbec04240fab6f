/*
 * Holds a private key and value string exposed through getters; toString keeps Object's default
 * form.
 */
package com.yixia.sdk.ad;

public class KeyValue {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
