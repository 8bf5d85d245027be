/*
 * A plain snapshot of a JDK HttpResponse, filled only by its static factories and read through
 * getters; a missing response becomes status -1 with a reason.
 */
package com.belvalix.circle.tool.core.http;

import java.net.URI;
import java.net.http.HttpResponse;
import java.util.Objects;

public class RcHttpResponse {

    private Integer statusCode;
    private String body;
    private URI uri;
    private String version;
    private String reason;

    public static RcHttpResponse to(HttpResponse<String> httpResponse) {
        if (Objects.isNull(httpResponse)) {
            RcHttpResponse rcHttpResponse = new RcHttpResponse();
            // -1 marks that no response exists, as when an async send failed before any reply;
            // body, uri and version stay null.
            rcHttpResponse.statusCode = -1;
            rcHttpResponse.reason = "No response information";
            return rcHttpResponse;
        }
        RcHttpResponse rcHttpResponse = new RcHttpResponse();
        rcHttpResponse.statusCode = httpResponse.statusCode();
        rcHttpResponse.body = httpResponse.body();
        rcHttpResponse.uri = httpResponse.uri();
        // The enum name, such as HTTP_1_1 or HTTP_2.
        rcHttpResponse.version = Objects.toString(httpResponse.version());
        return rcHttpResponse;
    }

    public static RcHttpResponse to(HttpResponse<String> httpResponse, Throwable throwable) {
        RcHttpResponse rcHttpResponse = to(httpResponse);
        // The throwable's message replaces the default reason, even when that message is null.
        if (Objects.nonNull(throwable)) {
            rcHttpResponse.reason = throwable.getMessage();
        }
        return rcHttpResponse;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    public URI getUri() {
        return uri;
    }

    public String getVersion() {
        return version;
    }

    public String getReason() {
        return reason;
    }
}
