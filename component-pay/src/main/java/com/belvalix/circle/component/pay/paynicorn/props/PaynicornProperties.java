package com.belvalix.circle.component.pay.paynicorn.props;

import lombok.Data;

/**
 * <p>
 * PayNicorn Properties.
 * </p>
 *
 */
@Data
public class PaynicornProperties {

    /**
     * 商户 APP KEY.
     */
    private String appKey;

    /**
     * 商户密钥.
     */
    private String merchantSecret;

}
