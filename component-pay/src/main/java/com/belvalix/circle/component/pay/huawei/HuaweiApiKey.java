/*
 * Names the three purchase endpoints whose paths are looked up in the configured api map.
 */
package com.belvalix.circle.component.pay.huawei;

public enum HuaweiApiKey {
    /**
     * 校验货币是否有效
     */
    PURCHASES_TOKENS_VERIFY,
    /**
     * 处理货币
     */
    PURCHASES_CONFIRM,
    /**
     * 货币退款
     */
    PURCHASES_CANCELLED_LIST,
    ;
}
