/*
 * Generic reply envelope holding an error code, where 0 means success, and a typed payload. The
 * setters return this, so the code and the data can be set in one chained expression.
 */
package com.belvalix.circle.component.game.hkys.response;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@EqualsAndHashCode
public class HkysResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;
    /** 错误码 0: 成功  非0 失败 */
    private Integer errorCode;

    private T data;

    public HkysResponse<T> setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public HkysResponse<T> setData(T data) {
        this.data = data;
        return this;
    }
}
