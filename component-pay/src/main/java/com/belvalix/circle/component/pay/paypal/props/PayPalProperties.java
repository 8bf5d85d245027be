/*
 * Lombok configuration bean for PayPal: live and dev credentials, an initially empty per-country
 * list, and the API base URL.
 */
package com.belvalix.circle.component.pay.paypal.props;

import com.google.common.collect.Lists;

import java.util.List;
import lombok.Data;

@Data
public class PayPalProperties {

    /**
     * PaypalServiceImpl builds its Basic credential from merchantId and secretKey, and prefixes
     * every request path with apiBaseUrl.
     */
    private String secretKey;
    private String merchantId;

    private String devSecretKey;
    private String devMerchantId;

    private List<PayPalCountryProperties> country = Lists.newArrayList();

    private String apiBaseUrl;

}
