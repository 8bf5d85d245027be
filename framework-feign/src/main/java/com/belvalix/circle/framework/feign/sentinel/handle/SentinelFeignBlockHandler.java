/*
 * Answers a request blocked by Sentinel with a JSON failure body instead of running its handler.
 * The method logs the blocked rule's resource and the exception message. It then writes the
 * TOO_MANY_REQUESTS code as the HTTP status and a ResultResponse failure that carries the same
 * message.
 */
package com.belvalix.circle.framework.feign.sentinel.handle;

import com.alibaba.csp.sentinel.adapter.spring.webmvc.callback.BlockExceptionHandler;
import com.alibaba.csp.sentinel.slots.block.BlockException;
import com.belvalix.circle.framework.core.response.ResponseErrorCode;
import com.belvalix.circle.framework.dto.ResultResponse;
import com.belvalix.circle.tool.core.json.JacksonUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;

/**
 * feign 触发 sentinel 降级.
 */
public class SentinelFeignBlockHandler implements BlockExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(SentinelFeignBlockHandler.class);

    @Override
    public void handle(HttpServletRequest httpServletRequest, HttpServletResponse response,
                       BlockException e) throws Exception {
        log.warn("sentinel降级, 资源名称: {}, {}", e.getRule().getResource(), e.getMessage());
        // Content type and status are set before the writer is fetched and written to, because
        // once the body is committed the headers can no longer change.
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        response.setStatus(ResponseErrorCode.TOO_MANY_REQUESTS.getCode());
        response.getWriter().print(JacksonUtils.toJson(
                ResultResponse.failure(ResponseErrorCode.TOO_MANY_REQUESTS, e.getMessage())));
    }
}
