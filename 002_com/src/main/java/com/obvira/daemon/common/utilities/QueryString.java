/*
 * Parses a query string into a map of UTF-8 decoded keys and values.
 */
package com.obvira.daemon.common.utilities;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class QueryString
{
    public static Map<String, String> decode(String queryString)
    {
        final Map<String, String> pairs = new HashMap<>();
        String key;
        String value;

        // Split before decoding so that encoded '&' and '=' stay part of keys and values
        for (String keyValue : queryString.split("&"))
        {
            // The limit of 2 keeps any further '=' in the value: "a=b=c" gives key a and value
            // "b=c". A pair with no '=' maps to null.
            String[] bits = keyValue.split("=", 2);
            key = URLDecoder.decode(bits[0], StandardCharsets.UTF_8);
            value = bits.length == 2 ? URLDecoder.decode(bits[1], StandardCharsets.UTF_8) : null;
            // A repeated key keeps its last value: "x=1&x=2" maps x to "2".
            pairs.put(key, value);
        }
        return pairs;
    }
}
