/*
 * Adds guards and result extraction around the API client. It checks the input and configuration,
 * calls the remote endpoint, and pulls the first translation or first detected language out of the
 * nested response. Failed responses and thrown exceptions are logged and turned into null, so
 * callers must treat null as no result. The properties object is read on every call, so the key is
 * looked up per request.
 */
package com.belvalix.circle.component.translation.google.service;

import com.google.common.base.Throwables;
import com.google.common.collect.Maps;
import com.belvalix.circle.component.translation.TranslationProperties;
import com.belvalix.circle.component.translation.google.service.param.TranslationDetectParam;
import com.belvalix.circle.component.translation.google.service.param.TranslationDetectResult;
import com.belvalix.circle.component.translation.google.service.param.TranslationResponse;
import com.belvalix.circle.component.translation.google.service.param.TranslationResult;
import com.belvalix.circle.component.translation.google.service.param.TranslationTextParam;
import com.belvalix.circle.tool.core.collection.CollectionUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.text.StringEscapeUtils;

@Slf4j
public class GoogleTranslationService {

  private final TranslationProperties googleProperties;
  private final GoogleTranslationApi googleTranslationApi;

  public GoogleTranslationService(TranslationProperties googleProperties,
      GoogleTranslationApi googleTranslationApi) {
    this.googleProperties = googleProperties;
    this.googleTranslationApi = googleTranslationApi;
  }

  /**
   * Is the language of the content and the language are the same
   */
  public boolean isSameLanguage(String content, String lang) {
    // Detection runs first, so blank content or a failed detection passes null as the detected
    // language.
    return StringUtils.isSameLanguage(getContentLang(content), lang);
  }

  /**
   * Detect the language of the content
   */
  public String getContentLang(String content) {
    return detect(content);
  }

  public String washTranslatedContent(String content) {
    // Line breaks, tabs and carriage returns are removed, not replaced with spaces, so "a\nb"
    // becomes "ab". A null content throws NullPointerException here.
    return content.replaceAll("[\n\t\r]", "");
  }

  /**
   * Translate text into the target language
   */
  public String getTranslatedText(String content, String targetLang) {
    String washCnt = washTranslatedContent(content);

    // Text made only of digits, such as "12345", is returned without a request. "12.5" or "-3" do
    // not match and still go to the API.
    if (washCnt.matches("\\d+")) {
      return washCnt;
    }

    // No source language is passed for this single translation.
    return translate(washCnt, null, targetLang);
  }

  /**
   * Batch translate target language
   */
  public Map<String, String> getTranslatedTextBatch(String sourceLang,
      Map<String, String> targetLang, String content) {

    if (CollectionUtils.isEmpty(targetLang)) {
      return Maps.newHashMap();
    }

    Map<String, String> results = Maps.newHashMap();

    // Only the map's keys are used as target codes and its values are ignored. Each target makes
    // its own API call, and a failed one is stored as null.
    targetLang.forEach((lang, value) ->
        results.put(lang, translate(content, sourceLang, lang)));

    return results;
  }

  public String translate(String content, String source, String target) {
    // Blank content returns null before the key check, so blank input never throws.
    if (StringUtils.isBlank(content)) {
      return null;
    }

    // This throw is outside the try block, so it reaches the caller instead of being logged and
    // turned into null.
    if (StringUtils.isBlank(googleProperties.getGoogleApiKey())) {
      throw new IllegalArgumentException("GoogleApiKey is not config");
    }

    try {
      TranslationResponse<TranslationResult> response = googleTranslationApi.translate(
          TranslationTextParam
              .builder()
              .key(googleProperties.getGoogleApiKey())
              .q(content)
              .target(target)
              .source(source)
              .build()
      );

      // A failed reply is logged whole and yields null.
      if (response.isFail()) {
        log.error("google translation translate fail:{}", response);
        return null;
      }

      // Only the first translation is used; HTML entities the API returns, such as "&#39;", are
      // decoded.
      return Optional.ofNullable(response.getData())
          .filter(result -> CollectionUtils.isNotEmpty(result.getTranslations()))
          .map(it -> StringEscapeUtils.unescapeHtml4(it.getTranslations().get(0).getTranslatedText()))
          .orElse(null);

    } catch (Exception e) {
      // Any exception from the request or from decoding ends here, including a
      // NullPointerException from a null response.
      log.error("google translation translate fail:{},{}", content, Throwables.getStackTraceAsString(e));
      return null;
    }
  }

  /**
   * Unlike translate, this sends whatever key is configured, without checking it first.
   */
  private String detect(String content) {
    if (StringUtils.isBlank(content)) {
      return null;
    }

    try {
      TranslationResponse<TranslationDetectResult> response = googleTranslationApi.detect(
          TranslationDetectParam
              .builder()
              .key(googleProperties.getGoogleApiKey())
              .q(content)
              .build());

      if (response.isFail()) {
        log.error("google translation detect fail:{}", response);
        return null;
      }

      // detections is a list of lists. The first inner list is taken, then the language of its
      // first item, so [[{language:"en"}, …], …] gives "en". An empty outer or inner list gives
      // null.
      return Optional.ofNullable(
          Optional.ofNullable(response.getData())
              .map(it -> CollectionUtils.isEmpty(it.getDetections()) ? null : it.getDetections().get(0))
              .orElse(null)

      )
          .filter(CollectionUtils::isNotEmpty)
          .map(it -> it.get(0).getLanguage())
          .orElse(null);

    } catch (Exception e) {
      log.error("google translation detect fail:{},{}", content, Throwables.getStackTraceAsString(e));
      return null;
    }

  }

}
