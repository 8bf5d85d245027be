/*
 * Carries the settings for one MessageEventProcess.consume call: a log tag, a creation-age
 * timeout, a dedup window with its key tag, an expected message tag and the raw ConsumerMessage.
 * The static builder collects the values and passes them to the all-args constructor. Unset long
 * fields stay 0, which turns the timeout and dedup checks off.
 */
package com.belvalix.circle.component.mq;

import com.belvalix.circle.component.mq.service.ConsumerMessage;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p> 消息消费处理的描述参数
 *
 */

@Data
@AllArgsConstructor
@NoArgsConstructor
public class MessageEventProcessDescribe implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * [LOG_TAG_] 日志标题，用于日志打印定位
     */
    private String logTag;

    /**
     * 消息超时时间，<=0不校验/>0,创建至今达到此值放弃消费,单位分钟
     */
    private long consumeMsgTimeoutMinute;

    /**
     * 重复消费,单位分钟
     */
    private long repeatConsumeMinute;

    /**
     * 重复消费,的唯一标识
     */
    private String repeatConsumeTag;

    /**
     * 消费标签，允许为空，不为空时会拒绝不匹配的消息
     */
    private String checkConsumeTag;

    /**
     * MQ消息内容
     */
    private ConsumerMessage message;

    public static MessageEventProcessDescribeBuilder builder() {
        return new MessageEventProcessDescribeBuilder();
    }

    public static class MessageEventProcessDescribeBuilder {

        private String logTag;
        /**
         * Minutes; 0 leaves the age check off. Example: 30 drops messages created 30 or more
         * minutes ago.
         */
        private long consumeMsgTimeoutMinute;
        /**
         * Minutes that a dedup key lives in Redis; only a value above 0 enables dedup.
         */
        private long repeatConsumeMinute;
        /**
         * First part of the Redis key MQ_RC:<tag>_<consumeId>; a blank value becomes the text
         * null.
         */
        private String repeatConsumeTag;
        /**
         * When non-blank, a message whose tag differs is rejected.
         */
        private String checkConsumeTag;
        private ConsumerMessage message;

        MessageEventProcessDescribeBuilder() {
        }

        public MessageEventProcessDescribeBuilder logTag(final String logTag) {
            this.logTag = logTag;
            return this;
        }

        public MessageEventProcessDescribeBuilder consumeMsgTimeoutMinute(final long consumeMsgTimeoutMinute) {
            this.consumeMsgTimeoutMinute = consumeMsgTimeoutMinute;
            return this;
        }

        public MessageEventProcessDescribeBuilder repeatConsumeMinute(final long repeatConsumeMinute) {
            this.repeatConsumeMinute = repeatConsumeMinute;
            return this;
        }

        public MessageEventProcessDescribeBuilder repeatConsumeTag(final String repeatConsumeTag) {
            this.repeatConsumeTag = repeatConsumeTag;
            return this;
        }

        public MessageEventProcessDescribeBuilder checkConsumeTag(final String checkConsumeTag) {
            this.checkConsumeTag = checkConsumeTag;
            return this;
        }

        public MessageEventProcessDescribeBuilder message(final ConsumerMessage message) {
            this.message = message;
            return this;
        }

        /**
         * Lombok's all-args constructor takes fields in declaration order, so this argument order
         * must match the field order above.
         */
        public MessageEventProcessDescribe build() {
            return new MessageEventProcessDescribe(logTag, consumeMsgTimeoutMinute, repeatConsumeMinute, repeatConsumeTag, checkConsumeTag, message);
        }

        @Override
        public String toString() {
            // Includes the message through its own toString, so its output depends on that class.
            return "MessageEventProcessDescribe.MessageEventProcessDescribeBuilder(logTag=" + logTag + ", consumeMsgTimeoutMinute=" + consumeMsgTimeoutMinute + ", repeatConsumeMinute=" + repeatConsumeMinute + ", repeatConsumeTag=" + repeatConsumeTag + ", checkConsumeTag=" + checkConsumeTag + ", message=" + message + ")";
        }
    }

}
