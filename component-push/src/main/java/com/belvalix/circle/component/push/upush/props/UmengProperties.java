/*
 * Configuration that maps each ISysOriginPlatform to an UmengConfig, and derives
 * per-device-platform credentials and a signed send URL from that map. Both lookups first resolve
 * the UmengConfig for the system platform. They then pick the Android or iOS UmengSecret by device
 * platform. getSendApi signs its request with the app secret found this way.
 */
package com.belvalix.circle.component.push.upush.props;

import com.belvalix.circle.component.core.enums.ISysOriginPlatform;
import com.belvalix.circle.component.push.upush.EquipmentPlatformEnum;
import com.belvalix.circle.tool.core.json.JacksonUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

import lombok.Data;
import org.apache.commons.codec.digest.DigestUtils;

@Data
public class UmengProperties {

    private Boolean productionMode = false;
    private String sendApi;
    private Map<ISysOriginPlatform, UmengConfig> platformConfig;

    /**
     * Send url with an md5 sign over method, url, body and app secret.
     */
    public String getSendApi(Object body, ISysOriginPlatform sysPlatformEnum,
            EquipmentPlatformEnum platform) {
        String httpMethod = "POST";
        // The signed text joins, in this order, POST, the send URL, the body as JSON and the app
        // secret. For example, with sendApi "u", a body serializing to {} and secret "s", the text
        // is "POSTu{}s". The result is then "u?sign=" plus the 32-character lowercase MD5 hex of
        // that text.
        String urlStr = httpMethod.concat(sendApi).concat(JacksonUtils.toJson(body)).concat(getAppSecret(
                sysPlatformEnum, platform));
        byte[] in = urlStr.getBytes(StandardCharsets.UTF_8);
        String md5 = DigestUtils.md5Hex(in);
        return sendApi.concat("?sign=").concat(md5);
    }


    public String getAppKey(ISysOriginPlatform sysPlatformEnum, EquipmentPlatformEnum platform) {
        UmengConfig umengConfig = getUmengConfig(sysPlatformEnum);
        if (Objects.equals(platform, EquipmentPlatformEnum.Android)) {
            return umengConfig.getAndroid().getAppKey();
        }
        if (Objects.equals(platform, EquipmentPlatformEnum.iOS)) {
            return umengConfig.getIos().getAppKey();
        }
        // Any other device platform value, null included, is rejected.
        throw new RuntimeException("getAppKey param[platform] not found.");
    }

    private String getAppSecret(ISysOriginPlatform sysPlatformEnum,
            EquipmentPlatformEnum platform) {
        UmengConfig umengConfig = getUmengConfig(sysPlatformEnum);
        if (Objects.equals(platform, EquipmentPlatformEnum.Android)) {
            return umengConfig.getAndroid().getAppSecret();
        }
        if (Objects.equals(platform, EquipmentPlatformEnum.iOS)) {
            return umengConfig.getIos().getAppSecret();
        }
        throw new RuntimeException("getAppSecret param[platform] not found.");
    }

    private UmengConfig getUmengConfig(ISysOriginPlatform sysPlatformEnum) {
        UmengConfig umengConfig = platformConfig.get(sysPlatformEnum);
        // An unmapped system platform fails here, before any device platform is chosen.
        if (Objects.isNull(umengConfig)) {
            throw new IllegalArgumentException("Not found [umengConfig]");
        }
        return umengConfig;
    }

}
