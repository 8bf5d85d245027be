/*
 * Wraps a response as data of type T plus an optional error; isFail decides failure from the error
 * field alone.
 */
package com.belvalix.circle.component.translation.google.service.param;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Objects;

import lombok.Data;

@Data
public class TranslationResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 翻译结果
     */
    private T data;

    /**
     * 错误信息
     */
    private Error error;

    /**
     * Excluded from JSON, so the getter adds no fail property.
     */
    @JsonIgnore
    public boolean isFail() {
        return Objects.nonNull(error);
    }

}
