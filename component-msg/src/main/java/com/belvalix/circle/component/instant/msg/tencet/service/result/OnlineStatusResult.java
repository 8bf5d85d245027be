/*
 * Reply to an online-status query: answered accounts go in QueryResult and failed ones in
 * ErrorList, on top of the common reply fields.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 查询账号在线状态的应答.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class OnlineStatusResult extends Result {

  private static final long serialVersionUID = 1L;

  @JsonProperty("QueryResult")
  private List<AccountStatus> queryResult;

  /**
   * In the test, querying 1 and 404 puts 1 in queryResult and 404 here.
   */
  @JsonProperty("ErrorList")
  private List<AccountError> errorList;

  /**
   * 账号状态: Online, PushOnline, Offline.
   */
  @Data
  public static class AccountStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("To_Account")
    private String toAccount;

    /**
     * A plain string, so any status value parses; the test compares Online and Offline.
     */
    @JsonProperty("Status")
    private String status;
  }

  /**
   * 查询失败的账号.
   */
  @Data
  public static class AccountError implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("To_Account")
    private String toAccount;

    @JsonProperty("ErrorCode")
    private Integer errorCode;
  }
}
