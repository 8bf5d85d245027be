/*
 * Holds the OAuth client-credentials settings and turns them either into a parameter map or into a
 * full URL whose query carries grant_type, client_secret and client_id.
 */
package com.belvalix.circle.component.pay.huawei;

import com.google.common.collect.Maps;

import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class AccessTokenProperties implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * grant_type为固定字符串 client_credentials。
     */
    private String grantType;
    /**
     * 应用密钥client_secret。
     */
    private String clientSecret;
    /**
     * 应用ID。
     */
    private String clientId;

    /**
     * 请求url
     */
    private String oauthLoginUrl;

    /**
     * Builds a new HashMap on each call, keyed by the request names rather than the field names;
     * unset fields appear as null values.
     */
    public Map<String, String> getOauthParam() {
        Map<String, String> param = Maps.newHashMap();
        param.put("grant_type", this.grantType);
        param.put("client_secret", this.clientSecret);
        param.put("client_id", this.clientId);
        return param;
    }

    /**
     * Only client_secret is URL-encoded as UTF-8, so a secret containing & or = stays one
     * parameter; grantType and clientId are inserted as given. clientSecret must be set, because
     * URLEncoder rejects null.
     */
    public String getRequestApiUrl() {
        String paramText = MessageFormat.format("grant_type={0}&client_secret={1}&client_id={2}",
                this.grantType,
                URLEncoder.encode(this.clientSecret, StandardCharsets.UTF_8),
                this.clientId
        );
        return this.oauthLoginUrl + "?" + paramText;
    }

    public static void main(String[] args) {

        String text = MessageFormat.format("grant_type={0}&client_secret={1}&client_id={2}",
                "client_credentials",
                URLEncoder.encode("YOUR_CLIENT_SECRET", StandardCharsets.UTF_8),
                "YOUR_CLIENT_ID"
        );

        System.out.println(text);

    }

}
