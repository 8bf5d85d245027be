/*
 * One element of a message body: a type tag and a free-form content map whose keys depend on that
 * type, serialized as MsgType and MsgContent.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.param;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvalix.circle.component.instant.msg.tencet.service.enums.MessageTypeEnum;

import java.io.Serializable;
import java.util.Map;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Any field not set through the builder stays null.
 */
@Getter
@Setter
@Builder
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class ImMsgBody implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * 消息类型
   */
  @JsonProperty("MsgType")
  private MessageTypeEnum msgType;

  /**
   * 消息内容
   * Map 内容
   */
  @JsonProperty("MsgContent")
  private Map<String, Object> msgContent;


}
