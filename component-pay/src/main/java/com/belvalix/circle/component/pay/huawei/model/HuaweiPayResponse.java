/*
 * Base Huawei pay response holding a result code and message, with Lombok-generated accessors and
 * equality.
 */
package com.belvalix.circle.component.pay.huawei.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class HuaweiPayResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String responseCode;
    private String responseMessage;

}
