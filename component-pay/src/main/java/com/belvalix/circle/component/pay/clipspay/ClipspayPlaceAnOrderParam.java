/*
 * Holds every field of a place-order request as a string, including the signature, so callers can
 * fill it through the builder or setters and pass it on whole. Fields marked @NotBlank must be
 * non-null and hold a non-whitespace character, but only when a Bean Validation validator checks
 * the object; the annotations alone reject nothing. Billing, shipping and signType fields carry no
 * constraint and may stay null.
 */
package com.belvalix.circle.component.pay.clipspay;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ClipspayPlaceAnOrderParam implements Serializable {

    /**
     * A fixed version lets serialized instances be read back after recompiling, as long as the
     * field changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    //请求编号
    @NotBlank
    private String requestNo;

    //版本
    @NotBlank
    private String version;

    //产品id
    @NotBlank
    private String productId;

    //支付方式
    @NotBlank
    private String transId;

    //加密算法
    private String signType;

    //商户签约号
    @NotBlank
    private String merchantNo;

    //下单日期
    @NotBlank
    private String orderDate;

    //商户订单号
    @NotBlank
    private String orderNo;

    //网关签约号
    @NotBlank
    private String terminalNo;

    //网关签约类型
    @NotBlank
    private String terNoSign;

    //支付金额
    @NotBlank
    private String amount;

    //商户结算币种
    @NotBlank
    private String currencyCode;

    //异步通知地址
    @NotBlank
    private String notifyUrl;

    //页面跳转地址
    @NotBlank
    private String returnUrl;

    //店铺 url
    @NotBlank
    private String shopUrl;

    //客户端 IP 地址
    @NotBlank
    private String ipAddress;

    //账单州/省
    private String billState;

    //账单城市
    private String billCity;

    //账单地址
    private String billAddress;

    //账单邮政编码
    private String billZipCode;

    //账单名
    private String billfirstName;

    //账单姓
    private String billlastName;

    //账单电话
    private String billPhone;

    //账单邮箱
    private String billEmail;

    //送货国家代码
    private String shippingCountryCode;

    //送货州/省
    private String shippingState;

    //送货城市
    private String shippingCity;

    //送货地址
    private String shippingAddress;

    //送货邮政编码
    private String shippingZipCode;

    //送货邮箱
    private String shippingEmail;

    //送货电话号码
    private String shippingPhoneNo;

    //送货名
    private String shippingFirstName;

    //送货姓
    private String shippingLastName;

    // 订单中所有商品
    @NotBlank
    private String goodsJson;

    // 支付备注信息
    @NotBlank
    private String remark;

    // 签名
    @NotBlank
    private String signature;
}
