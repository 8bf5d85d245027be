/*
 * Registers the translation service bean from the bound translation properties, unless the context
 * already defines a bean of that type.
 */
package com.belvalix.circle.component.translation;

import com.belvalix.circle.component.translation.google.service.GoogleTranslationApi;
import com.belvalix.circle.component.translation.google.service.GoogleTranslationService;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@EnableConfigurationProperties(TranslationProperties.class)
public class TranslationAutoConfiguration {

  @Bean
  @ConditionalOnMissingBean
  public GoogleTranslationService googleTranslationService(
      TranslationProperties googleProperties) {
    // The service and its API client share one properties object, but the client copies only the
    // base URL, once, when the bean is built.
    return new GoogleTranslationService(googleProperties,
        new GoogleTranslationApi(googleProperties.getBaseUrl()));
  }

}
