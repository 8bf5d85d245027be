/*
 * Wraps every reply in an envelope of code, message, unique_id and data. The static factories take
 * code and message from a BaishunErrorCode. Three of the four create a fresh unique_id through
 * IdWorkerUtils, so each response can be traced in logs.
 */
package com.belvalix.circle.component.game.baishun.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvalix.circle.component.game.baishun.error.BaishunErrorCode;
import com.belvalix.circle.tool.core.sequence.IdWorkerUtils;

import java.io.Serializable;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class BaishunResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer code;

    private String message;

    /**
     * 唯一标识,用于跟踪log
     */
    @JsonProperty("unique_id")
    private String uniqueId;

    /**
     * 返回的值
     */
    private T data;

    /**
     * Leaves data null; code and message come straight from the error code.
     */
    public static <T> BaishunResponse<T> fail(BaishunErrorCode errorCode) {
        return new BaishunResponse<T>()
                .setCode(errorCode.getCode())
                .setMessage(errorCode.getMessage())
                .setUniqueId(IdWorkerUtils.getIdStr());
    }

    /**
     * Keeps the error code's number but replaces its default message with the caller's text.
     */
    public static <T> BaishunResponse<T> fail(BaishunErrorCode errorCode, String message) {
        return new BaishunResponse<T>().setCode(errorCode.getCode()).setMessage(message)
                .setUniqueId(IdWorkerUtils.getIdStr());
    }

    public static <T> BaishunResponse<T> success(T data) {
        return new BaishunResponse<T>()
                .setCode(BaishunErrorCode.SUCCESS.getCode())
                .setMessage(BaishunErrorCode.SUCCESS.getMessage())
                .setUniqueId(IdWorkerUtils.getIdStr())
                .setData(data);
    }

    /**
     * Uses the uniqueId the caller passes in instead of generating a new one.
     */
    public static <T> BaishunResponse<T> success(T data, String uniqueId) {
        return new BaishunResponse<T>()
                .setCode(BaishunErrorCode.SUCCESS.getCode())
                .setMessage(BaishunErrorCode.SUCCESS.getMessage())
                .setUniqueId(uniqueId)
                .setData(data);
    }
}
