/*
 * Holds a list of TranslationItemResult entries, with Lombok generating the getters and setters.
 */
package com.belvalix.circle.component.translation.google.service.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class TranslationResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<TranslationItemResult> translations;

}
