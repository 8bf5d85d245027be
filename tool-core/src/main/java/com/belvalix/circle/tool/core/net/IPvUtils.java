/*
 * Finds the client IP for a request through two callbacks, one that reads a header by name and one
 * that gives the remote address, so it works with any request type. Headers are tried in list
 * order and the first usable value wins.
 */
package com.belvalix.circle.tool.core.net;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * 客户端IP解析.
 */
public interface IPvUtils {

    /**
     * Order is priority: X-Forwarded-For is checked before X-Real-IP, and so on down the list.
     */
    List<String> PROXY_HEADERS = List.of("X-Forwarded-For", "X-Real-IP", "Proxy-Client-IP",
        "WL-Proxy-Client-IP", "HTTP_CLIENT_IP", "HTTP_X_FORWARDED_FOR");

    /**
     * 第一个有效的代理请求头 (多个IP时取第一个), 否则取远程地址.
     */
    static String getIpAddr(Function<String, String> headerByName, Supplier<String> remoteAddr) {
        for (String header : PROXY_HEADERS) {
            String value = headerByName.apply(header);
            if (Objects.nonNull(value)) {
                String ip = value.split(",")[0].trim();
                if (!ip.isEmpty() && !"unknown".equalsIgnoreCase(ip)) {
                    return ip;
                }
            }
        }
        // Reached only when no header has a usable value. Whatever the supplier returns, null
        // included, is passed back as is.
        return remoteAddr.get();
    }
}
