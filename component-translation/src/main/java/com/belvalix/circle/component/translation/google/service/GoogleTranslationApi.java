/*
 * Sends form-encoded POST requests to three endpoints under a configurable base URL and decodes
 * each JSON reply into a typed response wrapper. Each method turns its parameter object into form
 * data and appends a fixed path to the base URL. It then blocks until the reply is decoded, so
 * callers get a plain value on their own thread. The HTTP client is created once per instance and
 * shared by all three methods.
 */
package com.belvalix.circle.component.translation.google.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belvalix.circle.component.translation.google.service.param.TranslationDetectParam;
import com.belvalix.circle.component.translation.google.service.param.TranslationDetectResult;
import com.belvalix.circle.component.translation.google.service.param.TranslationLanguageResult;
import com.belvalix.circle.component.translation.google.service.param.TranslationLanguagesParam;
import com.belvalix.circle.component.translation.google.service.param.TranslationResponse;
import com.belvalix.circle.component.translation.google.service.param.TranslationResult;
import com.belvalix.circle.component.translation.google.service.param.TranslationTextParam;
import com.belvalix.circle.tool.core.http.RcHttpClient;

public class GoogleTranslationApi {

  public static final String BASE_URL = "https://translation.googleapis.com";

  private final String googleTranslationBaseUrl;
  /**
   * One client per API object, reused by every request made through it.
   */
  private final RcHttpClient rcHttpClient = RcHttpClient.newRcHttpClient();

  /**
   * Uses the public endpoint constant when no base URL is given.
   */
  public GoogleTranslationApi() {
    this(BASE_URL);
  }

  public GoogleTranslationApi(String googleTranslationBaseUrl) {
    this.googleTranslationBaseUrl = googleTranslationBaseUrl;
  }

  /**
   * The anonymous TypeReference keeps the nested generic type at run time, so the body decodes as
   * a response of translation results. Nothing here catches errors; they reach the caller.
   */
  public TranslationResponse<TranslationResult> translate(TranslationTextParam param) {
    return rcHttpClient.post()
        .uri(googleTranslationBaseUrl + "/language/translate/v2")
        .contentType("application/x-www-form-urlencoded")
        .bodyValue(param.toFromFormData())
        .retrieve()
        .bodyToEntity(new TypeReference<TranslationResponse<TranslationResult>>() {
        })
        .block();
  }

  public TranslationResponse<TranslationDetectResult> detect(TranslationDetectParam param) {
    return rcHttpClient.post()
        .uri(googleTranslationBaseUrl + "/language/translate/v2/detect")
        .contentType("application/x-www-form-urlencoded")
        .bodyValue(param.toFromFormData())
        .retrieve()
        .bodyToEntity(
            new TypeReference<TranslationResponse<TranslationDetectResult>>() {
            })
        .block();
  }

  /**
   * The supported-languages list is fetched with POST and form data, like the other two calls.
   */
  public TranslationResponse<TranslationLanguageResult> language(TranslationLanguagesParam param) {
    return rcHttpClient.post()
        .uri(googleTranslationBaseUrl + "/language/translate/v2/languages")
        .contentType("application/x-www-form-urlencoded")
        .bodyValue(param.toFromFormData())
        .retrieve()
        .bodyToEntity(
            new TypeReference<TranslationResponse<TranslationLanguageResult>>() {
            })
        .block();
  }

}
