/*
 * Sends Umeng pushes for Android and iOS over HTTP and returns Umeng's raw response text. Each
 * public method asks UmengProperties for the send URL, passing the origin, the param and its
 * platform, and then send posts that same param as the JSON body.
 */
package com.belvalix.circle.component.push.upush;

import com.belvalix.circle.component.core.enums.ISysOriginPlatform;
import com.belvalix.circle.component.push.upush.props.UmengProperties;
import com.belvalix.circle.tool.core.http.RcHttpClient;

/**
 * 友盟消息发送: 以签名后的发送地址 POST 请求 JSON, 返回友盟的原始应答.
 */
public class SenPushService {

    private final UmengProperties umengProperties;

    /**
     * One client is created per service instance and reused by every send.
     */
    private final RcHttpClient rcHttpClient = RcHttpClient.newRcHttpClient();

    public SenPushService(UmengProperties umengProperties) {
        this.umengProperties = umengProperties;
    }

    public String sendAndroidPush(ISysOriginPlatform sysOrigin, AndroidPushParam param) {
        return send(umengProperties.getSendApi(param, sysOrigin, EquipmentPlatformEnum.Android), param);
    }

    public String sendIosPush(ISysOriginPlatform sysOrigin, IosPushParam param) {
        return send(umengProperties.getSendApi(param, sysOrigin, EquipmentPlatformEnum.iOS), param);
    }

    private String send(String url, UmengPushParam param) {
        // block() waits on the calling thread until the body arrives, so each send is synchronous
        // and returns the reply as a String.
        return rcHttpClient.post()
            .uri(url)
            .bodyValue(param)
            .retrieve()
            .bodyToEntity(String.class)
            .block();
    }
}
