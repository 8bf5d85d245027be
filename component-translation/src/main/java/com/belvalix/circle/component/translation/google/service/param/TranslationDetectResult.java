package com.belvalix.circle.component.translation.google.service.param;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * Detect language results
 */
@Data
public class TranslationDetectResult implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * list of list of detections
   */
  private List<List<TranslationDetectItemResult>> detections;

}
