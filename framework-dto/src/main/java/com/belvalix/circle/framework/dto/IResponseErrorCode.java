/*
 * Error code contract; ResultResponse.failure copies its code, message and name.
 */
package com.belvalix.circle.framework.dto;

public interface IResponseErrorCode {

    Integer getCode();

    String getMessage();

    String getErrorCodeName();

}
