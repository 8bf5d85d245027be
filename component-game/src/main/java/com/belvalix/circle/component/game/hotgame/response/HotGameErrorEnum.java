/*
 * Lists the result codes with messages. Declaration order does not follow the numbers, so
 * ordinal() never matches errorCode.
 */
package com.belvalix.circle.component.game.hotgame.response;

import lombok.Getter;

@Getter
public enum HotGameErrorEnum {

    /**
     * Zero means success. The 400, 401 and 500 codes mirror HTTP statuses, and 1000 to 1003 cover
     * sign, user, type and balance failures.
     */
    SUCCESS(0, "Success"),
    PARAM_ERROR(400, "Param error"),
    SERVER_ERROR(500, "Server error"),
    AUTHENTICATION_FAILED(401, "Authentication failed"),
    SIGN_VERIFY_FAIL(1000, "Signature verification failed"),
    USER_NOT_FOUND(1001, "User not found"),
    TYPE_ERROR(1002, "type error"),
    INSUFFICIENT_BALANCE(1003, "Insufficient balance"),
    ;

    /**
     * Each constant stores its numeric code and message, and Lombok exposes both through getters.
     */
    HotGameErrorEnum(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    private final int errorCode;

    private final String errorMsg;
}
