/*
 * Models the resource object of a PayPal notice, covering order and capture data. Typed fields
 * carry what the component reads, while nested sections it does not model stay generic.
 */
package com.belvalix.circle.component.pay.paypal.notice;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@EqualsAndHashCode
@ToString
public class PaypalNoticeResource implements Serializable {

  private static final long serialVersionUID = 1L;

  private String id;

  private PaypalNoticeAmount amount;

  /**
   * The snake_case key purchase_units is bound here, and each element is a
   * PaypalNoticePurchaseUnits.
   */
  @JsonProperty("purchase_units")
  private List<PaypalNoticePurchaseUnits> purchaseUnits;

  private List<PaypalNoticeLink> links;

  /**
   * Typed as Object, so Jackson keeps this section as generic maps, lists or scalars.
   */
  @JsonProperty("payment_source")
  private Object paymentSource;

  private String intent;

  private Object payer;

  private String status;

  /**
   * As a java.util.Date, this parses only if the timestamp text matches the ObjectMapper's date
   * handling.
   */
  @JsonProperty("create_time")
  private Date createTime;

  @JsonProperty("status_details")
  private Object statusDetails;

  /**
   * This is the top-level custom_id, and each purchase unit carries its own separate customId.
   */
  @JsonProperty("custom_id")
  private String customId;

  @JsonProperty("final_capture")
  private Boolean finalCapture;

  @JsonProperty("seller_protection")
  private Object sellerProtection;

  @JsonProperty("supplementary_data")
  private Object supplementaryData;

  @JsonProperty("update_time")
  private Date updateTime;

  @JsonProperty("seller_payable_breakdown")
  private Object sellerPayableBreakdown;

}
