/*
 * Computes the request's Locale anew on every resolveLocale call. It reads the configured header
 * first, then the configured parameter, and falls back to the configured default language.
 */
package com.belvalix.circle.framework.web.i18n;

import com.belvalix.circle.tool.core.text.StringUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Locale;

import org.springframework.web.servlet.i18n.AbstractLocaleResolver;

public class FrameworkLocaleResolver extends AbstractLocaleResolver {

  private final I18nProperties i18nProperties;

  public FrameworkLocaleResolver(I18nProperties i18nProperties) {
    this.i18nProperties = i18nProperties;
  }

  @Override
  public Locale resolveLocale(HttpServletRequest request) {
    return getLocale(request);
  }

  /**
   * Get the Request and look for language parameters
   */
  private Locale getLocale(HttpServletRequest request) {
    // A non-blank header wins over the parameter, and blank values fall through to the next
    // source.
    if (StringUtils.isNotBlank(i18nProperties.getAcceptLangHeaderName())) {
      String newLocale = request.getHeader(i18nProperties.getAcceptLangHeaderName());
      if (StringUtils.isNotBlank(newLocale)) {
        return parseLocale(newLocale);
      }
    }

    String acceptLangParamName = i18nProperties.getAcceptLangParamName();
    if (StringUtils.isNotBlank(acceptLangParamName)) {
      String newLocale = request.getParameter(acceptLangParamName);
      if (StringUtils.isNotBlank(newLocale)) {
        return parseLocale(newLocale);
      }
    }
    // Returns null when no default language is configured.
    return i18nProperties.getDefaultLang();
  }

  private Locale parseLocale(final String localeValue) {
    // Spring's parser accepts both underscore forms such as "en_US" and language-tag forms such as
    // "en-US".
    return org.springframework.util.StringUtils.parseLocale(localeValue);
  }

  @Override
  public void setLocale(HttpServletRequest request, HttpServletResponse response,
      Locale locale) {
  }

}
