/*
 * Serializable carrier for one Google Play purchase record that keeps every field, including flags
 * and times, as a raw String, so values pass through without parsing. Lombok generates accessors,
 * toString, a builder and both constructors.
 */
package com.belvalix.circle.component.pay.google;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@ToString
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class GooglePayProductParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 订单ID。
     */
    private String orderId;

    /**
     * 包名。
     */
    private String packageName;

    /**
     * 产品ID。
     */
    private String productId;

    /**
     * 购买时间。
     */
    private String purchaseTime;

    /**
     * 购买状态
     */
    private String purchaseState;

    /**
     * 购买token
     */
    private String purchaseToken;

    /**
     * 是否自动续订.
     */
    private String autoRenewing;

    /**
     * 是否已确认
     */
    private String acknowledged;
}
