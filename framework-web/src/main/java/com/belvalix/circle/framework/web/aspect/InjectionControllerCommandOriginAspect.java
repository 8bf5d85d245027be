/*
 * Runs before each public method of a class whose simple name ends in Controller and fills request
 * data into command arguments. CommonCommand arguments go through CommandInjection, while other
 * PageCommand arguments get only the page query. The aspect is registered unless framework.enable
 * is set to false.
 */
package com.belvalix.circle.framework.web.aspect;

import com.belvalix.circle.framework.core.dto.CommonCommand;
import com.belvalix.circle.framework.core.dto.PageCommand;
import com.belvalix.circle.framework.web.spring.ApplicationRequestUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * <p> Controller 层请求参数注入 </p>
 */
@Order(0)
@Aspect
@Component
@Slf4j
@ConditionalOnProperty(name = "framework.enable", matchIfMissing = true)
public class InjectionControllerCommandOriginAspect {

    private final CommandInjection commandInjection;

    @Pointcut("execution(public *  *..*.*Controller.*(..))")
    public void controllerPointCut() {

    }

    @Before("controllerPointCut()")
    public void injectionController(JoinPoint point) {
        Object[] args = point.getArgs();
        if (Objects.isNull(args) || args.length == 0) {
            return;
        }
        // The request may be null here; CommandInjection then returns the command unchanged.
        HttpServletRequest request = ApplicationRequestUtils.getRequest();
        for (Object argObject : args) {
            // An argument that is both a CommonCommand and a PageCommand takes only this branch.
            if (argObject instanceof CommonCommand cmd) {
                commandInjection.injection(cmd, request);
            } else if (argObject instanceof PageCommand cmd) {
                cmd.setPageQuery(ApplicationRequestUtils.getPage(request, false));
            }
        }
    }

    /**
     * Spring injects the shared CommandInjection component through this constructor.
     */
    public InjectionControllerCommandOriginAspect(CommandInjection commandInjection) {
        this.commandInjection = commandInjection;
    }

}
