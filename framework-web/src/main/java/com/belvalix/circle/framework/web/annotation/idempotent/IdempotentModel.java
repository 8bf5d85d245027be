/*
 * Chooses what a repeated idempotent call does: fail, or replay the stored result.
 */
package com.belvalix.circle.framework.web.annotation.idempotent;

public enum IdempotentModel {

    /**
     * 中断
     */
    INTERRUPT,
    /**
     * 返回结果
     */
    RETURN_RESULTS

}
