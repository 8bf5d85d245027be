/*
 * Serializable holder for the details of one Huawei in-app purchase, with Lombok-generated
 * getters, setters, equals and hashCode; every field is a boxed type or a String, so any value
 * that was never set is null.
 */
package com.belvalix.circle.component.pay.huawei.model;

import java.io.Serializable;
import lombok.Data;

@Data
public class HuaweiInAppPurchaseDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 应用唯一标识
     */
    private String applicationId;
    /**
     * 是否续期
     */
    private Boolean autoRenewing;
    /**
     * 华为订单号
     */
    private String orderId;

    private Integer kind;
    /**
     * 应用包名称
     */
    private String packageName;
    /**
     * 商品 ID
     */
    private String productId;
    /**
     * 商品名称
     */
    private String productName;
    /**
     * 购买时间（时间戳，毫秒）
     */
    private Long purchaseTime;
    /**
     * 购买状态 0:已购买 1:已取消 2:待处理
     */
    private Integer purchaseState;
    /**
     * 开发者payload
     */
    private String developerPayload;
    /**
     * 开发者挑战信息
     */
    private String developerChallenge;
    /**
     * 消耗型商品的消耗状态
     * 0:未被消耗
     * 1:已被消耗
     */
    private String consumptionState;
    /**
     * 用户购买令牌
     */

    private String purchaseToken;
    /**
     * 用于标记在华为站点上商品的购买类型，商品的购买类型与商品配置一致。
     * 0：消耗型商品
     * 1：非消耗型商品
     * 2：订阅型商品
     */
    private Integer purchaseType;

    /**
     * Currency, price and country are plain strings; the price is not held as a number, so this
     * class does no arithmetic on it.
     */
    private String currency;

    private String price;

    private String country;

    /**
     * Payment type and its order number are strings too, kept separate from the Huawei orderId
     * above.
     */
    private String payType;

    private String payOrderId;


    private Integer accountFlag;

}
