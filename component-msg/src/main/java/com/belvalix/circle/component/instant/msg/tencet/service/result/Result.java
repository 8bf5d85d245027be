/*
 * Common reply fields for the IM REST calls; subclasses add their own payload.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import lombok.Data;

/**
 * IM REST 接口的通用应答.
 */
@Data
public class Result implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * OK or FAIL; with FAIL, ErrorCode holds the reason, e.g. 70003 when the user signature is
   * refused.
   */
  @JsonProperty("ActionStatus")
  private String actionStatus;

  @JsonProperty("ErrorCode")
  private Integer errorCode;

  @JsonProperty("ErrorInfo")
  private String errorInfo;

  @JsonProperty("MsgTime")
  private Long msgTime;

  /**
   * Successive messages to one group get increasing values; the test sees 1 and then 2.
   */
  @JsonProperty("MsgSeq")
  private Long msgSeq;
}
