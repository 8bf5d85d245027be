/*
 * Wraps one operations query: it posts to the GETAPPINFO endpoint taken from ImTencetProperties
 * and decodes the reply into an OperationResult.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl;

import com.google.common.collect.Maps;
import com.belvalix.circle.component.instant.msg.tencet.props.ImTencetProperties;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.operation.ImOperationManagerService;
import com.belvalix.circle.component.instant.msg.tencet.service.enums.ImRestApiEnum;
import com.belvalix.circle.component.instant.msg.tencet.service.result.OperationResult;
import com.belvalix.circle.tool.core.http.RcHttpClient;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ImOperationManagerServiceImpl implements ImOperationManagerService {

    private final ImTencetProperties imTencetProperties;
    private final RcHttpClient rcHttpClient = RcHttpClient.newRcHttpClient();

    public ImOperationManagerServiceImpl(ImTencetProperties imTencetProperties) {
        this.imTencetProperties = imTencetProperties;
    }

    @Override
    public RcHttpClient.ResponseMono<OperationResult> getLatest30Days() {
        // No parameters are needed, so an empty map is sent as the JSON body; unlike the message
        // service, the reply is mapped to OperationResult instead of being kept as a String.
        return rcHttpClient.post()
                .uri(imTencetProperties.getServer(ImRestApiEnum.GETAPPINFO))
                .bodyValue(Maps.newHashMap())
                .retrieve()
                .bodyToEntity(OperationResult.class);
    }

}
