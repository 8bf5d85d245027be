/*
 * Holds the text and key for a language-detection request and turns them into form fields named q
 * and key.
 */
package com.belvalix.circle.component.translation.google.service.param;

import com.belvalix.circle.tool.core.http.RcHttpClient;

import java.io.Serializable;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class TranslationDetectParam implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The text to be detected
   */
  private String q;

  /**
   * API key
   */
  private String key;

  /**
   * Both fields are passed to the form builder exactly as they are, including null.
   */
  public RcHttpClient.FromFormData toFromFormData() {
    return RcHttpClient.FromFormData.form("q", q)
        .with("key", key);
  }
}
