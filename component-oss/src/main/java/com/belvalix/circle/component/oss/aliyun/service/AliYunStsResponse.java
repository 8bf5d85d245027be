/*
 * Holds the result of one STS assume-role call: temporary credentials on success, or a request id
 * with an error code and message on failure. Jackson's UpperCamelCase naming maps fields to names
 * such as "AccessKeyId".
 */
package com.belvalix.circle.component.oss.aliyun.service;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * sts临时授权对象
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@JsonNaming(value = PropertyNamingStrategy.UpperCamelCaseStrategy.class)
public class AliYunStsResponse implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * 获取临时授权状态码
   */
  private String statusCode;

  /**
   * These fields are filled only on success, when statusCode is "200".
   */
  private String accessKeyId;
  private String accessKeySecret;
  private String securityToken;
  private String expiration;

  private String requestId;
  /**
   * On failure only these fields are set, and statusCode stays null.
   */
  private String errorCode;
  private String errorMessage;

}
