/*
 * One static helper with no state. Its result depends only on the map and its iteration order,
 * which a LinkedHashMap fixes to insertion order.
 */
package com.cyvavio.youandi.utils.sin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Turns the request map into a form body, k=v&k=v in the map's order, URL-encoded.
 */
public class SignForInster {

    public static String maptobody(Map<String, String> map) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (body.length() > 0) {
                    body.append("&");
                }
                // URLEncoder turns a space into + and & into %26, so {a=1 2, b=x&y} gives
                // a=1+2&b=x%26y. A null key or value throws NullPointerException.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}
