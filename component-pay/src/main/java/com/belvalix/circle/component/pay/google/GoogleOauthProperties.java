/*
 * Holds the token endpoint and client credentials for trading a refresh token for an access token,
 * and packs them into request parameters through getRefreshTokenParam.
 */
package com.belvalix.circle.component.pay.google;

import com.google.common.collect.Maps;

import java.util.Map;

import lombok.Data;

/**
 * 通过 refresh token 获取 access token 的配置.
 */
@Deprecated
@Data
public class GoogleOauthProperties {

    /**
     * 获取token的地址.
     */
    private String authTokenUrl;

    // 刷新token
    private String refreshToken;

    /**
     * 客户端id.
     */
    private String clientId;

    /**
     * 客户端秘钥.
     */
    private String clientSecret;

    /**
     * Builds a new mutable map on each call with grant_type fixed to refresh_token; unset fields
     * go in as null values, which HashMap accepts.
     */
    public Map<String, Object> getRefreshTokenParam() {
        Map<String, Object> map = Maps.newHashMap();
        map.put("grant_type", "refresh_token");
        map.put("client_id", clientId);
        map.put("client_secret", clientSecret);
        map.put("refresh_token", refreshToken);
        return map;
    }

}
