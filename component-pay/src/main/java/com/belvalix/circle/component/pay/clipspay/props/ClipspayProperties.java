/*
 * Holds the ClipsPay settings: merchant and terminal identity, the keys, the order API URL, and
 * the notify and redirect URLs.
 */
package com.belvalix.circle.component.pay.clipspay.props;

import java.io.Serializable;

import lombok.Data;

/**
 * ClipsPay properties.
 */
@Data
public class ClipspayProperties implements Serializable {

  private static final long serialVersionUID = 1L;

  private String merchantNo;

  /**
   * ClipspayService uses this key to check reply signatures.
   */
  private String md5SecretKey;

  private String terminalNo;

  private String terminalKey;

  private String notifyUrl;

  private String placeAnOrderApi;

  private String redirectResult;

}
