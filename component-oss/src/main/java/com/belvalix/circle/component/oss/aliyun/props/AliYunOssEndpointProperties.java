/*
 * Bound connection settings for one OSS bucket. The nested sts block is created up front, so
 * reading it works even when no STS values are configured.
 */
package com.belvalix.circle.component.oss.aliyun.props;

import lombok.Data;

@Data
public class AliYunOssEndpointProperties {

    private String endpoint;

    /**
     * 外链、下载地址
     */
    private String accessUrl;

    private String bucketName;

    private String accessKeyId;

    private String accessKeySecret;

    private AliYunStsEndpointProperties sts = new AliYunStsEndpointProperties();

}
