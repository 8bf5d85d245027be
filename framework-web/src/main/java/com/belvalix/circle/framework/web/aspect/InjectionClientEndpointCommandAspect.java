/*
 * Runs before every public method of a class whose simple name ends in ClientEndpoint. It copies
 * the current request's trace id into each Command argument whose trace id is blank. Calls with no
 * arguments, or with no current request, are left untouched.
 */
package com.belvalix.circle.framework.web.aspect;

import com.belvalix.circle.framework.dto.Command;
import com.belvalix.circle.framework.web.spring.ApplicationRequestUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * <p> 客户端命令注入 </p>
 */
@Order(0)
@Aspect
@Component
@Slf4j
public class InjectionClientEndpointCommandAspect {

    /**
     * Matches by class-name suffix in any package, so any class ending in ClientEndpoint is
     * covered.
     */
    @Pointcut("execution(public *  *..*.*ClientEndpoint.*(..))")
    public void clientEndpointPointCut() {

    }

    @Before("clientEndpointPointCut()")
    public void injectionController(JoinPoint point) {
        Object[] args = point.getArgs();
        if (Objects.isNull(args) || args.length == 0) {
            return;
        }

        HttpServletRequest request = ApplicationRequestUtils.getRequest();
        if (Objects.isNull(request)) {
            return;
        }

        // Read once and shared by every Command argument of this call.
        String reqTraceId = ApplicationRequestUtils.getReqTraceId(request);

        for (Object argObject : args) {
            if (argObject instanceof Command cmd) {
                // A trace id the caller already set is kept.
                if (StringUtils.isBlank(cmd.getReqTraceId())) {
                    cmd.setReqTraceId(reqTraceId);
                }
            }
        }

    }

}
