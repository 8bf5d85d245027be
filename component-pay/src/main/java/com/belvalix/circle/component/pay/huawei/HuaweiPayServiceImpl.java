/*
 * Calls the Huawei in-app purchase server. Each purchase call resolves its URL through
 * HuaweiPayProperties.getHostApi: accountFlag 1 selects the APP_TOUCH host, and any other value,
 * null included, selects a random regional host. The call then sends a JSON POST through postAuth,
 * which gets a token from getAccessToken; that token is cached statically for 30 minutes.
 * Verification and cancelled-order queries block, while purchase confirmation runs asynchronously.
 * Signature checks run locally against the configured public key.
 */
package com.belvalix.circle.component.pay.huawei;

import cn.hutool.core.codec.Base64Encoder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belvalix.circle.component.pay.huawei.model.AccessTokenCache;
import com.belvalix.circle.component.pay.huawei.model.CancelledParam;
import com.belvalix.circle.component.pay.huawei.model.CancelledQueryResponse;
import com.belvalix.circle.component.pay.huawei.model.VerifyPurchasesTokensResponse;
import com.belvalix.circle.tool.core.date.DateUtils;
import com.belvalix.circle.tool.core.http.RcHttpClient;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HuaweiPayServiceImpl implements HuaweiPayService {

    private static final Logger log = LoggerFactory.getLogger(HuaweiPayServiceImpl.class);

    private final HuaweiPayProperties huaweiPayProperties;

    /**
     * The cache is static, so every instance shares one token; it stays null until the first
     * successful fetch and is reset to null whenever a fetch fails.
     */
    private static AccessTokenCache huaweiAccessTokenCache = null;

    private static RcHttpClient rcHttpClient = RcHttpClient.newRcHttpClient();

    public HuaweiPayServiceImpl(HuaweiPayProperties huaweiPayProperties) {
        this.huaweiPayProperties = huaweiPayProperties;
    }

    @Override
    public String getAccessToken() {
        // A cached token is returned without a request only while it has not expired.
        if (Objects.nonNull(huaweiAccessTokenCache) && huaweiAccessTokenCache.notExpired()) {
            return huaweiAccessTokenCache.getAccessToken();
        }
        AccessTokenProperties accessToken = huaweiPayProperties.getAccessToken();
        // Sends the client credentials as a URL-encoded form and blocks until the body arrives.
        String body = rcHttpClient.post()
                .uri(accessToken.getOauthLoginUrl())
                .contentType("application/x-www-form-urlencoded")
                .bodyValue(
                        RcHttpClient.FromFormData
                                .form("grant_type", accessToken.getGrantType())
                                .with("client_secret", accessToken.getClientSecret())
                                .with("client_id", accessToken.getClientId())
                )
                .retrieve()
                .bodyToEntity(String.class)
                .block();

        // Each failure path clears the cache before throwing, so the next call requests a new
        // token instead of reusing an old one.
        if (StringUtils.isBlank(body)) {
            huaweiAccessTokenCache = null;
            throw new IllegalArgumentException("获取华为支付，AccessToken失败: " + body);
        }
        //将body转换为JsonObject
        JsonObject asJsonObject = JsonParser.parseString(body).getAsJsonObject();

        if (Objects.isNull(asJsonObject)) {
            huaweiAccessTokenCache = null;
            throw new IllegalArgumentException("解析华为支付，AccessToken失败: " + body);
        }
        // An absent or JSON-null access_token becomes null and is then rejected by the blank
        // check.
        JsonElement tokenElement = asJsonObject.get("access_token");
        String token = tokenElement == null || tokenElement.isJsonNull() ? null : tokenElement.getAsString();

        if (StringUtils.isBlank(token)) {
            huaweiAccessTokenCache = null;
            throw new IllegalArgumentException("没有获得有效的AccessToken: " + body);
        }

        // The expiry is always set to 30 minutes from now, regardless of the response contents.
        // The first success creates the cache object, and later refreshes update it in place.
        if (Objects.isNull(huaweiAccessTokenCache)) {
            huaweiAccessTokenCache = new AccessTokenCache(
                    token,
                    DateUtils.nowPlusMinutes(30)
            );
            return token;
        }
        huaweiAccessTokenCache.setAccessToken(token);
        huaweiAccessTokenCache.setExpiredTime(DateUtils.nowPlusMinutes(30));
        return token;
    }

    @Override
    public boolean checkSignature(String purchaseData, String purchaseSignature) {
        // The check runs locally: HuaweiSignature.doCheck gets the data, the signature and the
        // configured iapPublicKey.
        return HuaweiSignature
                .doCheck(
                        purchaseData,
                        purchaseSignature,
                        huaweiPayProperties.getIapPublicKey()
                );
    }

    @Override
    public VerifyPurchasesTokensResponse verifyPurchasesTokens(String purchaseToken, String productId, Integer accountFlag) {
        // Blocks until the server answers and maps its JSON onto VerifyPurchasesTokensResponse.
        return this.postAuth(
                        huaweiPayProperties.getHostApi(HuaweiApiKey.PURCHASES_TOKENS_VERIFY, accountFlag),
                        this.getPurchasesParam(purchaseToken, productId)
                )
                .bodyToEntity(VerifyPurchasesTokensResponse.class)
                .block();
    }

    @Override
    public void consumeOwnedPurchase(String purchaseToken, String productId, Integer accountFlag) {
        // The token is fetched before this method returns, so token errors still throw. The
        // confirm request completes later, and its reply or error is only logged; the caller never
        // sees it.
        this.postAuth(
                        huaweiPayProperties.getHostApi(HuaweiApiKey.PURCHASES_CONFIRM, accountFlag),
                        this.getPurchasesParam(purchaseToken, productId)
                )
                .bodyToEntity(String.class)
                .subscribe(
                        s -> log.info("确认订单:{}", s),
                        response -> log.error("确认订单错误:{}", response)
                );
    }

    @Override
    public CancelledQueryResponse listCancelled(
            CancelledParam param,
            Integer accountFlag
    ) {
        // The CancelledParam object itself is sent as the JSON body, and the call blocks for the
        // typed response.
        return postAuth(
                huaweiPayProperties.getHostApi(HuaweiApiKey.PURCHASES_CANCELLED_LIST, accountFlag),
                param
        )
                .bodyToEntity(CancelledQueryResponse.class)
                .block();
    }

    /**
     * Builds a Basic Authorization header from APPAT and the token: for token abc, the text
     * APPAT:abc encodes to QVBQQVQ6YWJj. The response is returned unconsumed, so each caller
     * chooses whether to block or subscribe.
     */
    private RcHttpClient.HttpClientResponse postAuth(String url, Object data) {
        final String accessToken = this.getAccessToken();
        if (StringUtils.isBlank(accessToken)) {
            throw new IllegalArgumentException("没有获得accessToken");
        }
        String credentials = Base64Encoder.encode(String.format("APPAT:%s", accessToken).getBytes(StandardCharsets.UTF_8));
        return rcHttpClient.post()
                .uri(url)
                .contentType("application/json")
                .header("Authorization", String.format("Basic %s", credentials))
                .bodyValue(data)
                .retrieve();
    }

    /**
     * Body for the verify and confirm calls, serialized as JSON with the keys purchaseToken and
     * productId.
     */
    private Map<String, String> getPurchasesParam(String purchaseToken, String productId) {
        Map<String, String> param = new HashMap<>();
        param.put("purchaseToken", purchaseToken);
        param.put("productId", productId);
        return param;
    }

}
