/*
 * Builds an STS client and one fixed assume-role request when the service is constructed from OSS
 * properties, then hands out temporary credentials through getAcsResponse. A response is fetched
 * remotely only when the shared cache has expired. Failures come back as response objects with
 * error fields instead of exceptions, and they are never cached.
 */
package com.belvalix.circle.component.oss.aliyun.service;

import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.auth.sts.AssumeRoleRequest;
import com.aliyuncs.auth.sts.AssumeRoleResponse;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.profile.DefaultProfile;
import com.belvalix.circle.component.oss.aliyun.props.AliYunOssEndpointProperties;
import com.belvalix.circle.component.oss.aliyun.props.AliYunStsEndpointProperties;
import com.belvalix.circle.tool.core.date.DateUtils;
import com.belvalix.circle.tool.core.lang.Assert;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

/**
 * AliYun oss sts server.
 */
@Slf4j
public class AliYunStsService {

  private final IAcsClient client;

  private final DefaultProfile defaultProfile;

  private final AssumeRoleRequest assumeRoleRequest;

  /**
   * Process-wide singleton, so every instance of this service reads and writes the same cached
   * credentials.
   */
  private final StsMemoryCache stsMemoryCache = StsMemoryCache.getStsMemoryCache();

  public AliYunStsService(AliYunOssEndpointProperties ossProperties) {
    this.defaultProfile = createClientProfile(ossProperties);
    this.assumeRoleRequest = createAssumeRoleRequest(ossProperties.getSts());
    // Must run after defaultProfile is assigned, because createClient reads that field.
    this.client = createClient();
  }

  private DefaultProfile createClientProfile(AliYunOssEndpointProperties ossProperties) {
    Assert.notNotBlank("config [accessKeyId] isBlank.", ossProperties.getAccessKeyId());
    Assert.notNotBlank("config [accessKeySecret] isBlank.", ossProperties.getAccessKeySecret());
    return DefaultProfile.getProfile("",
        ossProperties.getAccessKeyId(),
        ossProperties.getAccessKeySecret());
  }

  private DefaultAcsClient createClient() {
    return new DefaultAcsClient(defaultProfile);
  }

  private AssumeRoleRequest createAssumeRoleRequest(AliYunStsEndpointProperties stsProperties) {
    Assert.notNotBlank("config [sts.endpoint] isBlank.", stsProperties.getEndpoint());
    Assert.notNotBlank("config [sts.roleArn] isBlank.", stsProperties.getRoleArn());
    // tokenExpireTime is checked only for null here, and its value becomes the credential lifetime
    // in seconds.
    Assert.notNull("config [sts.tokenExpireTime] isBlank.", stsProperties.getTokenExpireTime());

    final AssumeRoleRequest request = new AssumeRoleRequest();
    request.setSysEndpoint(stsProperties.getEndpoint());
    request.setSysMethod(MethodType.POST);
    request.setRoleArn(stsProperties.getRoleArn());
    // Every assume-role call from this service uses the same session name.
    request.setRoleSessionName("default-name");
    // readPolicyJson runs before the policy is read; when the policy is blank, the request is sent
    // with no policy.
    stsProperties.readPolicyJson();
    if (StringUtils.isNotBlank(stsProperties.getPolicy())) {
      request.setPolicy(stsProperties.getPolicy());
    }
    request.setDurationSeconds(stsProperties.getTokenExpireTime());
    return request;
  }

  /**
   * 如果过期则重新申请授权否则返回原有的授权
   */
  public synchronized AliYunStsResponse getAcsResponse() {
    // A cache hit returns the stored response without a network call.
    if (!stsMemoryCache.isExpire()) {
      return stsMemoryCache.getAliYunStsResponse();
    }
    AliYunStsResponse response = requestSts();
    // Failed responses skip the cache, so the next call sends the request again.
    if (!Objects.equals(response.getStatusCode(), "200")) {
      return response;
    }
    // Cached for 30 minutes, or for the credentials' lifetime when that is shorter.
    stsMemoryCache.setAliYunStsResponse(response,
        DateUtils.nowPlusSeconds((int) Math.min(30 * 60, assumeRoleRequest.getDurationSeconds())));
    // Reached only on success, after the cache has been refreshed. For example, a duration of 900
    // s sets the refresh 900 s ahead, while 3600 s is capped at 1800 s.
    return response;
  }

  private AliYunStsResponse requestSts() {
    try {
      // This is a blocking remote call; a ClientException is turned into an error response below.
      final AssumeRoleResponse response = client.getAcsResponse(assumeRoleRequest);

      final AssumeRoleResponse.Credentials credentials = response.getCredentials();
      // statusCode "200" is set only here, and getAcsResponse relies on it to tell success from
      // failure.
      return AliYunStsResponse.builder()
          .statusCode("200")
          .requestId(response.getRequestId())
          .accessKeyId(credentials.getAccessKeyId())
          .accessKeySecret(credentials.getAccessKeySecret())
          .securityToken(credentials.getSecurityToken())
          .expiration(credentials.getExpiration())
          .build();
    } catch (ClientException e) {
      e.printStackTrace();
      // The error response leaves statusCode and all credential fields null.
      return AliYunStsResponse.builder().requestId(e.getRequestId())
          .errorCode(e.getErrCode())
          .errorMessage(e.getErrMsg()).build();
    }
  }


}
