/*
 * Turns a consumed MQ payload into a MessageEvent, filters it, decodes its JSON body into a list
 * or a single object, and hands the result to the caller's Consumer. Both consume overloads follow
 * the same path. checkMessage runs the null, age and body checks first, then the tag check, and
 * the Redis dedup claim last. On an exception, the key claimed for that event is deleted again and
 * FAILURE is returned.
 */
package com.belvalix.circle.component.mq;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.base.Throwables;
import com.belvalix.circle.component.mq.service.Action;
import com.belvalix.circle.component.redis.service.RedisService;
import com.belvalix.circle.tool.core.date.DateUtils;
import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.extern.slf4j.Slf4j;

/**
 * <p> MQ消息消费处理：校验、去重并反序列化消息主体
 *
 */

@Slf4j
public class MessageEventProcess {

    /**
     * Used only for dedup keys: setIfAbsent claims one, and delete gives it back after a failure.
     */
    private final RedisService redisService;

    /**
     * Returns SUCCESS for filtered, duplicate or empty messages so the broker does not redeliver
     * them; only exceptions give FAILURE, which releases the dedup key so the redelivery is
     * consumed.
     */
    public <T> Action consume(
            MessageEventProcessDescribe describe,
            TypeReference<List<T>> typeReference,
            Consumer<List<T>> executeExecution) {

        MessageEvent event = null;
        try {

            // Assigned before any check so the catch block can release the dedup key; if this line
            // throws, event stays null and nothing is released.
            event = MessageEvent.toSerializable(describe.getMessage().getBody());

            // The Redis claim is the last check in checkMessage, so a message rejected for age, a
            // null body or a tag mismatch never creates a key.
            if (!checkMessage(describe, event)) {
                return Action.SUCCESS;
            }

            List<T> data = JacksonUtils.readValue(event.getBody(), typeReference);

            // A body that decodes to null is logged and acknowledged; its dedup key is not
            // released and stays until its window ends.
            if (Objects.isNull(data)) {
                log.warn("[{}] 消息数据异常Body：{}", describe.getLogTag(), event.toJson());
                return Action.SUCCESS;
            }

            // The handler runs inside the try, so its exceptions reach the same catch as decoding
            // errors.
            executeExecution.accept(data);

            return Action.SUCCESS;
        } catch (Exception e) {
            log.error("[{}] 消费异常:{},{}", describe.getLogTag(), Throwables.getStackTraceAsString(e), describe);
            releaseRepeatConsume(describe, event);
        }
        return Action.FAILURE;
    }

    public <T> Action consume(
            MessageEventProcessDescribe describe,
            Class<T> tClass,
            Consumer<T> executeExecution) {

        MessageEvent event = null;
        try {

            event = MessageEvent.toSerializable(describe.getMessage().getBody());

            if (!checkMessage(describe, event)) {
                return Action.SUCCESS;
            }

            // Same flow as the list overload, but the body is decoded into a single object of
            // tClass.
            T data = JacksonUtils.readValue(event.getBody(), tClass);

            if (Objects.isNull(data)) {
                log.warn("[{}] 消息数据异常Body：{}", describe.getLogTag(), event.toJson());
                return Action.SUCCESS;
            }

            executeExecution.accept(data);

            return Action.SUCCESS;
        } catch (Exception e) {
            log.error("[{}] 消费异常:{},{}", describe.getLogTag(), Throwables.getStackTraceAsString(e), JacksonUtils.toJson(describe));
            releaseRepeatConsume(describe, event);
        }

        return Action.FAILURE;
    }

    private boolean checkMessage(MessageEventProcessDescribe describe, MessageEvent event) {

        // Order matters: the local checks come first and the Redis claim last, so only messages
        // that passed every other check reserve a key.
        if (!checkArgumentMinute(event, describe)) {
            return false;
        }

        // A blank checkConsumeTag turns the tag filter off; otherwise the event tag must be
        // exactly equal.
        if (StringUtils.isNotBlank(describe.getCheckConsumeTag())
                && !Objects.equals(describe.getCheckConsumeTag(), event.getTag())) {

            log.warn("[{}] 分组标签不匹配，消息错乱：{}", describe.getLogTag(), event.toJson());
            return false;
        }

        // A repeatConsumeMinute of 0 or less skips dedup entirely, so Redis is not touched.
        if (describe.getRepeatConsumeMinute() > 0 && repeatConsumeMinutes(describe.getRepeatConsumeTag(), event.getConsumeId(), describe.getRepeatConsumeMinute())) {
            return false;
        }

        return true;
    }

    private boolean repeatConsumeMinutes(String consumeTag, String consumeId, long minute) {

        String key = repeatConsumeKey(consumeTag, consumeId);

        // setIfAbsent gives true only to the first claimant within the window; false or null both
        // count as a duplicate, because Objects.equals against true fails for them.
        return !Objects.equals(redisService.setIfAbsent(key, "1", minute, TimeUnit.MINUTES), true);
    }

    /**
     * A failed consumption gives its dedup key back, so the broker's redelivery is processed.
     */
    private void releaseRepeatConsume(MessageEventProcessDescribe describe, MessageEvent event) {
        if (Objects.nonNull(event) && describe.getRepeatConsumeMinute() > 0) {
            redisService.delete(repeatConsumeKey(describe.getRepeatConsumeTag(), event.getConsumeId()));
        }
    }

    private String repeatConsumeKey(String consumeTag, String consumeId) {
        // Example: repeatConsumeTag PAY and consumeId 42 give MQ_RC:PAY_42; a blank consumeId
        // gives MQ_RC:PAY_null, so all such messages under one tag share a single key.
        return "MQ_RC:".concat(joinStr(consumeTag, consumeId));
    }

    private String joinStr(String consumeTag, String consumeId) {
        String arg = StringUtils.isNotBlank(consumeTag) ? consumeTag : "null";
        arg += "_";
        arg += (StringUtils.isNotBlank(consumeId) ? consumeId : "null");
        return arg;
    }

    private boolean checkArgumentMinute(MessageEvent messageEvent, MessageEventProcessDescribe describe) {

        if (Objects.isNull(messageEvent)) {
            log.warn("[{}] 消费数据错误,序列化结果为空", describe.getLogTag());
            return false;
        }

        // A timeout of 0 or less turns the age check off; with 30, a message created 30 or more
        // minutes ago is dropped.
        if (describe.getConsumeMsgTimeoutMinute() > 0 && messageEvent.msgCreateIntervalGeMinute(describe.getConsumeMsgTimeoutMinute())) {
            log.warn("[{}] 创建-消费间隔>={}分钟,{},now={}", describe.getLogTag(),
                    describe.getConsumeMsgTimeoutMinute(),
                    messageEvent.toJson(), DateUtils.now().getTime());
            return false;
        }

        // Only a null body is rejected here; an empty string passes and is left to the JSON
        // decoding.
        if (Objects.isNull(messageEvent.getBody())) {
            log.warn("[{}] 解析数据主体为空:{}", describe.getLogTag(), messageEvent);
            return false;
        }

        return true;
    }

    public MessageEventProcess(final RedisService redisService) {
        this.redisService = redisService;
    }

}
