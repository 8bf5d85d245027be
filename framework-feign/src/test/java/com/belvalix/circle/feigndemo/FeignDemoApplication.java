/*
 * Spring Boot application for the Feign tests. It enables Feign clients, registers the error
 * decoder, retryer and Sentinel block handler as beans, and serves GET /limited, which the tests
 * rate-limit through Sentinel.
 */
package com.belvalix.circle.feigndemo;

import com.alibaba.csp.sentinel.adapter.spring.webmvc.callback.BlockExceptionHandler;
import com.belvalix.circle.framework.feign.decoder.FeignErrorDecoder;
import com.belvalix.circle.framework.feign.retry.FeignRetryer;
import com.belvalix.circle.framework.feign.sentinel.handle.SentinelFeignBlockHandler;
import feign.Retryer;
import feign.codec.ErrorDecoder;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * A using application for the Feign tests: it registers the module's decoder, retryer and
 * Sentinel handler as an application would.
 */
@SpringBootApplication
@EnableFeignClients
@RestController
public class FeignDemoApplication {

    /**
     * Feign calls this decoder for non-2xx replies, which is how RemoteClient calls end in
     * ResponseException.
     */
    @Bean
    ErrorDecoder errorDecoder() {
        return new FeignErrorDecoder();
    }

    @Bean
    Retryer retryer() {
        return new FeignRetryer();
    }

    /**
     * Writes the reply for web requests that Sentinel blocks; the test expects a 429 JSON body
     * from it.
     */
    @Bean
    BlockExceptionHandler blockExceptionHandler() {
        return new SentinelFeignBlockHandler();
    }

    @GetMapping("/limited")
    public String limited() {
        return "ok";
    }
}
