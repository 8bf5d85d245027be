/*
 * Copies the current servlet request's headers onto each outgoing Feign request and marks the call
 * as inner-service traffic with a trace id. Headers already set on the template take priority over
 * incoming ones, and Content-Length and Host are never copied. When no request is bound to the
 * thread, nothing is added, not even the inner-service marker.
 */
package com.belvalix.circle.framework.web.feign;

import com.belvalix.circle.framework.core.request.RequestHeaderConstant;
import com.belvalix.circle.framework.core.request.ServiceTraceId;
import com.belvalix.circle.framework.web.constant.InnerConstant;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Enumeration;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class FeignRequestInterceptor implements RequestInterceptor {

    private static final Logger log = LoggerFactory.getLogger(FeignRequestInterceptor.class);

    @Override
    public void apply(RequestTemplate requestTemplate) {
        // RequestContextHolder is thread-bound, so calls made from async threads or scheduled jobs
        // see null here unless the request attributes were inherited.
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (Objects.isNull(attributes)) {
            log.info("FeignForwardHeaderRequestInterceptor apply() attributes is null");
            return;
        }
        HttpServletRequest request = attributes.getRequest();

        Enumeration<String> headers = request.getHeaderNames();
        if (headers != null) {
            while (headers.hasMoreElements()) {
                String headerName = headers.nextElement();
                // getHeader returns only the first value, so a header sent twice, such as two
                // Accept lines, is forwarded with one value.
                String headerValue = request.getHeader(headerName);
                // Content-Length and Host describe the incoming request, not this call.
                if (!requestTemplate.headers().containsKey(headerName)
                        && !"Content-Length".equalsIgnoreCase(headerName) && !"Host".equalsIgnoreCase(headerName)) {
                    requestTemplate.header(headerName, headerValue);
                }
            }
        }
        // Set only when missing, so a marker forwarded from an upstream inner call is kept rather
        // than replaced.
        if (!requestTemplate.headers().containsKey(RequestHeaderConstant.REQ_INNER_SERVICE)) {
            requestTemplate.header(RequestHeaderConstant.REQ_INNER_SERVICE, InnerConstant.REQ_INNER_SERVICE_VALUE);
        }
        // The loop above already copied an incoming trace header if there was one, so a new trace
        // id is generated only when neither the template nor the request had one.
        if (!requestTemplate.headers().containsKey(RequestHeaderConstant.REQ_INNER_TRACE_ID)) {
            requestTemplate.header(RequestHeaderConstant.REQ_INNER_TRACE_ID, ServiceTraceId.genTraceId(ServiceTraceId.Origin.INNER_REQ));
        }
    }

}
