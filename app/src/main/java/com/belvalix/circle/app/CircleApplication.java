/*
 * Starts the Spring Boot application with caching on and supplies the beans the module
 * auto-configurations take from the application: a converter from setting keys to AppSysOrigin
 * platforms, plus the Feign error decoder, the Feign retryer and the Sentinel block handler. These
 * are independent factory methods with no shared state, so their order does not matter.
 */
package com.belvalix.circle.app;

import com.alibaba.csp.sentinel.adapter.spring.webmvc.callback.BlockExceptionHandler;
import com.belvalix.circle.component.core.enums.ISysOriginPlatform;
import com.belvalix.circle.framework.feign.decoder.FeignErrorDecoder;
import com.belvalix.circle.framework.feign.retry.FeignRetryer;
import com.belvalix.circle.framework.feign.sentinel.handle.SentinelFeignBlockHandler;
import feign.Retryer;
import feign.codec.ErrorDecoder;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.ConfigurationPropertiesBinding;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.core.convert.converter.Converter;

/**
 * Example application: loads every module's auto-configuration, pointed at the local stand-ins,
 * and registers the caller-side beans the modules leave to the using application.
 */
@SpringBootApplication
@EnableCaching
public class CircleApplication {

    public static void main(String[] args) {
        SpringApplication.run(CircleApplication.class, args);
    }

    /**
     * Lets settings keyed by platform (push configs) bind to {@link AppSysOrigin}.
     */
    @Bean
    @ConfigurationPropertiesBinding
    public static Converter<String, ISysOriginPlatform> sysOriginConverter() {
        // Declared static so Spring can create the converter early for property binding without
        // first creating this configuration class.
        return new Converter<String, ISysOriginPlatform>() {
            @Override
            public ISysOriginPlatform convert(String source) {
                // valueOf needs the exact constant name, so a settings key must read CIRCLE; any
                // other text, including a different case, fails binding with
                // IllegalArgumentException.
                return AppSysOrigin.valueOf(source);
            }
        };
    }

    @Bean
    public ErrorDecoder feignErrorDecoder() {
        return new FeignErrorDecoder();
    }

    @Bean
    public Retryer feignRetryer() {
        return new FeignRetryer();
    }

    @Bean
    public BlockExceptionHandler sentinelFeignBlockHandler() {
        return new SentinelFeignBlockHandler();
    }
}
