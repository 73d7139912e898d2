package com.obvira.daemon.utilities;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class QueryString {
    public static Map<String, String> decode(String queryString) {
        String urlDecodedQueryString = URLDecoder.decode(queryString, StandardCharsets.UTF_8);
        Map<String, String> pairs = new HashMap<String, String>();

        for (String keyValue : urlDecodedQueryString.split("&")) {
            // Limit 2 keeps any later '=' in the value. A key with no '=' maps to null, and a
            // repeated key keeps its last value.
            String[] bits = keyValue.split("=", 2);
            String key = bits[0];
            String value = bits.length == 2 ? bits[1] : null;

            pairs.put(key, value);
        }

        return pairs;
    }
}
