/*
 * Error codes numbered as HTTP status codes within the 400–599 range its annotation declares, each
 * paired with a message shown to the client. getErrorCodeName returns the constant name.
 */
package com.belvalix.circle.framework.core.response;

import com.belvalix.circle.framework.dto.IResponseErrorCode;
import com.belvalix.circle.framework.dto.ResErrorCode;

/** Http request constant. @see ResErrorCode */
@ResErrorCode(describe = "HTTP错误编码", minCode = 400, maxCode = 599)
public enum ResponseErrorCode implements IResponseErrorCode {

  /**
   * Each code equals the number of the matching HTTP status, for example 400 Bad Request.
   */
  REQUEST_PARAMETER_ERROR(
      400,
      "Request parameter is incorrect or incomplete"
  ),
  UNAUTHORIZED(
      401,
      "Please first authenticate"
  ),
  FORBIDDEN(
      403,
      "No right to view"
  ),
  NOT_FOUND(
      404,
      "The path was not found"
  ),
  METHOD_NOT_ALLOWED(
      405,
      "Request method is not supported"
  ),
  NOT_ACCEPTABLE(
      406,
      "The request is not acceptable"
  ),
  LENGTH_REQUIRED(
      411,
      "Limited length"
  ),
  UNSUPPORTED_MEDIA_TYPE(
      415,
      "Unsupported media type"
  ),
  REQUESTED_RANGE_NOT_SATISFIABLE(
      416,
      "Cannot satisfy the scope of the request"
  ),

  /**
   * Standard HTTP 429 status, separate from the business code CommonErrorCode.REQUEST_LIMITING
   * (1016).
   */
  TOO_MANY_REQUESTS(
      429,
      "Too Many Requests"
  ),
  /***
   * server internal error
   */
  INTERNAL_SERVER_ERROR(
      500,
      "The server is being upgraded, please be patient"
  ),
  SERVICE_UNAVAILABLE(
      503,
      "Request timed out"
  );

  /**
   * A primitive int, boxed by getCode, so the code can never be null.
   */
  private final int code;
  private final String message;

  ResponseErrorCode(int code, String message) {
    this.code = code;
    this.message = message;
  }

  @Override
  public Integer getCode() {
    return code;
  }

  @Override
  public String getMessage() {
    return message;
  }

  /**
   * Returns name(), so renaming a constant changes the reported name but not the code.
   */
  @Override
  public String getErrorCodeName() {
    return name();
  }

}
