/*
 * Registers IdempotentStorageDefault as the IdempotentStorage bean only when no other bean of that
 * type exists. An application can therefore supply its own storage, which IdempotentAspect then
 * uses instead.
 */
package com.belvalix.circle.framework.web;

import com.belvalix.circle.framework.web.annotation.idempotent.IdempotentStorage;
import com.belvalix.circle.framework.web.annotation.idempotent.IdempotentStorageDefault;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class IdempotentStorageAutoConfiguration {

    /**
     * 默认的全局幂等策略
     */
    @Bean
    @ConditionalOnMissingBean
    public IdempotentStorage idempotentStorage() {
        return new IdempotentStorageDefault();
    }

}
