/*
 * Registers Spring beans for Tencent TRTC, Tencent IM and Agora from one InstantMessageProperties
 * object, which @EnableConfigurationProperties binds and makes available for injection. The TRTC
 * path runs in two steps: hyTrtcClient checks the credentials and builds the SDK client, then
 * tencentTrtcService wraps that client together with the TRTC settings. Each IM service gets the
 * same tencetIm sub-object. The newsletter and official services are built on top of the
 * ImMessageManagerService bean, so they use whatever implementation is registered under that type.
 * Only the account service backs off when the application already defines a bean of its type.
 */
package com.belvalix.circle.component.instant.msg;

import cn.hutool.core.lang.Assert;

import com.belvalix.circle.component.instant.msg.agora.AgoraAuthentication;
import com.belvalix.circle.component.instant.msg.agora.endpoint.api.AgoraApi;
import com.belvalix.circle.component.instant.msg.agora.endpoint.api.AgoraApiImpl;
import com.belvalix.circle.component.instant.msg.tencet.notice.newsletter.NewsletterService;
import com.belvalix.circle.component.instant.msg.tencet.notice.official.DefaultOfficialServiceImpl;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.account.ImAccountManagerService;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.account.ImMessageManagerService;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.group.ImGroupAvManagerService;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.group.ImGroupManagerService;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.operation.ImOperationManagerService;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.profile.ImProfileManagerService;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.trtc.HyTrtcClient;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.trtc.TencentTrtcService;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl.ImAccountManagerServiceImpl;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl.ImGroupAttrServiceImpl;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl.ImGroupAvManagerServiceImpl;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl.ImGroupManagerServiceImpl;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl.ImGroupMemberServiceImpl;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl.ImGroupMessageServiceImpl;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl.ImMessageManagerServiceImpl;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl.ImOperationManagerServiceImpl;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl.ImProfileManagerServiceImpl;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl.TencentTrtcServiceImpl;
import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.common.profile.ClientProfile;
import com.tencentcloudapi.common.profile.HttpProfile;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

/**
 * Tencent trtc and tencent im auto configuration.
 *
 * @see Assert
 */

@EnableConfigurationProperties(InstantMessageProperties.class)
public class InstantMessageAutoConfiguration {

    /**
     * 腾讯视频 SDK Client.
     *
     * @see Credential
     * @see HyTrtcClient
     */
    @Bean
    public HyTrtcClient hyTrtcClient(InstantMessageProperties tencentProperties) {
        // Hutool's Assert.notBlank throws on null, empty or whitespace-only values, so a missing
        // setting stops context startup with the given message. The checks run in order, so only
        // the first blank field among secretId, secretKey and endpoint is reported.
        Assert.notBlank(tencentProperties.getTencetTrtc().getSecretId(),
                "config [trtc.secretId] notBlank.");
        Assert.notBlank(tencentProperties.getTencetTrtc().getSecretKey(),
                "config [trtc.secretKey] notBlank.");
        Assert.notBlank(tencentProperties.getTencetTrtc().getEndpoint(),
                "config [trtc.endpoint] notBlank.");

        // 实例化一个认证对象，入参需要传入腾讯云账户 SecretId 和 SecretKey
        Credential cred = new Credential(tencentProperties.getTencetTrtc().getSecretId(),
                tencentProperties.getTencetTrtc().getSecretKey());
        // Setting the endpoint here sends SDK requests to the configured host rather than the
        // SDK's default.
        HttpProfile httpProfile = new HttpProfile();
        httpProfile.setEndpoint(tencentProperties.getTencetTrtc().getEndpoint());
        // 实例化一个client选项，可选的，没有特殊需求可以跳过
        ClientProfile clientProfile = new ClientProfile();
        // The HTTP profile reaches the client only through this ClientProfile, so leaving out this
        // call would drop the configured endpoint.
        clientProfile.setHttpProfile(httpProfile);
        // 实例化要请求产品的client对象,clientProfile是可选的
        return new HyTrtcClient(cred, "ap-guangzhou", clientProfile);
    }


    /**
     * 腾讯视频 Service
     *
     * @see HyTrtcClient
     */
    @Bean
    public TencentTrtcService tencentTrtcService(
            HyTrtcClient hyTrtcClient, InstantMessageProperties properties) {
        // This service depends on the client bean above, so Spring creates and validates
        // hyTrtcClient first.
        return new TencentTrtcServiceImpl(hyTrtcClient, properties.getTencetTrtc());
    }

