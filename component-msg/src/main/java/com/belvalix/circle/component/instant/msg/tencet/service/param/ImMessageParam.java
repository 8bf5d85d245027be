/*
 * Holds the request parameters for sending one instant message from one account to another.
 * Jackson serializes it under the capitalized names given in each @JsonProperty. Lombok generates
 * accessors, a builder and both constructors, so an instance can be built fluently or filled field
 * by field. The message body list can be set whole or grown one element at a time through
 * addMsgBody.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.param;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@Builder
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class ImMessageParam implements Serializable, RequestParam {

  private static final long serialVersionUID = 1L;

  /**
   * Integer rather than int for the numeric fields, so each can stay null when left unset.
   */
  @JsonProperty("SyncOtherMachine")
  private Integer syncOtherMachine;
  /**
   * 发送消息方的 userId （例如："member_1"）。
   */
  @JsonProperty("From_Account")
  private String fromAccount;
  /**
   * 接收消息方的 userId （例如："member_2"）。
   */
  @JsonProperty("To_Account")
  private String toAccount;

  /**
   * 离线消息保存时长（单位：秒），最长为 7 天（604800 秒）。
   * 例如，设置为60，则60秒内，该条消息始终保存在 IM 云端服务器中，消息保存时间自发送消息开始计算。
   * 取值为0的情况下，该条消息不保存，但如果用户恰好在线，可以收到消息。若不设置该字段，则默认保存7天。
   */
  @JsonProperty("MsgLifeTime")
  private Integer msgLifeTime;
  /**
   * 消息序列号，后台会根据该字段去重，可以避免客户端由于未收到发送结果而导致的重发问题
   */
  @JsonProperty("MsgSeq")
  private Integer msgSeq;
  /**
   * 消息的随机数，CLI 或 SDK 会生成
   */
  @JsonProperty("MsgRandom")
  private Integer msgRandom;

  /**
   * 用于禁止回调的消息标记。
   * 0（默认）：按照SendMsg（单发消息）或 BatchSendMsg（批量发消息） 中传入的参数决定是否触发事件回调。
   * 1：该条消息不会触发回调。设置为1后，本条消息不会触发回调。
   */
  @JsonProperty("ForbidCallbackControl")
  private Integer forbidCallbackControl;

  /**
   * 消息控制标签，与 ForbidCallbackControl 控制消息标记可同时使用
   * ForbidBeforeSendMsgCallback：禁止发消息之前回调。
   * ForbidAfterSendMsgCallback：禁止发消息之后回调。
   */
  @JsonProperty("SendMsgControl")
  private List<Object> sendMsgControl;

  /**
   * 消息体。
   */
  @JsonProperty("MsgBody")
  private List<ImMsgBody> msgBody;

  /**
   * 消息的云端自定义数据，SDK 无需填充该字段。
   */
  @JsonProperty("CloudCustomData")
  private String cloudCustomData;

  /**
   * 需要使用消息扩展功能，SDK 无需填充该字段。
   */
  @JsonProperty("SupportMessageExtension")
  private String supportMessageExtension;

  /**
   * 消息的离线推送信息
   */
  @JsonProperty("OfflinePushInfo")
  private OfflinePushInfo offlinePushInfo;

  @JsonProperty("IsNeedReadReceipt")
  private Integer needReadReceipt;


  /**
   * Creates the body list on first use, since the builder and no-args constructor leave it null,
   * then appends and returns this for chaining; two calls on a fresh instance give a list of two
   * elements, and a null argument is appended as is.
   */
  public ImMessageParam addMsgBody(ImMsgBody msgBody) {
    if (Objects.isNull(this.msgBody)) {
      this.msgBody = Lists.newArrayList();
    }
    this.msgBody.add(msgBody);
    return this;
  }


}
