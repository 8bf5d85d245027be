/*
 * Holds all payment settings bound under the red-circle.pay prefix, with one nested object per
 * provider plus Apple verification hosts and web-pay page paths. Lombok @Data supplies the plain
 * getters and setters, and the hand-written methods derive values from them. The web-pay methods
 * join a base URL with a page path, and the PayPal and Stripe methods read single keys out of
 * their nested sections.
 */
package com.belvalix.circle.component.pay;

import com.belvalix.circle.component.pay.airwallex.props.AirwallexProperties;
import com.belvalix.circle.component.pay.apple.service.AppleVerifyReceiptService;
import com.belvalix.circle.component.pay.clipspay.props.ClipspayProperties;
import com.belvalix.circle.component.pay.google.GoogleOauthProperties;
import com.belvalix.circle.component.pay.google.GooglePayGlobalProperties;
import com.belvalix.circle.component.pay.huawei.HuaweiPayProperties;
import com.belvalix.circle.component.pay.paymax.props.PayerMaxProperties;
import com.belvalix.circle.component.pay.paynicorn.props.PaynicornProperties;
import com.belvalix.circle.component.pay.paypal.props.PayPalProperties;
import com.belvalix.circle.component.pay.stripe.StripeProperties;

import java.util.Optional;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties("red-circle.pay")
public class PayProperties {

    /**
     * Each section starts as a fresh instance, so its getter returns null only if a setter later
     * assigns null.
     */
    private GooglePayGlobalProperties googlePayGlobal = new GooglePayGlobalProperties();

    private GoogleOauthProperties googleOauth = new GoogleOauthProperties();

    private StripeProperties stripe = new StripeProperties();

    private PayerMaxProperties payerMax = new PayerMaxProperties();

    private HuaweiPayProperties huawei = new HuaweiPayProperties();

    private PayPalProperties paypal = new PayPalProperties();

    private AirwallexProperties airwallex = new AirwallexProperties();

    private PaynicornProperties paynicorn = new PaynicornProperties();

    private ClipspayProperties clipspay = new ClipspayProperties();

    /**
     * Apple verifyReceipt 生产与沙盒地址
     */
    private String appleProductionHost = AppleVerifyReceiptService.PRODUCTION_HOST;
    /**
     * Both hosts default to the service's own constants, so configuration only needs to set them
     * when overriding.
     */
    private String appleSandboxHost = AppleVerifyReceiptService.SANDBOX_HOST;

    /**
     * Shared prefix for the three page paths below; the getters that follow combine it with each
     * path.
     */
    private String webPayBaseUrl;

    private String webPayResultPage;

    private String webPayRechargePage;

    private String webPayCollectionPage;

    /**
     * Plain concatenation with no separator added: base "/web" and page "/result" give
     * "/web/result". An unset part appears as the text "null" in the result.
     */
    public String getWebPayResultPageUrl() {
        return webPayBaseUrl + webPayResultPage;
    }

    public String getWebPayRechargePageUrl() {
        return webPayBaseUrl + webPayRechargePage;
    }

    public String getWebPayCollectionPageUrl() {
        return webPayBaseUrl + webPayCollectionPage;
    }

    /**
     * Returns null when either the PayPal section or its key is null. The three methods below
     * follow the same pattern for the dev secret key, merchant ID and dev merchant ID.
     */
    public String getPayPalSecretKey() {

        return Optional.ofNullable(paypal)
                .map(PayPalProperties::getSecretKey)
                .orElse(null);
    }

    public String getDevPayPalSecretKey() {

        return Optional.ofNullable(paypal)
                .map(PayPalProperties::getDevSecretKey)
                .orElse(null);
    }

    public String getPayPalMerchantId() {

        return Optional.ofNullable(paypal)
                .map(PayPalProperties::getMerchantId)
                .orElse(null);
    }

    public String getDevPayPalMerchantId() {

        return Optional.ofNullable(paypal)
                .map(PayPalProperties::getDevMerchantId)
                .orElse(null);
    }

    /**
     * Same null-tolerant lookup, applied to the Stripe section's API key.
     */
    public String getStripeApiKey() {

        return Optional.ofNullable(stripe)
                .map(StripeProperties::getApiKey)
                .orElse(null);
    }
}
