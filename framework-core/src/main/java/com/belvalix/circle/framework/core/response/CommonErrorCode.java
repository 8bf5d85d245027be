/*
 * Shared business error codes within the 1000–1999 range its annotation declares. Each constant
 * pairs a numeric code with an English message. getErrorCodeName returns the constant name, and
 * ResponseException copies the code, name and message when built from one of these constants.
 * Nothing in the enum checks that codes are unique or within range, so a maintainer must keep both
 * by hand when adding entries.
 */
package com.belvalix.circle.framework.core.response;

import com.belvalix.circle.framework.dto.IResponseErrorCode;
import com.belvalix.circle.framework.dto.ResErrorCode;

/** Commonly error code. @see ResErrorCode */
@ResErrorCode(
    describe = "共用业务状态码",
    minCode = 1000,
    maxCode = 1999
)
public enum CommonErrorCode implements IResponseErrorCode {

  // 1000 ~ 1020
  SAVE_FAILURE(1000, "add failed"),
  /**
   * The codes in this block run in order from 1000, apart from the gap noted at REQUEST_LIMITING.
   */
  UPDATE_FAILURE(1001, "fail to edit"),
  DELETE_FAILURE(1002, "failed to delete"),
  RELEASE_FAILURE(1003, "Publishing failed"),
  UPLOAD_FAILURE(1004,"upload failed"),
  SEND_FAILURE(1005, "Failed to send"),
  VERIFY_SIGNATURE_FAILURE(1006, "Verify signature failure"),
  TYPE_IS_NOT_IN_SCOPE(1007, "Type is not in scope"),
  DATA_ERROR(1008, "Data error"),
  RESOURCE_RESTRICT_ACCESS(1009, "Access to resources is restricted"),
  SUBMIT_FAIL(1010, "Submission Failed"),
  OPERATING_FAILURE(1011, "operation failed"),
  RECEIVE_FAIL(1012,"Receive fail"),
  /**
   * NON_REPEATABLE (1013) and NOT_REPEATABLE (1017) are separate constants with separate codes, so
   * callers get different codes depending on which one they pick.
   */
  NON_REPEATABLE(1013, "Non-repeatable"),
  /**
   * The codes jump from 1013 to 1016, so 1014 and 1015 are free, as are 1021 to 1049 before the
   * next block.
   */
  REQUEST_LIMITING(1016, "Request Limiting"),
  NOT_REPEATABLE(1017, "Not repeatable"),
  REPEATED_SUBMISSION(1018, "Repeated submission"),
  CAN_NOT_RECEIVE(1019, "Did not meet the reward requirements"),
  /**
   * Last code of the first block; new entries here must stay at or below 1049 to avoid clashing
   * with the 1050 block.
   */
  STATE_ERROR(1020, "State error"),

  //1050-
  UPLOAD_RESOURCE_EXCEEDS_LIMIT(1050, "Upload resource exceeds limit"),
  NOT_FOUND_RECORD_INFO(1051, "Not found record info"),
  REQUIRED_FIELDS_CANNOT_BE_IGNORED(1052, "Required fields cannot be ignored"),
  NOT_FOUND_MAPPING_INFO(1053, "Not found mapping info"),
  THIRD_PARTY_SERVER_ERROR(1054, "Third party server error") ,
  NOT_FOUND_SERVER_ACCEPT_LANG_HEAD(1055,"Not found Server-Accept-Lang"),
  UPGRADE_VERSION(1056, "Please upgrade version"),
  NOT_ACCEPT_REQUEST(1057, "Do not accept requests"),
  NOT_FOUND_ENUM_SETTING(1058, "Not found enum setting"),
  NO_SUITABLE_CONTENT(1059, "No suitable content"),
  NOT_SUPPORTED_REGION(1060, "Not supported by the system in your region"),
  CONFIGURATION_ERROR(1061, "Configuration error"),
  QUANTITY_MUST_GT_ZERO(1062, "Value must be greater than zero"),
  COUNTRY_NOT_OPEN(1063, "The country is not open"),
  DEVICE_UNAVAILABLE(1064, "Device unavailable"),
  INSUFFICIENT_PERMISSION(1065, "Insufficient permission"),
  REGISTERED_DEVICES_LIMIT(1066, "Registered devices reached the upper limit"),
  INCOMPLETE_INFORMATION(1067, "Incomplete information"),
  MSG_REPEAT_PROCESSING(1068, "Information has been processed"),
  INFORMATION_EXISTS(1069, "Information already exists"),
  OPERATION_CONFLICT(1070, "Operation conflict"),
  SYSTEM_PLATFORM_IS_NULL(1071, "Please choose a system platform"),
  API_DEPRECATED(1072, "API Deprecated"),
  SYSTEM_IS_DOWN(1073, "System is down"),
  SYSTEM_DOES_NOT_SUPPORT(1074, "System does not support"),
  DATA_PARSING_ERROR(1075, "data parsing error"),
  SYSTEM_NOT_SUPPORT_CURRENCY(1076, "System commodity currency is not supported"),
  PLEASE_TRY_LATER(1077, "There are currently many users, please try again later"),
  LACK_OF_RESOURCES(1078, "lack of resources"),
  THIRD_PARTY_ERROR(1079, "Incorrect third-party information"),
  REQUEST_IP_GET_FAIL(1080, "Failed to request IP acquisition"),
  REGION_NOT_SUPPORTED_ERROR(1081, "Both parties are not in the same region"),
  INOPERABLE_WRONG_ATTRIBUTION(1082, "Inoperable, wrong attribution"),
  NOT_OPEN_ERROR(1083, "not open"),
  SERIALIZABLE_FAIL(1084, "serializable fail!"),
  /**
   * Highest code in use, so the next free code in this block is 1086.
   */
  EXECUTING(1085, "Executing."),
  /**
   * The lone semicolon ends the constant list, so a new constant can be added above it with a
   * trailing comma.
   */
  ;

  /**
   * Stored as a boxed Integer, unlike the primitive int in ResponseErrorCode.
   */
  private final Integer code;
  private final String message;

  CommonErrorCode(Integer code, String message) {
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
   * Because this returns name(), renaming a constant changes the error name callers receive while
   * the numeric code stays the same.
   */
  @Override
  public String getErrorCodeName() {
    return name();
  }



}
