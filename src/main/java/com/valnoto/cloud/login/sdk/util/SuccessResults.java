/*
 * Turns a map of strings into a JSON result text, storing "status" as a number to match
 * AuthResultHelper's results.
 */
package com.valnoto.cloud.login.sdk.util;

import org.json.JSONObject;

import java.util.Map;

/**
 * A result of the sign-in steps as its JSON text; "status" is a number.
 */
public class SuccessResults {
    public static String build(Map<String, String> values) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> e : values.entrySet()) {
                if ("status".equals(e.getKey())) {
                    json.put("status", Integer.parseInt(e.getValue()));
                } else {
                    json.put(e.getKey(), e.getValue());
                }
            }
        } catch (Exception e) {
            // A status that is not an integer, such as "ok", makes parseInt throw, and the caller
            // gets a failure result holding the map's text.
            return AuthResultHelper.failure(String.valueOf(values));
        }
        return json.toString();
    }
}
