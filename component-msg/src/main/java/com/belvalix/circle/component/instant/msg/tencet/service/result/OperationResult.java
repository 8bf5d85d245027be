/*
 * Reply holding the daily operation statistics as a list of string maps.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;
import java.util.Map;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 最近30天运营数据的应答: 每天一项, 字段如 Date, ActiveUserNum (值均为字符串).
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class OperationResult extends Result {

  private static final long serialVersionUID = 1L;

  /**
   * Values stay strings, so the test compares RegistUserNumTotal with "5", not with a number.
   */
  @JsonProperty("Result")
  private List<Map<String, String>> result;
}
