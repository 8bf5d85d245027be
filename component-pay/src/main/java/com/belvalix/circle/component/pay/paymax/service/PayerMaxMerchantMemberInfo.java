package com.belvalix.circle.component.pay.paymax.service;

import java.io.Serializable;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * PayerMaxMerchantMemberInfo.
 *
 */

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class PayerMaxMerchantMemberInfo implements Serializable {

    /**
     * Fixed version for Java serialization of this class; changing it makes previously serialized
     * instances fail to deserialize. Every field, including amounts, counts and times, is held as
     * a String, so values pass through exactly as given with no parsing or number range checks.
     */
    private static final long serialVersionUID = 1L;

    /**
     * PayerMax 账号: accountNo
     */
    private String accountNo;

    /**
     * 商户系统用户 ID: thirdAccountNo
     */
    private String thirdAccountNo;

    /**
     * 绑定Email: bindEmail
     */
    private String bindEmail;

    /**
     * 绑定电话: bindPhoneNo
     */
    private String bindPhoneNo;

    /**
     * 注册时间: regTime
     */
    private String regTime;

    /**
     * 账号等级:accountLevel
     */
    private String accountLevel;

    /**
     * 用户的VIP等级:vipLevel
     */
    private String vipLevel;

    /**
     * 账号余额:accountBalance
     */
    private String accountBalance;

    /**
     * 最近一次充值时间: lastPayTime
     */
    private String lastPayTime;

    /**
     * 累计充值金额: cumPayAmount
     */
    private String cumPayAmount;

    /**
     * 累计充值次数: cumPayTxn
     */
    private String cumPayTxn;

    /**
     * 最近一次游戏登录时间: lastLoginTime
     */
    private String lastLoginTime;

    /**
     * 虚拟币名称: virCurName
     */
    private String virCurName;

    /**
     * 虚拟币余额: virCurQuantity
     */
    private String virCurQuantity;

    /**
     * 所在服务器地区: serverLocation
     */
    private String serverLocation;

    /**
     * 所在服务器ID: serverId
     */
    private String serverId;


    /**
     * 用户在游戏中的名称: userNameInGame
     */
    private String userNameInGame;

    /**
     * 累计获奖数量: cumRewardQuantity
     */
    private String cumRewardQuantity;

    /**
     * 累计获奖金额: cumRewardAmout
     */
    private String cumRewardAmout;

    /**
     * 累计获奖次数: viewQuantity
     */
    private String viewQuantity;

    /**
     * 最后一次中奖 ID: lastRewardId
     */
    private String lastRewardId;

    /**
     * 奖品ID: lastRewardUnionId
     */
    private String lastRewardUnionId;

}
