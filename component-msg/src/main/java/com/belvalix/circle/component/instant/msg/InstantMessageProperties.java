/*
 * Binds settings under one prefix into three nested groups: Tencent IM, Tencent TRTC and Agora.
 * Each group starts as a new, non-null object, so the auto-configuration can call getters on it
 * even when its section is absent from the configuration.
 */
package com.belvalix.circle.component.instant.msg;

import com.belvalix.circle.component.instant.msg.agora.AgoraProperties;
import com.belvalix.circle.component.instant.msg.tencet.props.ImTencetProperties;
import com.belvalix.circle.component.instant.msg.tencet.props.TrtcTencetProperties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 即时消息配置
 */
@Data
@ConfigurationProperties(prefix = InstantMessageProperties.PREFIX)
public class InstantMessageProperties {

    /**
     * With Spring's relaxed binding, a key such as
     * red-circle.instant-message.tencet-trtc.secret-id fills tencetTrtc.secretId.
     */
    public static final String PREFIX = "red-circle.instant-message";

    /**
     * 腾讯 im 相关配置.
     */
    private ImTencetProperties tencetIm = new ImTencetProperties();

    /**
     * 腾讯 trtc 配置参数
     */
    private TrtcTencetProperties tencetTrtc = new TrtcTencetProperties();

    /**
     * 声网配置参数
     */
    private AgoraProperties agora = new AgoraProperties();

}
