package com.belvalix.circle.component.translation.google.service.param;

import java.io.Serializable;
import lombok.Data;

/**
 * Detect language item fields
 */
@Data
public class TranslationDetectItemResult implements Serializable {

    /**
     * Fields map by name from the detect response JSON.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Detect language field values
     */
    private String language;

    /**
     * is credible
     */
    private Boolean isReliable;

    /**
     * confidence level
     */
    private Float confidence;

}
