/*
 * Models a message carried over MQ: topic, tag, an optional ordering group, a JSON body, an
 * optional delivery delay and a creation time set when the object is constructed. The builder
 * turns the payload into JSON with JacksonUtils, and toJson and toBytes serialize the whole event.
 * toSerializable rebuilds an event from bytes or JSON, and toSerializableBody decodes the body
 * into a type the caller picks. messageKey, the two check methods and msgCreateIntervalGeMinute
 * derive the key, delay, ordering and age decisions from these fields.
 */
package com.belvalix.circle.component.mq;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belvalix.circle.component.mq.service.Topic;
import com.belvalix.circle.tool.core.date.DateUtils;
import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.belvalix.circle.tool.core.num.NumUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p> MQ传递的消息模型
 *
 */

@Data
public class MessageEvent implements Serializable {

    private static final Logger log = LoggerFactory.getLogger(MessageEvent.class);

    private static final long serialVersionUID = 1L;

    /**
     * 消费标识
     */
    private String consumeId;

    /**
     * 消息Topic
     */
    private String topic;

    /**
     * 消息分组(顺序消息)
     */
    private String messageGroup;

    /**
     * 消息标签
     */
    private String tag;

    /**
     * 消息主体
     */
    private String body;

    /**
     * 延迟投递时间
     */
    private Long startDeliverTime;

    /**
     * 创建时间
     */
    private Date createTime = DateUtils.now();

    /**
     * A delay applies only when startDeliverTime is set and positive; null, 0 or a negative value
     * mean no delay.
     */
    public boolean checkStartDeliverTimeMessage() {
        return Objects.nonNull(startDeliverTime) && startDeliverTime > 0;
    }

    /**
     * Ordered only when messageGroup has non-whitespace text; a null or blank group returns false.
     */
    public boolean checkOrderMessage() {
        return StringUtils.isNotBlank(messageGroup);
    }

    public static MessageEventBuilder builder() {
        return new MessageEventBuilder();
    }

    public static MessageEvent toSerializable(byte[] bytes) {
        return JacksonUtils.readValue(bytes, MessageEvent.class);
    }

    public static MessageEvent toSerializable(String json) {
        return JacksonUtils.readValue(json, MessageEvent.class);
    }

    /**
     * body holds the JSON written by the builder's body(Object), so this reverses that conversion
     * into the given class.
     */
    public <T> T toSerializableBody(Class<T> cls) {
        return JacksonUtils.readValue(body, cls);
    }

    public <T> List<T> toSerializableBodyArray(TypeReference<List<T>> tTypeReference) {
        return JacksonUtils.readValue(body, tTypeReference);
    }

    public String toJson() {
        return JacksonUtils.toJson(this);
    }

    /**
     * String.getBytes() with no argument uses the platform default charset; the overload below
     * takes an explicit one.
     */
    public byte[] toBytes() {
        return this.toJson().getBytes();
    }

    public byte[] toBytes(Charset charset) {
        return this.toJson().getBytes(charset);
    }


    /**
     * A non-blank consumeId gives a stable key, e.g. tag ORDER and consumeId 42 give ORDER_42;
     * otherwise generateKey builds a new key on every call, so the same event can yield different
     * keys.
     */
    public String messageKey() {
        return StringUtils.isBlank(consumeId) ? generateKey() : customizeKey();
    }

    /**
     * A missing createTime counts as old enough, so the method returns true. Example: created at
     * 10:00, checked at 10:07 with minutes 5, a span of 7 is >= 5 and the result is true.
     */
    public boolean msgCreateIntervalGeMinute(long minutes) {
        if (Objects.isNull(createTime)) {
            return true;
        }
        return DateUtils.toDurationMinutes(createTime, DateUtils.now()) >= minutes;
    }

    private String customizeKey() {
        // A null tag is concatenated as the text null.
        return tag + "_" + consumeId;
    }

    private String generateKey() {
        // Joins the tag, the current epoch milliseconds and a random number string from NumUtils.
        return tag + "_GEN_" + DateUtils.now().getTime() + "_" + NumUtils.getRandomNumberString(4);
    }

    public static class MessageEventBuilder {

        private String consumeId;

        private String topic;

        private String tag;

        private String messageGroup;

        private String body;

        private Long startDeliverTime;

        MessageEventBuilder() {
        }

        public MessageEventBuilder consumeId(String consumeId) {
            this.consumeId = consumeId;
            return this;
        }

        public MessageEventBuilder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public MessageEventBuilder messageGroup(String messageGroup) {
            this.messageGroup = messageGroup;
            return this;
        }

        /**
         * The payload becomes JSON right away, so later changes to obj do not reach the event.
         */
        public MessageEventBuilder body(Object obj) {
            this.body = JacksonUtils.toJson(obj);

            return this;
        }

        public MessageEventBuilder startDeliverTime(Long startDeliverTime) {
            this.startDeliverTime = startDeliverTime;
            return this;
        }

        /**
         * Stores the name read from the Topic object; a null Topic throws NullPointerException, so
         * use topicString for a plain name.
         */
        public MessageEventBuilder topic(Topic topic) {
            this.topic = topic.getTopic();
            return this;
        }

        public MessageEventBuilder topicString(String topic) {
            this.topic = topic;
            return this;
        }

        /**
         * createTime is not set here, so it keeps the value taken when this new MessageEvent was
         * constructed, which is build time.
         */
        public MessageEvent build() {
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setConsumeId(consumeId);
            messageEvent.setTag(tag);
            messageEvent.setMessageGroup(messageGroup);
            messageEvent.setBody(body);
            messageEvent.setStartDeliverTime(startDeliverTime);
            messageEvent.setTopic(topic);
            return messageEvent;
        }

    }

}
