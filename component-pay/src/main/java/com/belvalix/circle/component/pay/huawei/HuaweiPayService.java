package com.belvalix.circle.component.pay.huawei;

import com.belvalix.circle.component.pay.huawei.model.CancelledParam;
import com.belvalix.circle.component.pay.huawei.model.CancelledQueryResponse;
import com.belvalix.circle.component.pay.huawei.model.VerifyPurchasesTokensResponse;

/**
 * accountFlag 1 sends a call to the Touch host, and any other value sends it to a random regular
 * host.
 */
public interface HuaweiPayService {

    /**
     * Returns a cached token while it is still valid, and requests a new one otherwise.
     */
    String getAccessToken();

    /**
     * 使用华为公钥校验数字签名。
     *
     * @param purchaseData      购买信息
     * @param purchaseSignature 数字签名
     * @return 验签结果
     */
    boolean checkSignature(String purchaseData, String purchaseSignature);

    /**
     * 验证订单状态,获取交易信息
     *
     * @param purchaseToken 订单id
     * @param productId     产品id
     * @param accountFlag   账号标记
     * @return {@link VerifyPurchasesTokensResponse} 验证订单状态,获取交易信息
     */
    VerifyPurchasesTokensResponse verifyPurchasesTokens(String purchaseToken, String productId, Integer accountFlag);

    /**
     * 确认订单
     *
     * @param purchaseToken 订单id
     * @param productId     产品id
     * @param accountFlag   账号标记
     */
    void consumeOwnedPurchase(String purchaseToken, String productId, Integer accountFlag);

    /**
     * 查询已撤销订单
     *
     * @param param       查询参数
     * @param accountFlag 账号标记
     * @return 已撤销订单查询结果
     */
    CancelledQueryResponse listCancelled(final CancelledParam param, final Integer accountFlag);
}
