/*
 * Binds settings under the red-circle.translation prefix: the API key sent with each request and
 * the base URL used when the API client is built.
 */
package com.belvalix.circle.component.translation;

import com.belvalix.circle.component.translation.google.service.GoogleTranslationApi;
import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = TranslationProperties.PREFIX)
public class TranslationProperties {

  public static final String PREFIX = "red-circle.translation";

  private String googleApiKey = "";

  /**
   * Google Translation API 地址
   */
  private String baseUrl = GoogleTranslationApi.BASE_URL;

}
