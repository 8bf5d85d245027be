/*
 * Holds a notification's event payload, left untyped as Object, plus any error details.
 */
package com.belvalix.circle.component.pay.airwallex;

import java.io.Serializable;

import lombok.Data;

@Data
public class AirwallexNoticeData implements Serializable {
  private static final long serialVersionUID = 1L;
  private Object object;
  private AirwallexNoticeError error;

}
