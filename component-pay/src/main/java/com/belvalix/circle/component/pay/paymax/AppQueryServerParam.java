/*
 * Request parameters for an app server query, giving the app id and country.
 */
package com.belvalix.circle.component.pay.paymax;

import java.io.Serializable;

import lombok.Data;

/**
 * paymax app query server param.
 *
 */
@Data
public class AppQueryServerParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appId;
    private String country;

}
