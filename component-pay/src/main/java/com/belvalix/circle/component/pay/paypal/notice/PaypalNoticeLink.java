/*
 * One hypermedia link from a notice, giving the target URL, relation, HTTP method and encoding
 * type.
 */
package com.belvalix.circle.component.pay.paypal.notice;

import java.io.Serializable;
import lombok.Data;

@Data
public class PaypalNoticeLink implements Serializable {

  private static final long serialVersionUID = 1L;

  private String href;

  private String rel;

  private String method;

  private String encType;

}
