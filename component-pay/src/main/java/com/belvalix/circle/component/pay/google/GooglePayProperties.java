package com.belvalix.circle.component.pay.google;

import lombok.Data;

/**
 * 单个平台的谷歌支付配置.
 */
@Data
public class GooglePayProperties {

    /**
     * 秘钥路径(classpath)
     */
    private String classPatchServiceAccountJson;

    /**
     * 服务账号
     */
    private String serverAccount;

    /**
     * 公钥
     */
    private String publicKey;

}
