/*
 * Sets a user's profile by posting the param built by BaseProfile.toProfileParam to the
 * PORTRAIT_SET endpoint, returning nothing to the caller.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl;

import com.belvalix.circle.component.instant.msg.tencet.props.ImTencetProperties;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.profile.ImProfileManagerService;
import com.belvalix.circle.component.instant.msg.tencet.service.enums.ImRestApiEnum;
import com.belvalix.circle.component.instant.msg.tencet.service.param.BaseProfile;
import com.belvalix.circle.tool.core.http.RcHttpClient;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ImProfileManagerServiceImpl implements ImProfileManagerService {

    private final ImTencetProperties imTencetProperties;

    private final RcHttpClient rcHttpClient = RcHttpClient.newRcHttpClient();

    public ImProfileManagerServiceImpl(ImTencetProperties imProperties) {
        this.imTencetProperties = imProperties;
    }

    @Override
    public void portraitSet(BaseProfile baseProfile) {
        // The method subscribes to its own request, so the outcome shows up only in the log: the
        // reply body at info level, the error at error level. Callers get no status back, and a
        // null baseProfile throws before the request is built.
        rcHttpClient.post()
                .uri(imTencetProperties.getServer(ImRestApiEnum.PORTRAIT_SET))
                .bodyValue(baseProfile.toProfileParam())
                .retrieve()
                .bodyToEntity(String.class)
                .subscribe(
                        s -> log.info("portraitSet:{}", s),
                        response -> log.error("portraitSet:{}", response)
                );
    }

}
