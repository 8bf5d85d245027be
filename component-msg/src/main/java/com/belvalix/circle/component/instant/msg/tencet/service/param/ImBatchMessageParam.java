/*
 * Request body for sending one message from one account to a list of target accounts, with Jackson
 * mapping each field to the PascalCase key named in its JsonProperty. Callers fill it through the
 * Lombok builder or setters and can append message elements one at a time with addMsgBody, which
 * creates the body list when it is still null.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.param;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * The JSON keys come from the JsonProperty values, not from the field names, so renaming a field
 * keeps the wire format but changing an annotation value changes it; Lombok adds the accessors,
 * both constructors, the builder, equals, hashCode and toString.
 */
@Getter
@Setter
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
@ToString
@Builder
public class ImBatchMessageParam implements Serializable, RequestParam {

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after recompiling, as long
     * as the field changes stay compatible.
     */
    private static final long serialVersionUID = 6376783053155939732L;

    /**
     * 消息是否同步到发送方
     */
    @JsonProperty("SyncOtherMachine")
    private Integer syncOtherMachine;

    /**
     * 消息发送的用户ID
     */
    @JsonProperty("From_Account")
    private String fromAccount;

    /**
     * 批量单聊消息的目标用户ID列表
     */
    @JsonProperty("To_Account")
    private List<String> toAccount;

    /**
     * 消息离线保存时长
     */
    @JsonProperty("MsgLifeTime")
    private Integer msgLifeTime;

    /**
     * 消息序列号
     */
    @JsonProperty("MsgSeq")
    private Integer msgSeq;

    /**
     * 消息随机数
     */
    @JsonProperty("MsgRandom")
    private Integer msgRandom;

    /**
     * 消息体，指定消息内容
     */
    @JsonProperty("MsgBody")
    private List<ImMsgBody> msgBody;

    /**
     * 业务可以用于标识该消息的情况
     */
    @JsonProperty("CloudCustomData")
    private String cloudCustomData;

    /**
     * 离线推送配置
     */
    @JsonProperty("OfflinePushInfo")
    private OfflinePushInfo offlinePushInfo;

    /**
     * 和发送消息控制相关的一些选项
     */
    @JsonProperty("SendMsgControl")
    private List<Object> sendMsgControl;

    /**
     * 是否需要回复已收通知
     */
    @JsonProperty("IsNeedReadReceipt")
    private Integer needReadReceipt;


    /**
     * Returns this so calls chain, e.g. addMsgBody(a).addMsgBody(b) leaves a two-element body in
     * the order a, b.
     */
    public ImBatchMessageParam addMsgBody(ImMsgBody imMsgBody) {
        // msgBody stays null after the no-args constructor, or after a builder call that never
        // sets it, so the list is created on first use.
        if (Objects.isNull(msgBody)) {
            msgBody = Lists.newArrayList();
        }
        // A list supplied through the setter or builder is appended to directly, so it must
        // support add.
        msgBody.add(imMsgBody);
        return this;
    }
}
