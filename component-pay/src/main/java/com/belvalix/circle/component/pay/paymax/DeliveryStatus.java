package com.belvalix.circle.component.pay.paymax;

import lombok.Getter;

/**
 * paymax delivery status.
 *
 */
@Getter
public enum DeliveryStatus {

    /**
     * wait for delivery.
     */
    WAIT_FOR_DELIVERY(0),
    /**
     * shipped.
     */
    SHIPPED(1),
    /**
     * delivery failed.
     */
    DELIVERY_FAILED(2);

    /**
     * Each constant carries its int status code, 0 to 2, read through getStatus().
     */
    DeliveryStatus(int status) {
        this.status = status;
    }

    private final int status;

}
