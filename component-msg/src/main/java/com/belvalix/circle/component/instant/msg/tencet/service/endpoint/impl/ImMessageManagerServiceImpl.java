/*
 * Builds message requests for the instant-messaging REST service, posts them as JSON through one
 * RcHttpClient, and returns each reply body as a String inside a ResponseMono. The convenience
 * methods fill in a sender (the caller's account, the configured newsletter account or the
 * configured notice account), a msgRandom value and at most one offline push setting, then attach
 * a single message body. They hand off to sendMessage or sendBatchMessage, which only choose the
 * endpoint from ImTencetProperties. sendBatchNewsletterMessage differs: it serializes its request
 * itself and posts it directly.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl;

import com.belvalix.circle.component.instant.msg.tencet.props.ImTencetProperties;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.account.ImMessageManagerService;
import com.belvalix.circle.component.instant.msg.tencet.service.enums.ImRestApiEnum;
import com.belvalix.circle.component.instant.msg.tencet.service.param.ImBatchMessageParam;
import com.belvalix.circle.component.instant.msg.tencet.service.param.ImMessageParam;
import com.belvalix.circle.component.instant.msg.tencet.service.param.MessageBody;
import com.belvalix.circle.component.instant.msg.tencet.service.param.OfflinePushInfo;
import com.belvalix.circle.tool.core.http.RcHttpClient;
import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.belvalix.circle.tool.core.num.NumUtils;
import com.belvalix.circle.tool.core.parse.DataTypeUtils;

import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

/**
 * 腾讯IM消息SDKService
 */
@Slf4j
public class ImMessageManagerServiceImpl implements ImMessageManagerService {

    /**
     * Each service instance creates its own client instead of receiving one, so every request from
     * this class goes through this single client.
     */
    private final RcHttpClient rcHttpClient = RcHttpClient.newRcHttpClient();

    /**
     * Supplies the endpoint addresses, looked up by ImRestApiEnum, and the sender accounts used
     * for newsletter and notice messages.
     */
    private final ImTencetProperties imTencetProperties;

    public ImMessageManagerServiceImpl(ImTencetProperties imProperties) {
        this.imTencetProperties = imProperties;
    }

    @Override
    public RcHttpClient.ResponseMono<String> sendMessage(ImMessageParam imMessageParam) {
        // Posts the param object unchanged to the single-message endpoint; the reply stays a raw
        // String, so a caller that needs the status can pass it to TencentIMStatusUtils.isSuccess.
        return rcHttpClient.post()
                .uri(imTencetProperties.getServer(ImRestApiEnum.SINGLE_MESSAGE))
                .bodyValue(imMessageParam)
                .retrieve()
                .bodyToEntity(String.class);
    }

    @Override
    public RcHttpClient.ResponseMono<String> sendMessageText(String fromAccount, String toAccount,
            String text) {

        // The text goes through JacksonUtils.toJson before it becomes the text body, the same
        // encoding the newsletter methods apply to their payload object. pushFlag is 0 here, the
        // newsletter methods use 1, and the customize methods set no offline push info. msgRandom
        // is NumUtils.getRandomNumberString(9) converted with DataTypeUtils.toInteger; if that
        // string has at most nine digits, the largest, 999999999, stays below Integer.MAX_VALUE,
        // 2147483647.
        return sendMessage(ImMessageParam.builder()
                .fromAccount(fromAccount)
                .toAccount(toAccount)
                .offlinePushInfo(OfflinePushInfo.builder().pushFlag(0).build())
                .msgRandom(DataTypeUtils.toInteger(NumUtils.getRandomNumberString(9)))
                .build()
                .addMsgBody(MessageBody.textMsgBody(JacksonUtils.toJson(text))));
    }

    @Override
    public RcHttpClient.ResponseMono<String> sendMessageText(
            Long fromAccount, Long toAccount, String text) {

        // Converts both ids with toString, so a null fromAccount or toAccount throws
        // NullPointerException before any request is built.
        return sendMessageText(fromAccount.toString(), toAccount.toString(), text);
    }

