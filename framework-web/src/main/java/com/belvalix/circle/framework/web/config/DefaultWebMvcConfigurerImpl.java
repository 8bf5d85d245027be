/*
 * Supplies a no-op IWebMvcConfigurer whose extendMessageConverters leaves the given converter list
 * unchanged.
 */
package com.belvalix.circle.framework.web.config;

import java.util.List;

import org.springframework.http.converter.HttpMessageConverter;

public class DefaultWebMvcConfigurerImpl implements IWebMvcConfigurer {

    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {

    }

}
