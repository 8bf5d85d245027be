/*
 * Holds the http and https URL prefixes with a prefix test, plus inclusive checks for the 2xx and
 * 4xx status-code ranges.
 */
package com.belvalix.circle.tool.core.http;

public interface HttpConstant {

    String HTTP = "http";
    String HTTPS = "https";

    String HTTP_SEPARATION = HTTP.concat("://");
    String HTTPS_SEPARATION = HTTPS.concat("://");

    /**
     * 判断是否为协议地址
     *
     * @param key 待匹配的key
     * @return 是否为协议地址
     */
    static boolean isProtocolHeader(String key) {
        return key.startsWith(HTTP_SEPARATION)
                || key.startsWith(HTTPS_SEPARATION);
    }

    /**
     * 是否为 400 - 499
     **/
    static boolean is4xx(int statusCode) {
        return statusCode >= 400 && statusCode <= 499;
    }

    /**
     * 是否为 200 - 299
     **/
    static boolean is2xx(int statusCode) {
        return statusCode >= 200 && statusCode <= 299;
    }

}
