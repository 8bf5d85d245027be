package com.belvalix.circle.component.pay.huawei;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import lombok.Data;

@Data
public class HuaweiPayProperties {

    /**
     * 请求AccessToken 参数
     */
    private AccessTokenProperties accessToken = new AccessTokenProperties();

    /**
     * Host 地址
     */
    private Map<HuaweiHostCountryKey, String> host = new HashMap<>();

    /**
     * Api 地址
     */
    private Map<HuaweiApiKey, String> api = new HashMap<>();

    /**
     * 公钥;
     */
    private String iapPublicKey;

    /**
     * 获取华为支付API地址
     *
     * @param huaweiApiKey api 地址
     * @param accountFlag  账号标记，1 为 Touch 支付态
     */
    public String getHostApi(HuaweiApiKey huaweiApiKey, Integer accountFlag) {
        // A null accountFlag, or any value other than 1, goes to a randomly chosen regular host.
        if (!Objects.equals(accountFlag, Integer.valueOf(1))) {
            return this.getRandomHostApi(huaweiApiKey);
        }
        return this.getAppTouchHostApi(huaweiApiKey);
    }

    /**
     * 获取华为支付API地址
     *
     * @param huaweiApiKey api 地址
     * @return 返回开发者服务器的URL
     */
    public String getRandomHostApi(HuaweiApiKey huaweiApiKey) {
        HuaweiHostCountryKey hostCountryKey = HuaweiHostCountryKey.getRandomHostCountry();
        // A key missing from either map gives the literal text "null" in the URL, not an
        // exception.
        return this.host.get(hostCountryKey) + this.api.get(huaweiApiKey);
    }

    /**
     * Touch 支付态地址
     */
    public String getAppTouchHostApi(HuaweiApiKey huaweiApiKey) {
        // Needs an APP_TOUCH entry in the host map, or the URL starts with "null".
        return this.host.get(HuaweiHostCountryKey.APP_TOUCH) + this.api.get(huaweiApiKey);
    }

}
