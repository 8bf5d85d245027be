/*
 * Holds a message that failed to send: its topic, group and tag, the error text, the payload, the
 * scheduled delivery time, a processed flag and its timestamps. Lombok generates accessors, both
 * constructors and a builder.
 */
package com.belvalix.circle.component.mq.config;

import java.io.Serial;
import java.io.Serializable;
import java.util.Date;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 消息发送失败
 *
 */

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class RocketMqFailMessage implements Serializable {

  @Serial
  private static final long serialVersionUID = 1L;

  private String id;
  private String topic;
  private String messageGroup;
  private String tag;
  private String errorMsg;
  private Object body;
  private Long startDeliverTime;
  private Boolean process;
  private Date createTime;
  private Date updateTime;
  private Date expiredTime;

}
