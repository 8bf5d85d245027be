/*
 * Creates Agora RTC channel tokens using the app id, certificate and expiry settings held in the
 * injected AgoraProperties.
 */
package com.belvalix.circle.component.instant.msg.agora;

import io.agora.media.RtcTokenBuilder2;

/**
 * 声网认证鉴权.
 */
public class AgoraAuthentication {

    private final AgoraProperties agoraProperties;

    public AgoraAuthentication(AgoraProperties agoraProperties) {
        this.agoraProperties = agoraProperties;
    }

    /**
     * 构建订阅者频道秘钥
     *
     * @param channelName 频道名称
     * @param account     用户 uid
     * @return 返回频道秘钥
     */
    public String createChannelToken(String channelName, int account) {
        // Every token is issued with the subscriber role. The two expiry values are Integer fields
        // passed where the builder takes int, so a null setting throws a NullPointerException when
        // the value is unboxed.
        return new RtcTokenBuilder2().buildTokenWithUid(
                agoraProperties.getAppId(),
                agoraProperties.getAppCertificate(),
                channelName,
                account,
                RtcTokenBuilder2.Role.ROLE_SUBSCRIBER,
                agoraProperties.getTokenExpireSecond(),
                agoraProperties.getPrivilegeExpireSecond()
        );
    }
}
