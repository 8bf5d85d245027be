/*
 * Fixed table of code and message pairs for PayPal payment outcomes; each constant exposes its
 * string code and English message through getters, and nothing here maps a code back to a
 * constant.
 */
package com.belvalix.circle.component.pay.paypal;

/**
 * error code
 */
public enum PayPalErrorCode {


    CREATED("0000", "CREATED"),




    BUSINESS_FAIL("1000","Business processing failure"),
    USER_ERROR("1001", "User exception (non-existent or account title, etc.)"),
    USER_NOT_PURCHASING("1002", "The user does not meet the conditions for purchasing the product."),


    APP_ERROR("1010", "abnormal"),


    COMMODITY_ERROR("1020", "Commodity abnormal"),
    ORDER_NOT_FOUND("1020", "Order does not exist"),


    /**
     * The 9000 series covers request-level failures such as bad parameters, failed signature
     * checks and missing or busy services.
     */
    PARAM_ERROR("9001", "Parameter error"),
    SIGNATURE_ERROR("9002", "Signature verification failed"),
    SERVER_NOT_FOUND("9003", "The requested service does not exist"),
    SERVER_ERROR("9999", "The system is busy"),



    ;

    private final String code;

    private final String msg;

    PayPalErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
