/*
 * Parses server responses that carry a signature and checks them with SignUtil2 before returning
 * the JSON. parseSigned copies every top-level field as a string, tries to decrypt the data field
 * with the timestamp and replace it with the decoded object, then verifies the sign field against
 * the content field. parseOptionalSigned returns unsigned responses unchanged and, when a content
 * field exists, verifies it and swaps in the parsed object. Either method returns null on invalid
 * JSON or a failed check.
 */
package com.sensetime.sensear.net;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.sensetime.sensear.constant.ApiKeys;
import com.sensetime.sensear.util.CryptoUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json with sign&data
 */
public class SignedJson {
    private static String signKey = "sign";

    public static JSONObject parseSigned(String data, String timestamp) {
        if (data == null) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(data);

            Map<String, Object> map = new HashMap<>();

            Iterator<String> it = json.keys();

            // The map is filled from the raw fields before data is replaced, so the signature is
            // checked against values as received.
            while (it.hasNext()) {
                String key = it.next();
                map.put(key, json.getString(key));
            }

            try {
                String innerData = json.getString("data");
                String json_data = CryptoUtils.decrypt(innerData, timestamp);
                json.remove("data");
                json.put("data", new JSONObject(json_data));
            } catch (Exception e) {
                // "data" is kept as received when it cannot be decoded
            }

            // Verification uses the timestamp as the prefix, the same value used to decrypt data.
            boolean success = SignUtil2.verifyMapSign(map, timestamp);

            if (!success) {
                return null;
            } else {
                return json;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static JSONObject parseOptionalSigned(String data, String keyPrefix) {
        if (data == null) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(data);
            String content = json.optString(ApiKeys.CONTENT, null);
            if (content == null) {
                return json;
            }

            // A content field without a signature field throws JSONException, which leads to a
            // null result.
            String signature = json.getString(ApiKeys.SIGNATURE);
            if (SignUtil2.verifySign(signature, content, keyPrefix)) {
                json.remove(ApiKeys.CONTENT);
                try {
                    json.put(ApiKeys.CONTENT, new JSONObject(content));
                } catch (JSONException e) {
                    // content is kept as received when it is not a JSON object
                    json.put(ApiKeys.CONTENT, content);
                }
                return  json;
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
