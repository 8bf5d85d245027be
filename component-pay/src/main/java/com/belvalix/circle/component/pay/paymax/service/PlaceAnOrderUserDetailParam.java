/*
 * Carries the payer's detail for a place-order request, such as name, contact, district, citizen
 * id, device id, IP and post number, as a Lombok data bean.
 */
package com.belvalix.circle.component.pay.paymax.service;

import java.io.Serializable;

import lombok.Data;

@Data
public class PlaceAnOrderUserDetailParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String email;

    private String phoneNumber;

    private String districtCode;

    private String citizenIdNo;

    private String deviceId;

    private String ip;

    private String postNo;
}
