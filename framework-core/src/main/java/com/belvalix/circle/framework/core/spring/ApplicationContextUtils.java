/*
 * Keeps the context Spring passes to setApplicationContext in a static field, so objects outside
 * the container can read that context and fetch beans by type.
 */
package com.belvalix.circle.framework.core.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 静态持有 Spring 上下文, 供非 Spring 管理的对象获取 Bean.
 */
public class ApplicationContextUtils implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        ApplicationContextUtils.applicationContext = context;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public static <T> T getBean(Class<T> requiredType) {
        // Throws NullPointerException if this is called before Spring has set the context.
        return applicationContext.getBean(requiredType);
    }
}
