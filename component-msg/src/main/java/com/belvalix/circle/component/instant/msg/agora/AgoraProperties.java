package com.belvalix.circle.component.instant.msg.agora;

import com.belvalix.circle.component.instant.msg.util.ApiUtils;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * Lombok generates the accessors that Spring uses to bind these fields.
 */
@Data
public class AgoraProperties {

    /**
     * 声网 AppId.
     */
    private String appId;
    /**
     * 声网证书.
     */
    private String appCertificate;

    /**
     * 声网认证过期时间 单位秒
     */
    private Integer tokenExpireSecond;

    /**
     * JoinChannel 过期时间 单位秒
     */
    private Integer privilegeExpireSecond;


    /**
     * 服务endpoint 如：api.agora.io
     */
    private String baseEndpoint;

    /**
     * customKey
     */
    private String apiKey;

    /**
     * customSecret
     */
    private String apiSecret;

    /**
     * rest api Uri
     *
     * @see AgoraApiEnum
     */
    private Map<AgoraApiEnum, String> restServer = new HashMap<AgoraApiEnum, String>() {
        {
            // Create and delete share one path, so the two calls differ only in the HTTP method
            // the caller uses.
            put(AgoraApiEnum.CREATE_KICKING_RULE, "/dev/v1/kicking-rule");
            put(AgoraApiEnum.DELETE_KICKING_RULE, "/dev/v1/kicking-rule");
        }
    };

    /**
     * Get Rest Api
     *
     * @param agoraApiEnum API
     * @return url api
     * @see AgoraApiEnum
     */
    public String getRestApi(AgoraApiEnum agoraApiEnum) {
        // An enum constant with no entry in restServer passes null as the path.
        return ApiUtils.getUrl(this.baseEndpoint, this.restServer.get(agoraApiEnum));
    }

    /**
     * 创建授权
     */
    public String createAuthorization() {
        // With apiKey "k" and apiSecret "s" this gives "k:s", which is Base64-encoded into the
        // HTTP Basic header.
        String credentials = this.apiKey + ":" + this.apiSecret;
        // getBytes and new String use the platform default charset.
        return "Basic " + new String(Base64.getEncoder().encode(credentials.getBytes()));
    }

}
