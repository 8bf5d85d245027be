/*
 * Response to a cancelled-purchase query; equals and hashCode also include the fields inherited
 * from HuaweiPayResponse.
 */
package com.belvalix.circle.component.pay.huawei.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class CancelledQueryResponse extends HuaweiPayResponse {

    private static final long serialVersionUID = 1L;

    /**
     * The list is kept as a single string, not as parsed purchase objects.
     */
    private String cancelledPurchaseList;

    private String continuationToken;
}
