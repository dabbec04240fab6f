package com.yixia.http;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One request handled by {@link HttpClientImpl}: its url, optional tag and a unique key.
 */
public class Transfer {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final String uniqueKey;
    private final String url;
    private final String tag;

    Transfer(String url, String tag) {
        this.url = url;
        this.tag = tag;
        this.uniqueKey = url + "#" + SEQUENCE.incrementAndGet();
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }
}
