/*
 * Servlet filter that runs on every path unless framework.enable is false, and prepares each
 * request before the chain. It guarantees a trace id and writes a generated one into the Undertow
 * request headers when the client sent none. It stores several values as request attributes: the
 * receive time, the user id and gateway time from the internal header, the bearer token, the
 * originating URL and the trace id. The chain then continues with the request wrapped in
 * GlobalRequestWrapper, so downstream code reads these values from the same request.
 */
package com.belvalix.circle.framework.web.filter;

import com.belvalix.circle.framework.core.dto.ReqInternal;
import com.belvalix.circle.framework.core.request.RequestAttrConstant;
import com.belvalix.circle.framework.core.request.RequestHeaderConstant;
import com.belvalix.circle.framework.core.request.ServiceTraceId;
import com.belvalix.circle.framework.web.request.GlobalRequestWrapper;
import com.belvalix.circle.framework.web.spring.ApplicationRequestUtils;
import com.belvalix.circle.tool.core.date.DateUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import io.undertow.servlet.spec.HttpServletRequestImpl;
import io.undertow.util.HttpString;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.annotation.WebFilter;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UrlPathHelper;

@ConditionalOnProperty(name = "framework.enable", matchIfMissing = true)
@Component
@WebFilter(filterName = "GlobalFilter", urlPatterns = "/*")
public class GlobalFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(GlobalFilter.class);

    private final UrlPathHelper urlPathHelper = new UrlPathHelper();

    @Override
    public void doFilter(ServletRequest request, ServletResponse res, FilterChain chain)
            throws ServletException, IOException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;

        // 必须要有 reqTraceId 进行跟踪
        String reqTraceId = ApplicationRequestUtils.getReqTraceId(httpRequest);
        // A new id is generated only when the incoming one is blank; the same value is stored
        // later as the REQ_TRACE_ID attribute.
        String traceId = StringUtils.isBlankOrElseGet(reqTraceId,
                () -> ServiceTraceId.genTraceId(ServiceTraceId.Origin.GLOBAL_FILTER));
        if (StringUtils.isBlank(reqTraceId)) {
            // Writing into the Undertow exchange makes the id visible to later getHeader calls,
            // including FeignRequestInterceptor copying headers onward. Other request types cannot
            // be changed this way, so only a warning is logged.
            if (request instanceof HttpServletRequestImpl requestImpl) {
                requestImpl.getExchange().getRequestHeaders()
                        .put(HttpString.tryFromString(RequestHeaderConstant.REQ_INNER_TRACE_ID), traceId);
            } else {
                log.warn("无法填充reqTraceId头:{}", httpRequest.getClass());
            }
        }
        // 请求接受时间毫秒
        request.setAttribute(RequestAttrConstant.REQ_TIME, DateUtils.now().getTime());

        // Uid and gateway time become attributes only when present, so readers of those attributes
        // must handle their absence.
        ReqInternal reqInternal = ReqInternal.parse(httpRequest.getHeader(RequestHeaderConstant.REQ_INNER_INTERNAL));
        if (Objects.nonNull(reqInternal.getUid())) {
            request.setAttribute(RequestAttrConstant.REQ_UID, reqInternal.getUid());
        }
        // 请求到达网关时间
        if (Objects.nonNull(reqInternal.getTime())) {
            request.setAttribute(RequestAttrConstant.REQ_GATEWAY_TIME, reqInternal.getTime());
        }

        String bearerToken = getBearerToken(httpRequest.getHeader(RequestHeaderConstant.AUTHORIZATION));
        if (StringUtils.isNotBlank(bearerToken)) {
            request.setAttribute(RequestAttrConstant.REQ_TOKEN, bearerToken);
        }
        // 设置请求地址
        request.setAttribute(RequestAttrConstant.REQ_URL, urlPathHelper.getOriginatingRequestUri(httpRequest));

        request.setAttribute(RequestAttrConstant.REQ_TRACE_ID, traceId);

        chain.doFilter(new GlobalRequestWrapper(httpRequest), res);
    }

    private String getBearerToken(String source) {
        // For "Bearer abc" this yields "abc". A value without "Bearer" is only trimmed, and a
        // blank header gives an empty string, which the caller treats as no token.
        return StringUtils.isBlank(source) ? "" : source.replaceFirst("Bearer", "").trim();
    }

}
