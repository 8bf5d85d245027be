/*
 * Holds the supported-languages list decoded from the languages endpoint, each entry with a code
 * and a display name.
 */
package com.belvalix.circle.component.translation.google.service.param;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * Supported languages result
 */
@Data
public class TranslationLanguageResult implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * List of supported languages
   */
  private List<TranslationLanguageItemResult> languages;

}
