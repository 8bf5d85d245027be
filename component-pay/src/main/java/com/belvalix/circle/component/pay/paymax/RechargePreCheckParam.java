/*
 * Carries the data for a recharge pre-check request: who is paying (user, app, country, platform,
 * server), what is bought (goods and quantity), and the order's pay type, number and amounts.
 * Instances come from one of three paths: the all-argument constructor, the empty constructor plus
 * the Lombok-generated setters, or the nested builder. The builder's build() hands its thirteen
 * collected values to the all-argument constructor. Amounts are kept as strings exactly as given,
 * and nothing here parses, checks or relates the order, discount and paid amounts. Any field may
 * be null, since no step requires a value.
 */
package com.belvalix.circle.component.pay.paymax;

import java.io.Serializable;
import lombok.Data;

/**
 * 充值预校验请求
 *
 */
@Data
public class RechargePreCheckParam implements Serializable {

    /**
     * Kept fixed so a serialized instance stays readable while the field set is unchanged;
     * changing it makes previously serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 用户ID
     */
    private String userId;

    /**
     * app标识
     */
    private String appId;

    /**
     * 国家标识
     */
    private String country;

    /**
     * 币种标识
     */
    private String currency;

    /**
     * 平台标识
     */
    private String platform;

    /**
     * 服标识
     */
    private String serverId;

    /**
     * 商品ID
     */
    private String goodsId;

    /**
     * 道具数量
     */
    private Integer quantity;

    /**
     * 支付方式
     */
    private String payType;

    /**
     * 订单号
     */
    private String orderNo;

    /**
     * 订单金额
     */
    private String orderAmount;

    /**
     * 折扣金额
     */
    private String discountAmount;

    /**
     * 实际付费金额
     */
    private String payAmount;

    /**
     * 充值预校验请求
     *
     * @param userId       用户ID
     * @param appId        app标识
     * @param country      国家标识
     * @param currency     币种标识
     * @param platform     平台标识
     * @param serverId     服标识
     * @param goodsId      商品ID
     * @param quantity     道具数量
     * @param payType      支付方式
     * @param orderNo      订单号
     * @param orderAmount  订单金额
     * @param discountAmount 折扣金额
     * @param payAmount    实际付费金额
     */
    public RechargePreCheckParam(String userId, String appId, String country,
                                 String currency, String platform, String serverId, String goodsId,
                                 Integer quantity, String payType, String orderNo,
                                 String orderAmount, String discountAmount, String payAmount) {
        // Assigns each argument to the field of the same name without checks, so nulls and blank
        // strings are kept as passed. Nine of the parameters are String, so callers must keep the
        // positional order; swapping, say, orderAmount and payAmount still compiles.
        this.userId = userId;
        this.appId = appId;
        this.country = country;
        this.currency = currency;
        this.platform = platform;
        this.serverId = serverId;
        this.goodsId = goodsId;
        this.quantity = quantity;
        this.payType = payType;
        this.orderNo = orderNo;
        this.orderAmount = orderAmount;
        this.discountAmount = discountAmount;
        this.payAmount = payAmount;
    }

    /**
     * 构造函数
     */
    public RechargePreCheckParam() {
    }

    /**
     * 静态内部建造者类，用于创建 RechargePreCheckParam 实例
     */
    public static RechargePreCheckParamBuilder builder() {
        // Each call returns a new, empty builder, so values set on one builder never leak into
        // another.
        return new RechargePreCheckParamBuilder();
    }

    /**
     * 内部建造者类，用于逐步构建 RechargePreCheckParam 对象
     */
    public static class RechargePreCheckParamBuilder {

        /**
         * The builder keeps its own copy of every field; a field that is never set stays null in
         * the built object.
         */
        private String userId;
        private String appId;
        private String country;
        private String currency;
        private String platform;
        private String serverId;
        private String goodsId;
        private Integer quantity;
        private String payType;
        private String orderNo;
        private String orderAmount;
        private String discountAmount;
        private String payAmount;

        /**
         * Package-private, so code outside this package gets a builder only through builder().
         */
        RechargePreCheckParamBuilder() {
        }

        /**
         * Each setter stores its value and returns the same builder, so calls chain in any order;
         * setting a field twice keeps the last value.
         */
        public RechargePreCheckParamBuilder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public RechargePreCheckParamBuilder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public RechargePreCheckParamBuilder country(String country) {
            this.country = country;
            return this;
        }

        public RechargePreCheckParamBuilder currency(String currency) {
            this.currency = currency;
            return this;
        }

        public RechargePreCheckParamBuilder platform(String platform) {
            this.platform = platform;
            return this;
        }

        public RechargePreCheckParamBuilder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public RechargePreCheckParamBuilder goodsId(String goodsId) {
            this.goodsId = goodsId;
            return this;
        }

        public RechargePreCheckParamBuilder quantity(Integer quantity) {
            this.quantity = quantity;
            return this;
        }

        public RechargePreCheckParamBuilder payType(String payType) {
            this.payType = payType;
            return this;
        }

        public RechargePreCheckParamBuilder orderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public RechargePreCheckParamBuilder orderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
            return this;
        }

        public RechargePreCheckParamBuilder discountAmount(String discountAmount) {
            this.discountAmount = discountAmount;
            return this;
        }

        public RechargePreCheckParamBuilder payAmount(String payAmount) {
            this.payAmount = payAmount;
            return this;
        }

        /**
         * 构建 RechargePreCheckParam 对象
         * @return RechargePreCheckParam 对象
         */
        public RechargePreCheckParam build() {
            // Arguments follow the constructor's parameter order exactly; because most are
            // Strings, a misordered pair here would compile and silently swap values. The builder
            // is not reset, so calling build() again yields a separate object with the same
            // values.
            return new RechargePreCheckParam(userId, appId, country, currency, platform, serverId,
                    goodsId, quantity, payType, orderNo, orderAmount, discountAmount, payAmount);
        }

        public String toString() {
            // Prints the builder's current values in field order, with unset ones shown as null.
            return "RechargePreCheckParam.RechargePreCheckParamBuilder(userId=" + this.userId + 
                   ", appId=" + this.appId + ", country=" + this.country + ", currency=" + this.currency + 
                   ", platform=" + this.platform + ", serverId=" + this.serverId + ", goodsId=" + this.goodsId + 
                   ", quantity=" + this.quantity + ", payType=" + this.payType + ", orderNo=" + this.orderNo + 
                   ", orderAmount=" + this.orderAmount + ", discountAmount=" + this.discountAmount + 
                   ", payAmount=" + this.payAmount + ")";
        }
    }
}
