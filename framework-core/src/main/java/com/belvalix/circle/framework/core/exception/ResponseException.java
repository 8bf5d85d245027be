/*
 * Unchecked exception that carries an error code, its name, a message and optional extra values.
 * Its constructors take either raw values or the code, name and message of an IResponseErrorCode.
 * The Throwable message is built once in the constructor, so later setter calls change the fields
 * and toString but not getMessage.
 */
package com.belvalix.circle.framework.core.exception;

import com.belvalix.circle.framework.dto.IResponseErrorCode;

import java.util.Map;
import java.util.Objects;

/** Business exception. */

public class ResponseException extends RuntimeException {

  private Integer errorCode;

  private String errorCodeName;

  private String errorMsg;

  private Map<String, Object> extValues;

  /**
   * Leaves every field null and the Throwable message null.
   */
  public ResponseException() {
  }

  public ResponseException(Integer errorCode, String errorCodeName, String errorMsg) {
    this(errorCode, errorCodeName, errorMsg, null);
  }

  public ResponseException(Integer errorCode, String errorCodeName, String errorMsg,
      Map<String, Object> extValues) {
    // Only the size of extValues goes into the message, and null counts as 0; for example (1000,
    // "SAVE_FAILURE", "add failed", null) gives
    // "errorCode:1000,errorCodeName:SAVE_FAILURE,errorMsg:add failed,extValues:0".
    super("errorCode:" + errorCode + ",errorCodeName:" + errorCodeName
        + ",errorMsg:" + errorMsg + ",extValues:" + (Objects.nonNull(extValues) ? extValues.size() : 0));
    this.errorCode = errorCode;
    this.errorCodeName = errorCodeName;
    this.errorMsg = errorMsg;
    this.extValues = extValues;
  }

  public ResponseException(IResponseErrorCode responseErrorCode) {
    this(responseErrorCode.getCode(), responseErrorCode.getErrorCodeName(),
        responseErrorCode.getMessage());
  }

  /**
   * Keeps the code and name of responseErrorCode but uses errorMessage in place of its message;
   * extValues stays null.
   */
  public ResponseException(IResponseErrorCode responseErrorCode, String errorMessage) {
    this(responseErrorCode.getCode(), responseErrorCode.getErrorCodeName(), errorMessage);
  }

  public Integer getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(Integer errorCode) {
    this.errorCode = errorCode;
  }

  public String getErrorCodeName() {
    return errorCodeName;
  }

  public void setErrorCodeName(String errorCodeName) {
    this.errorCodeName = errorCodeName;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }

  public Map<String, Object> getExtValues() {
    return extValues;
  }

  public void setExtValues(Map<String, Object> extValues) {
    this.extValues = extValues;
  }

  /**
   * Unlike the constructor message, this prints the full extValues map rather than its size.
   */
  @Override
  public String toString() {
    return "ResponseException{" +
        "errorCode=" + errorCode +
        ", errorCodeName='" + errorCodeName + '\'' +
        ", errorMsg='" + errorMsg + '\'' +
        ", extValues=" + extValues +
        '}';
  }

}
