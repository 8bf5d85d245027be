/*
 * Lists the codes and English messages placed in a callback reply; PayMaxNoticeResponse copies the
 * chosen constant's code and msg into its fields and signs them.
 */
package com.belvalix.circle.component.pay.paymax;

/**
 * 回调返回错误码
 *
 */
public enum PayMaxErrorCode {

  /**
   * Only 0000 counts as success in PayMaxNoticeResponse.isSuccess; every other constant is a
   * failure.
   */
  SUCCESS("0000", "SUCCESS"),

  BUSINESS_FAIL("1000", "Business processing failure"),

  USER_ERROR("1001", "User exception (non-existent or account title, etc.)"),

  USER_NOT_PURCHASING("1002", "The user does not meet the conditions for purchasing the product."),

  APP_ERROR("1010", "abnormal"),

  COMMODITY_ERROR("1020", "Commodity abnormal"),

  ORDER_NOT_FOUND("1020", "Order does not exist"),

  /**
   * The 9xxx codes cover request-level problems such as parameters, signature or unknown service,
   * while 1xxx cover business ones.
   */
  PARAM_ERROR("9001", "Parameter error"),

  SIGNATURE_ERROR("9002", "Signature verification failed"),

  SERVER_NOT_FOUND("9003", "The requested service does not exist"),

  ORDER_EXISTS_CREATED("9004", "Order created"),

  SERVER_ERROR("9999", "The system is busy");

  PayMaxErrorCode(String code, String msg) {
    this.code = code;
    this.msg = msg;
  }

  private final String code;

  private final String msg;

  public String getCode() {
    return code;
  }

  public String getMsg() {
    return msg;
  }
}
