/*
 * Binds OssProperties and exposes two beans built from its aliYun section: an OssService backed by
 * AliYunOssServiceImpl, and an AliYunStsService. Both receive the same settings object, so OSS and
 * STS configuration come from one place.
 */
package com.belvalix.circle.component.oss;

import com.belvalix.circle.component.oss.aliyun.service.AliYunOssServiceImpl;
import com.belvalix.circle.component.oss.aliyun.service.AliYunStsService;
import com.belvalix.circle.component.oss.props.OssProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@EnableConfigurationProperties(OssProperties.class)
public class OssAutoConfiguration {

    @Bean
    public OssService ossService(OssProperties ossProperties) {
        return new AliYunOssServiceImpl(ossProperties.getAliYun());
    }

    @Bean
    public AliYunStsService aliYunStsService(OssProperties ossProperties) {
        return new AliYunStsService(ossProperties.getAliYun());
    }

}
