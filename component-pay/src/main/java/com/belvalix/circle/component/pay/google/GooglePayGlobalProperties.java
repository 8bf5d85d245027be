/*
 * Configures Google Play access for each platform. googlePay maps a sysOrigin key to that
 * platform's settings, and getServiceAccountAndroidPublisher turns each entry into an
 * authenticated AndroidPublisher client. The service account JSON for an entry is read from the
 * classpath. It uses the entry's own path when one is set and the global
 * classPatchServiceAccountJson otherwise. rootUrl defaults to the library's standard endpoint and
 * is applied to every client built.
 */
package com.belvalix.circle.component.pay.google;

import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.androidpublisher.AndroidPublisher;
import com.google.auth.http.HttpCredentialsAdapter;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.auth.oauth2.ServiceAccountCredentials;
import com.google.common.collect.Maps;
import com.belvalix.circle.component.core.enums.ISysOriginPlatform;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.Map;

import lombok.Data;
import org.springframework.core.io.ClassPathResource;

@Data
public class GooglePayGlobalProperties {

    /**
     * 默认秘钥路径(classpath)
     */
    private String classPatchServiceAccountJson;

    /**
     * 服务账号
     */
    private String serverAccount;

    /**
     * 平台列表-谷歌支付
     */
    private Map<String, GooglePayProperties> googlePay = Maps.newHashMap();

    /**
     * Google Play Developer API 地址
     */
    private String rootUrl = AndroidPublisher.DEFAULT_ROOT_URL;

    /**
     * 根据平台获取PublicKey.
     */
    public String getPublicKey(ISysOriginPlatform sysOriginPlatform) {
        // Throws NullPointerException when the platform's sysOrigin has no entry in googlePay.
        return googlePay.get(sysOriginPlatform.getSysOrigin()).getPublicKey();
    }

    /**
     * 获取秘钥路径-根据平台，平台未配置时使用默认路径
     */
    private String getClassPatchServiceAccountJson(String sysOriginPlatform) {
        // The entry must exist in googlePay. A per-platform path that StringUtils.isBlank accepts
        // falls back to the global path, so an entry configured with "" uses
        // classPatchServiceAccountJson.
        var classPatchServiceAccountJson = googlePay.get(sysOriginPlatform).getClassPatchServiceAccountJson();
        return StringUtils.isBlank(classPatchServiceAccountJson)
                ? this.classPatchServiceAccountJson : classPatchServiceAccountJson;
    }

    /**
     * @return key:{@link ISysOriginPlatform#getSysOrigin}
     */
    public Map<String, AndroidPublisher> getServiceAccountAndroidPublisher()
            throws GeneralSecurityException, IOException {

        Map<String, AndroidPublisher> map = Maps.newHashMap();
        // Each call builds new credentials, a new trusted HTTP transport and a new client for
        // every entry. Any failure to read a key or create a transport throws and no map is
        // returned.
        for (var entry : googlePay.entrySet()) {
            // 获取认证对象
            GoogleCredentials googleCredentials = ServiceAccountCredentials
                    .fromStream(getServiceAccountJsonStream(entry.getKey()))
                    .createScoped(Collections.singleton("https://www.googleapis.com/auth/androidpublisher"));
            // The platform key is also passed as the client's application name.
            AndroidPublisher publisher = new AndroidPublisher.Builder(
                    GoogleNetHttpTransport.newTrustedTransport(),
                    JacksonFactory.getDefaultInstance(),
                    new HttpCredentialsAdapter(googleCredentials))
                    .setApplicationName(entry.getKey())
                    .setRootUrl(rootUrl)
                    .build();
            map.put(entry.getKey(), publisher);
        }
        return map;
    }

    /**
     * 获取服务器账号密钥内容 InputStream.
     */
    private InputStream getServiceAccountJsonStream(String sysOriginPlatform) throws IOException {
        var classPatchServiceAccountJson = getClassPatchServiceAccountJson(sysOriginPlatform);
        // The path is resolved against the classpath; a missing resource makes getInputStream
        // throw IOException.
        return new ClassPathResource(classPatchServiceAccountJson).getInputStream();
    }

}
