/*
 * Binds the framework.i18n settings: the header and parameter names to read, the default language,
 * and the list of allowed locale strings.
 */
package com.belvalix.circle.framework.web.i18n;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Internationalization(i18n) properties.
 */
@Data
@ConfigurationProperties("framework.i18n")
public class I18nProperties {

  /**
   * Accept language header name.
   */
  private String acceptLangHeaderName;

  /**
   * Accept language parameter name.
   */
  private String acceptLangParamName;

  /**
   * Default language.
   */
  private Locale defaultLang;

  /**
   * Allow languages
   */
  private List<String> allowLocale = new ArrayList<>();

  /**
   * An exact, case-sensitive List.contains check, so entries must be in underscore form such as
   * "en_US"; an empty list allows no locale at all.
   */
  public boolean containsAllowLocale(final String newLocale) {
    return allowLocale.contains(newLocale);
  }

}
