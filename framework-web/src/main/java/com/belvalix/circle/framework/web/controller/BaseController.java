/*
 * Base class for controllers that reads request-scoped values through ApplicationRequestUtils from
 * an injected HttpServletRequest. The token and user id getters fail with an UNAUTHORIZED response
 * assertion when the value is blank or null. Language and paging values are returned as resolved.
 */
package com.belvalix.circle.framework.web.controller;

import com.belvalix.circle.framework.core.asserts.ResponseAssert;
import com.belvalix.circle.framework.core.response.ResponseErrorCode;
import com.belvalix.circle.framework.dto.PageQuery;
import com.belvalix.circle.framework.web.spring.ApplicationRequestUtils;

import jakarta.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BaseController {

    private static final Logger log = LoggerFactory.getLogger(BaseController.class);

    /**
     * Spring injects a proxy that resolves to the current thread's request, so one controller
     * instance can serve concurrent requests.
     */
    @Autowired
    protected HttpServletRequest request;

    public String getHeader(String headerKey) {
        return request.getHeader(headerKey);
    }

    public String getToken() {
        String token = ApplicationRequestUtils.getReqToken(request);
        ResponseAssert.notBlank(ResponseErrorCode.UNAUTHORIZED, token);
        return token;
    }

    public Long getReqUserId() {
        Long reqUserId = ApplicationRequestUtils.getReqUserId(request);
        ResponseAssert.notNull(ResponseErrorCode.UNAUTHORIZED, reqUserId);
        return reqUserId;
    }

    public String getReqLang() {
        return ApplicationRequestUtils.getReqLang(request);
    }

    public PageQuery getPage() {
        return getPage(Boolean.FALSE);
    }

    public PageQuery getPage(boolean openSort) {
        return ApplicationRequestUtils.getPage(request, openSort);
    }

}
