package com.yixia.base.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Lenient Long reading: numbers, numeric strings and booleans are all accepted; "" and
 * unparsable text read as 0L, null stays null.
 */
public class LongAdapter extends TypeAdapter<Long> {

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token == JsonToken.BOOLEAN) {
            return fromBoolean(in.nextBoolean());
        }
        String text = in.nextString().trim();
        if (text.isEmpty()) {
            return 0L;
        }
        try {
            return text.contains(".") || text.contains("e") || text.contains("E") ? (long) Double.parseDouble(text) : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static Long fromBoolean(boolean b) {
        return b ? 1L : 0L;
    }
}
