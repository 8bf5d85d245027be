package com.belvalix.circle.component.translation.google.service.param;

import java.io.Serializable;
import lombok.Data;

/**
 * Supported language item
 */
@Data
public class TranslationLanguageItemResult implements Serializable {

  /**
   * One entry of the languages list; name is the display name.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Language code
   */
  private String language;

  /**
   * Display name of the language
   */
  private String name;

}