    @Override
    public RcHttpClient.ResponseMono<String> sendNewsletterMessage(String toAccount, Object object) {

        // The sender is always the configured newsletter account, and the object payload is
        // serialized to JSON and carried as a text body, not a custom body.
        return sendMessage(ImMessageParam.builder()
                .fromAccount(imTencetProperties.getNewsletterAccount())
                .toAccount(toAccount)
                .msgRandom(DataTypeUtils.toInteger(NumUtils.getRandomNumberString(9)))
                .offlinePushInfo(OfflinePushInfo.builder().pushFlag(1).build())
                .build()
                .addMsgBody(MessageBody.textMsgBody(JacksonUtils.toJson(object))));
    }

    @Override
    public RcHttpClient.ResponseMono<String> sendBatchNewsletterMessage(
            List<String> toAccounts, Object object) {

        // Unlike sendBatchMessage, this method serializes the request to a JSON string here and
        // posts that string as the body, to the same BATCH_MESSAGE endpoint.
        String params = JacksonUtils.toJson(ImBatchMessageParam.builder()
                .fromAccount(imTencetProperties.getNewsletterAccount())
                .toAccount(toAccounts)
                .msgRandom(DataTypeUtils.toInteger(NumUtils.getRandomNumberString(9)))
                .offlinePushInfo(OfflinePushInfo.builder().pushFlag(1).build())
                .build().addMsgBody(MessageBody.textMsgBody(JacksonUtils.toJson(object))));

        return rcHttpClient.post()
                .uri(imTencetProperties.getServer(ImRestApiEnum.BATCH_MESSAGE))
                .bodyValue(params)
                .retrieve()
                .bodyToEntity(String.class);
    }

    @Override
    public RcHttpClient.ResponseMono<String> sendCustomizeMessage(Long toAccount, String desc, Object ext) {

        // String.valueOf on a null Long returns the text "null" rather than throwing, so the
        // recipient becomes that literal string. The desc and ext pair goes into a custom body,
        // and no offline push info is set.
        return sendMessage(ImMessageParam.builder()
                .fromAccount(imTencetProperties.getNoticeAccount())
                .toAccount(String.valueOf(toAccount))
                .msgRandom(DataTypeUtils.toInteger(NumUtils.getRandomNumberString(9)))
                .build()
                .addMsgBody(MessageBody.customBody(desc, ext)));
    }

    @Override
    public RcHttpClient.ResponseMono<String> sendBatchMessage(ImBatchMessageParam imBatchMessageParam) {

        // Shared last step of both customize batch methods: posts the prepared param unchanged to
        // the batch endpoint.
        return rcHttpClient.post()
                .uri(imTencetProperties.getServer(ImRestApiEnum.BATCH_MESSAGE))
                .bodyValue(imBatchMessageParam)
                .retrieve()
                .bodyToEntity(String.class);
    }

    @Override
    public RcHttpClient.ResponseMono<String> sendCustomizeBatchMessage(
            List<Long> toAccounts, String desc, Object ext) {

        // Each Long id becomes a String through DataTypeUtils.toString, in list order, so the same
        // string-list recipient field serves numeric ids.
        ImBatchMessageParam param = ImBatchMessageParam.builder()
                .fromAccount(imTencetProperties.getNoticeAccount())
                .toAccount(toAccounts.stream()
                        .map(DataTypeUtils::toString)
                        .collect(Collectors.toList()))
                .msgRandom(DataTypeUtils.toInteger(NumUtils.getRandomNumberString(9)))
                .build();

        // addMsgBody is called on the built param, so the body is attached after build() and
        // before the request is sent.
        param.addMsgBody(MessageBody.customBody(desc, ext));

        return sendBatchMessage(param);
    }

    @Override
    public RcHttpClient.ResponseMono<String> sendCustomizeBatch(
            List<String> toAccounts, String desc, Object ext) {

        // String ids are used as given, with no conversion as in sendCustomizeBatchMessage.
        // msgRandom here uses Integer.valueOf, which throws NumberFormatException for text that is
        // not a valid int, while the other methods go through DataTypeUtils.toInteger.
        ImBatchMessageParam param = ImBatchMessageParam.builder()
                .fromAccount(imTencetProperties.getNoticeAccount())
                .toAccount(toAccounts)
                .msgRandom(Integer.valueOf(NumUtils.getRandomNumberString(9)))
                .build();

        param.addMsgBody(MessageBody.customBody(desc, ext));

        return sendBatchMessage(param);
    }

}
