package com.yixia.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A form body for {@link HttpClient#post}: name/value pairs sent url-encoded.
 */
public class RequestBody {

    private final Map<String, String> params = new LinkedHashMap<>();

    public RequestBody add(String name, String value) {
        params.put(name, value);
        return this;
    }

    Map<String, String> getParams() {
        return params;
    }
}
