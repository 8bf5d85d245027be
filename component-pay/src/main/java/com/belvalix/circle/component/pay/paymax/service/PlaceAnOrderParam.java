/*
 * Request body for placing a checkout order with the payment provider, assembled through the
 * Lombok builder and exposed through @Data accessors. Fields marked @NotBlank must be non-null and
 * contain a non-whitespace character, but only when a Jakarta validator is run on the object. The
 * amount travels as text, and description, userDetail and merchantMemberInfo carry nested details.
 */
package com.belvalix.circle.component.pay.paymax.service;

import jakarta.validation.constraints.NotBlank;

import java.io.Serial;
import java.io.Serializable;
import lombok.Builder;
import lombok.Data;

/**
 * PayerMax 下单请求参数.
 */
@Data
@Builder
public class PlaceAnOrderParam implements Serializable {

  /**
   * Fixed so serialized requests stay readable as long as the fields stay compatible.
   */
  @Serial
  private static final long serialVersionUID = 1L;

  /**
   * 应用ID 在商户付款平台申请后分配的应用身份标识
   */
  @NotBlank(message = "merchantId not blank")
  private String merchantId;

  /**
   * 业务类型
   */
  @NotBlank(message = "bizType not blank")
  private String bizType;

  /**
   * 接口版本
   */
  @NotBlank(message = "version not blank")
  private String version;

  /**
   * 签名
   */
  @NotBlank(message = "sign not blank")
  private String sign;

  /**
   * 商户订单号
   */
  @NotBlank(message = "orderId not blank")
  private String orderId;

  /**
   * 支付人用户 ID
   */
  @NotBlank(message = "userId not blank")
  private String userId;

  /**
   * 订单标题
   */
  @NotBlank(message = "subject not blank")
  private String subject;

  /**
   * 支付国家/地区编码
   */
  private String countryCode;

  /**
   * 支付币种
   */
  @NotBlank(message = "currency not blank")
  private String currency;

  /**
   * 支付金额
   */
  @NotBlank(message = "totalAmount not blank")
  private String totalAmount;

  /**
   * 支付完成后收银台自动回调的 URL
   */
  @NotBlank(message = "frontCallBackUrl not blank")
  private String frontCallBackUrl;

  /**
   * 支付完成后返回的应用 scheme
   */
  private String frontCallBackScheme;

  /**
   * 接收 PayerMax 异步回调支付状态的 url
   */
  private String callbackUrl;

  /**
   * 收银台订单描述信息
   */
  private PlaceAnOrderDescriptionParam description;

  /**
   * 商家指定透出的支付方式
   **/
  private String paymentDetail;

  private PlaceAnOrderUserDetailParam userDetail;

  /**
   * 商家附加信息
   */
  private String reference;

  /**
   * 语言码
   */
  private String language;

  /**
   * 是否停留在收银台结果页
   */
  private String showResult;

  /**
   * 是否允许在 pending 状态下显示 pending 页面
   */
  private String receipt;

  /**
   * 订单支付超时时间
   */
  private String expireTime;

  /**
   * 商家会员信息
   */
  private PayerMaxMerchantMemberInfo merchantMemberInfo;

  /**
   * Unconstrained, so it may be left null, unlike the required merchantId.
   */
  private String appId;

}
