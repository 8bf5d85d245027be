/*
 * Lists the error codes and messages the integration can report, with 0 for success. Codes 400,
 * 401 and 500 reuse HTTP status numbers, while 1000 to 1003 cover signature, user lookup, type and
 * balance failures.
 */
package com.belvalix.circle.component.game.hkys.response;

public enum HyksErrorEnum {

    SUCCESS(0, "Success"),
    PARAM_ERROR(400, "Param error"),
    AUTHENTICATION_FAILED(401, "Authentication failed"),
    SERVER_ERROR(500, "Server error"),
    SIGN_VERIFY_FAIL(1000, "Signature verification failed"),
    USER_NOT_FOUND(1001, "User not found"),
    TYPE_ERROR(1002, "type error"),
    INSUFFICIENT_BALANCE(1003, "Insufficient balance");


    private final int errorCode;
    private final String errorMsg;

    HyksErrorEnum(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

}
