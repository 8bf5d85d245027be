/*
 * Holds one labelled finding from an image audit; CensorImageResponse collects these in its
 * results list.
 */
package com.belvalix.circle.component.censor.api;

import java.io.Serializable;
import lombok.Data;

@Data
public class CensorImageLabelResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bizScene;

    private String label;

    private String subLabel;

    private Long score;

    private String scene;

    private CensorSuggestion suggestion;


}
