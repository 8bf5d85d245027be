/*
 * Immutable, serializable query parameters for cancelled purchases, built with the Lombok builder
 * and read through getters; any field not set on the builder stays null.
 */
package com.belvalix.circle.component.pay.huawei.model;

import java.io.Serializable;
import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class CancelledParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private final Long endAt;
    private final Long startAt;
    private final Integer maxRows;
    private final String continuationToken;
    private final Integer type;

}
