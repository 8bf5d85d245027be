/*
 * Converts between a URL's query part and a key/value map, decoding and encoding with UTF-8;
 * RcHttpClient uses both directions to merge query parameters into a URI.
 */
package com.belvalix.circle.tool.core.http;

import com.google.common.collect.Maps;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public interface QueryStringUtils {

    /**
     * url参数key value
     **/
    static Map<String, String> parse(final String url) {

        Map<String, String> keyValues = Maps.newHashMap();
        if (StringUtils.isBlank(url)) {
            return keyValues;
        }
        // With no '?', indexOf gives -1, so the whole string is taken as the query; a bare
        // 'a=1&b=2' parses too, which is how RcHttpClient passes in a raw query.
        String queryString = url.substring(url.indexOf("?") + 1);
        if (StringUtils.isBlank(queryString)) {
            return keyValues;
        }
        String[] parameters = queryString.split("&");
        for (String parameter : parameters) {
            // Pairs without exactly one '=' are dropped: "a", "a=" and "a=b=c" are all skipped.
            // Keys and values are URL-decoded, and for a duplicate key the last one wins.
            String[] keyValue = parameter.split("=");
            if (keyValue.length != 2) {
                continue;
            }
            keyValues.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        return keyValues;
    }

    /**
     * Pairs with a null or blank key or value are skipped; a null or empty map, or one whose pairs
     * are all skipped, gives an empty string.
     */
    static String toQueryString(final Map<String, String> param) {
        if (param == null || param.isEmpty()) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            param.forEach(
                    (key, value) -> {
                        if (key == null || key.trim().isEmpty()) {
                            return;
                        }
                        if (value == null || value.trim().isEmpty()) {
                            return;
                        }
                        builder.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append("=")
                                .append(URLEncoder.encode(value, StandardCharsets.UTF_8)).append("&");
                    });

            if (builder.isEmpty()) {
                return "";
            }
            // Each pair was written with a trailing '&' and only the last one is cut, so {a=1, b=x
            // y} gives 'a=1&b=x+y', in the map's iteration order.
            return builder.delete(builder.length() - 1, builder.length()).toString();
        }
    }

}
