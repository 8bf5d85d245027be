/*
 * Error codes 2000–2006 whose messages name request values (reqSysOrigin, reqClient, reqAppIntel
 * and its parts, reqInternal). They lie within the 2000–2200 range the annotation declares.
 */
package com.belvalix.circle.framework.core.response;

import com.belvalix.circle.framework.dto.IResponseErrorCode;
import com.belvalix.circle.framework.dto.ResErrorCode;

/** Framework error code. @see ResponseErrorCode */
@ResErrorCode(
    describe = "框架错误码",
    minCode = 2000,
    maxCode = 2200
)
public enum FrameworkWebErrorCode implements IResponseErrorCode {


  REQ_SYS_ORIGIN(2000,"reqSysOrigin error."),
  REQ_CLIENT(2001,"reqClient error."),
  REQ_APP_INTEL(2002,"reqAppIntel error."),
  REQ_APP_INTEL_VERSION(2003,"reqAppIntel.version error."),
  REQ_APP_INTEL_BUILD(2004,"reqAppIntel.build error."),
  REQ_APP_INTEL_CHANNEL(2005,"reqAppIntel.channel error."),
  REQ_INTERNAL(2006,"reqInternal error."),
  /**
   * The next free code is 2007, and the declared range allows codes up to 2200.
   */
  ;

  private final Integer code;
  private final String message;

  FrameworkWebErrorCode(Integer code, String message) {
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
   * Returns the constant name, so renaming a constant changes the reported error name.
   */
  @Override
  public String getErrorCodeName() {
    return name();
  }
}
