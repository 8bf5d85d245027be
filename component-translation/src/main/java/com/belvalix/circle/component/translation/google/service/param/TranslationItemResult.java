package com.belvalix.circle.component.translation.google.service.param;

import java.io.Serializable;
import lombok.Data;

/**
 * Translate results
 */
@Data
public class TranslationItemResult implements Serializable {

  /**
   * Populated from each entry of the translate response's translations list.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Detected source language
   */
  private String detectedSourceLanguage;

  /**
   * The model type selected when making the translation
   */
  private String model;

  /**
   * The translated text
   */
  private String translatedText;

}