    /**
     * 腾讯账号 Service
     *
     * @see ImAccountManagerService
     */
    @Bean
    @ConditionalOnMissingBean
    public ImAccountManagerService imAccountManagerService(InstantMessageProperties properties) {
        // Because of @ConditionalOnMissingBean, this default is skipped when the application
        // registers its own ImAccountManagerService, and that bean is used in its place.
        return new ImAccountManagerServiceImpl(properties.getTencetIm());
    }

    /**
     * 腾讯消息 Service
     *
     * @see ImMessageManagerService
     * @see ImMessageManagerServiceImpl
     */
    @Bean
    public ImMessageManagerService imMessageManagerService(
            InstantMessageProperties tencentProperties) {
        // The getter returns the field itself, so this service and the other IM services share one
        // ImTencetProperties instance.
        return new ImMessageManagerServiceImpl(tencentProperties.getTencetIm());
    }

    /**
     * 腾讯账号配置 Service
     *
     * @see ImProfileManagerService
     */
    @Bean
    public ImProfileManagerService imProfileManagerService(
            InstantMessageProperties tencentProperties) {
        return new ImProfileManagerServiceImpl(tencentProperties.getTencetIm());
    }

    /**
     * 新闻组 Service
     *
     * @see NewsletterService
     */
    @Bean
    public NewsletterService newsletterService(ImMessageManagerService imMessageManagerService) {
        // The newsletter service sends through whichever ImMessageManagerService bean Spring
        // injects here.
        return new NewsletterService(imMessageManagerService);
    }

    /**
     * 官方消息 Service
     *
     * @see DefaultOfficialServiceImpl
     */
    @Bean
    public DefaultOfficialServiceImpl officialService(
            ImMessageManagerService imMessageManagerService) {
        // The bean is named officialService and its declared type is the concrete class, so
        // injection points must ask for DefaultOfficialServiceImpl.
        return new DefaultOfficialServiceImpl(imMessageManagerService);
    }

    /**
     * 群组服务接口
     *
     * @see ImGroupManagerService
     */
    @Bean
    public ImGroupManagerService imGroupManagerService(
            InstantMessageProperties tencentProperties) {
        return new ImGroupManagerServiceImpl(tencentProperties.getTencetIm());
    }

    /**
     * 群组属性接口
     *
     * @see ImGroupAttrServiceImpl
     */
    @Bean
    public ImGroupAttrServiceImpl imGroupAttrService(InstantMessageProperties tencentProperties) {
        // The declared return type is the implementation class, so this bean is matched by that
        // class type.
        return new ImGroupAttrServiceImpl(tencentProperties.getTencetIm());
    }

    /**
     * 群成员接口
     *
     * @see ImGroupMemberServiceImpl
     */
    @Bean
    public ImGroupMemberServiceImpl imGroupMemberService(
            InstantMessageProperties tencentProperties) {
        // As with the group attribute bean, this is exposed under its concrete implementation
        // type.
        return new ImGroupMemberServiceImpl(tencentProperties.getTencetIm());
    }


    /**
     * 群消息接口
     *
     * @see ImGroupMessageServiceImpl
     */
    @Bean
    public ImGroupMessageServiceImpl imGroupMessageService(
            InstantMessageProperties tencentProperties) {
        return new ImGroupMessageServiceImpl(tencentProperties.getTencetIm());
    }


    /**
     * 直播群接口.
     *
     * @see ImGroupAvManagerService
     */
    @Bean
    public ImGroupAvManagerService imGroupAvManagerService(
            InstantMessageProperties tencentProperties) {
        // This bean is built from the same shared IM settings as the other group services.
        return new ImGroupAvManagerServiceImpl(tencentProperties.getTencetIm());
    }

    /**
     * 账号在线状态接口.
     *
     * @see ImOperationManagerService
     */
    @Bean
    public ImOperationManagerService imOperationManagerService(
            InstantMessageProperties tencentProperties) {
        return new ImOperationManagerServiceImpl(tencentProperties.getTencetIm());
    }

    /**
     * 声网认证服务
     */
    @Bean
    public AgoraAuthentication agoraAuthentication(InstantMessageProperties tencentProperties) {
        // The token builder reads the app id, certificate and expiry values from this
        // AgoraProperties instance on every call.
        return new AgoraAuthentication(tencentProperties.getAgora());
    }

    /**
     * 声网 API 服务
     */
    @Bean
    public AgoraApi agoraApi(InstantMessageProperties tencentProperties) {
        // This bean shares the same AgoraProperties instance as agoraAuthentication.
        return new AgoraApiImpl(tencentProperties.getAgora());
    }

}
