/*
 * Enumerates the result codes used with the game provider, each pairing a numeric code with an
 * English message. SUCCESS is the only zero code, and the failures fall in the 1001 to 1023 range
 * with gaps.
 */
package com.belvalix.circle.component.game.baishun.error;

public enum BaishunErrorCode {

    SUCCESS(0, "Success"),
    DATE_ERROR(1001, "Data error"),
    READ_DATE_ERROR(1002, "Read data error"),
    SIGNATURE_ERROR(1003, "Signature error"),
    SEND_FAIL(1004, "Failed to send"),
    PARSING_FAIL(1005, "Parsing failed"),
    SERIALIZE_FAIL(1006, "Failed to serialize data"),
    APP_NOT_ADD(1007, "App not add"),
    INSUFFICIENT_ASSETS(1008, "Insufficient assets"),
    CHANNEL_NOT_FOUND(1012, "Channel game not found"),
    IN_MAINTENANCE(1019, "The game is under maintenance"),
    USER_BAN(1020, "Banned"),
    SERVER_ERROR(1021, "Server error"),
    USER_ACCOUNT_LIMIT(1022, "Account limit"),
    IP_LIMIT(1023, "Ip limit");


    /**
     * Runs once per constant when the enum loads, fixing its code and message.
     */
    BaishunErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    private final int code;

    private final String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
