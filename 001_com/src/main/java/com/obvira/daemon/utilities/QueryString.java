/*
 * Parses a URL query string into a map of decoded keys to decoded values.
 */
package com.obvira.daemon.utilities;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class QueryString {
    public static Map<String, String> decode(String queryString) {
        Map<String, String> pairs = new HashMap<String, String>();

        for (String keyValue : queryString.split("&")) {
            // Splitting at the first "=" only keeps "a=b=c" as key "a" with value "b=c"; a bare
            // "flag" maps to null, and a repeated key keeps its last value.
            String[] bits = keyValue.split("=", 2);
            String key = URLDecoder.decode(bits[0], StandardCharsets.UTF_8);
            String value = bits.length == 2 ? URLDecoder.decode(bits[1], StandardCharsets.UTF_8) : null;

            pairs.put(key, value);
        }

        return pairs;
    }
}
