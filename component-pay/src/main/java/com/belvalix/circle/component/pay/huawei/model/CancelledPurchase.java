/*
 * Serializable record of one cancelled purchase, with Lombok-generated getters, setters, equals
 * and hashCode.
 */
package com.belvalix.circle.component.pay.huawei.model;

import java.io.Serializable;
import lombok.Data;

@Data
public class CancelledPurchase implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderId;
    private String productId;
    private String purchaseToken;
    /**
     * The timestamps are boxed Longs, so they stay null until set.
     */
    private Long purchaseTime;
    private Long cancelledTime;
    private Integer cancelledSource;
    private Integer cancelledReason;

}
