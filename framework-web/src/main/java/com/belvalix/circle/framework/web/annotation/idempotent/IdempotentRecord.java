/*
 * Stored state of one idempotent call: its key, its model, its result as JSON, and timestamps in
 * epoch milliseconds. executeStrategy decides what a repeated call with the same key gets back.
 */
package com.belvalix.circle.framework.web.annotation.idempotent;

import com.belvalix.circle.framework.core.asserts.ResponseAssert;
import com.belvalix.circle.framework.core.response.CommonErrorCode;
import com.belvalix.circle.tool.core.json.JacksonUtils;

import java.io.Serial;
import java.io.Serializable;
import java.util.Objects;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * <p> 幂等模型 </p>
 */
@Data
@Accessors(chain = true)
public class IdempotentRecord implements Serializable {

    @Serial
    private static final long serialVersionUID = 1L;

    private String id;

    private IdempotentModel model;

    /**
     * 执行的结果.
     */
    private String returnResult;

    private Long createTime;

    private Long updateTime;

    /**
     * A null model counts as not RETURN_RESULTS, so it takes the failure path in executeStrategy.
     */
    public boolean modelReturnResults() {
        return Objects.equals(IdempotentModel.RETURN_RESULTS, model);
    }

    /**
     * For RETURN_RESULTS, rebuilds the result as returnClassType from the stored JSON. For
     * INTERRUPT or a null model, it raises REPEATED_SUBMISSION through ResponseAssert.failure, and
     * null is returned only if that call returns normally.
     */
    public Object executeStrategy(Class<?> returnClassType) {
        if (modelReturnResults()) {
            // JacksonUtils.toJson stores text unquoted, so a String result comes back as stored.
            return String.class.equals(returnClassType) ? getReturnResult()
                    : JacksonUtils.readValue(getReturnResult(), returnClassType);
        }
        ResponseAssert.failure(CommonErrorCode.REPEATED_SUBMISSION);
        return null;
    }

}
