/*
 * Extension point that FrameworkWebMvcConfigurer calls so the application can modify the HTTP
 * message converter list in place.
 */
package com.belvalix.circle.framework.web.config;

import java.util.List;

import org.springframework.http.converter.HttpMessageConverter;

public interface IWebMvcConfigurer {

    /**
     * 设置消息转换器。
     *
     * @param converters 初始化时创建的转换器列表。
     */
    void extendMessageConverters(List<HttpMessageConverter<?>> converters);

}
