/*
 * Applies a per-request language taken first from the configured header and then from the
 * inherited locale parameter. The value is accepted only if its underscore-normalised form is in
 * the allow list and the HTTP method is permitted. The chosen Locale is handed to a
 * FrameworkLocaleResolver built from the same I18nProperties. Requests are never blocked by this
 * interceptor.
 */
package com.belvalix.circle.framework.web.i18n;

import com.belvalix.circle.tool.core.obj.ObjectUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.i18n.LocaleChangeInterceptor;

/**
 * The interceptor that applies the language given by a request header or parameter.
 */
public class FrameworkLocaleChangeInterceptor extends LocaleChangeInterceptor {

  private static final Logger log = LoggerFactory
      .getLogger(FrameworkLocaleChangeInterceptor.class);

  private final I18nProperties i18nProperties;
  private final FrameworkLocaleResolver localeResolver;

  public FrameworkLocaleChangeInterceptor(final I18nProperties i18nProperties) {
    this.i18nProperties = i18nProperties;
    this.localeResolver = new FrameworkLocaleResolver(i18nProperties);
  }

  /**
   * Sets the requested language, if allowed, for the current request.
   */
  @Override
  public boolean preHandle(HttpServletRequest request, HttpServletResponse response,
      Object handler) {
    // Get the language parameter
    String newLocale = getLocale(request);

    // The allow-list check uses the normalised value, but parseLocaleValue receives the raw value,
    // so "en-US" is checked as "en_US" yet parsed as sent.
    if (allowLocale(newLocale) && checkHttpMethod(request.getMethod())) {
      try {
        localeResolver.setLocale(request, response, parseLocaleValue(newLocale));
      } catch (IllegalArgumentException e) {
        // A value that fails to parse is rethrown unless the interceptor is set to ignore invalid
        // locales, in which case it is only debug-logged.
        if (!isIgnoreInvalidLocale()) {
          throw e;
        }
        if (logger.isDebugEnabled()) {
          logger.debug("Ignoring invalid locale value [" + newLocale + "]: " + e.getMessage());
        }
      }
    }
    // Always returns true, so the request proceeds whether or not a locale was applied.
    return true;
  }

  /**
   * Get the Request and look for language parameters
   */
  private String getLocale(HttpServletRequest request) {
    // A non-blank header beats the parameter, and a blank value falls through to the next source.
    // The parameter name comes from the inherited paramName, not from acceptLangParamName. A null
    // return makes allowLocale false.
    if (StringUtils.isNotBlank(i18nProperties.getAcceptLangHeaderName())) {
      String newLocale = request.getHeader(i18nProperties.getAcceptLangHeaderName());
      if (StringUtils.isNotBlank(newLocale)) {
        return newLocale;
      }
    }

    String paramName = getParamName();
    if (StringUtils.isNotBlank(paramName)) {
      String newLocale = request.getParameter(paramName);

      if (StringUtils.isNotBlank(newLocale)) {
        return newLocale;
      }
    }
    return null;
  }

  /**
   * Is the language allowed
   */
  private boolean allowLocale(final String newLocale) {
    return StringUtils.isNotBlank(newLocale)
        && i18nProperties.containsAllowLocale(reorganizationNewLocale(newLocale));
  }

  /**
   * Regroup language parameters based on delimiters
   */
  private String reorganizationNewLocale(final String newLocale) {
    // Normalisation happens only when a dash appears after the first character: "en-US" becomes
    // "en_US" and "zh_Hans-CN" becomes "zh_Hans_CN", while "en_US" or "-x" are returned unchanged.
    if (newLocale.indexOf("-") > 0) {
      List<String> newLanguageParameters = Arrays.asList(newLocale.split("[_\\-]"));
      return StringUtils.join(newLanguageParameters, "_");
    }
    return newLocale;
  }

  /**
   * Check the request method
   */
  private boolean checkHttpMethod(String currentMethod) {
    String[] httpMethods = getHttpMethods();
    // With no methods configured every method passes; otherwise the match ignores case.
    if (ObjectUtils.isEmpty(httpMethods)) {
      return true;
    }
    for (String httpMethod : httpMethods) {
      if (httpMethod.equalsIgnoreCase(currentMethod)) {
        return true;
      }
    }
    return false;
  }

}
