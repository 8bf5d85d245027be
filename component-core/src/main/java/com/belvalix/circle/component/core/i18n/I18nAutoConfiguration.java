/*
 * Registers an I18nMessageUtils bean built from the context's MessageSource, unless a bean of that
 * type is already defined.
 */
package com.belvalix.circle.component.core.i18n;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;

/**
 * 国际化配置
 */
public class I18nAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public I18nMessageUtils i18nMessageUtils(MessageSource messageSource) {
        return new I18nMessageUtils(messageSource);
    }

}
