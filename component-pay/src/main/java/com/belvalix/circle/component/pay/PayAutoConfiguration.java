/*
 * Registers one Spring bean per payment provider, each built from its own section of a single
 * shared PayProperties bean: Google, Apple, Huawei, Airwallex, Paynicorn, PayerMax, PayPal and
 * Clipspay. Every bean method is guarded by @ConditionalOnMissingBean, so an application that
 * defines a bean of the same type replaces the default here. PayProperties is resolved first
 * because every other method takes it as a parameter.
 */
package com.belvalix.circle.component.pay;

import com.belvalix.circle.component.pay.airwallex.AirwallexServiceImpl;
import com.belvalix.circle.component.pay.airwallex.service.AirwallexService;
import com.belvalix.circle.component.pay.apple.service.AppleVerifyReceiptService;
import com.belvalix.circle.component.pay.clipspay.service.ClipspayService;
import com.belvalix.circle.component.pay.google.GoogleVerifyService;
import com.belvalix.circle.component.pay.huawei.HuaweiPayService;
import com.belvalix.circle.component.pay.huawei.HuaweiPayServiceImpl;
import com.belvalix.circle.component.pay.paymax.service.PayerMaxService;
import com.belvalix.circle.component.pay.paynicorn.service.PaynicornService;
import com.belvalix.circle.component.pay.paypal.service.PaypalServiceImpl;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PayAutoConfiguration {

    /**
     * Skipped when the application already supplies a PayProperties bean, in which case the
     * provider beans below read their sections from that one instead.
     */
    @Bean
    @ConditionalOnMissingBean
    public PayProperties payProperties() {
        return new PayProperties();
    }

    @Bean
    @ConditionalOnMissingBean
    public GoogleVerifyService googleVerifyService(PayProperties payProperties) {
        // The Google service receives two sections, OAuth and global pay, rather than one.
        return new GoogleVerifyService(payProperties.getGoogleOauth(), payProperties.getGooglePayGlobal());
    }

    @Bean
    @ConditionalOnMissingBean
    public AppleVerifyReceiptService appleVerifyReceiptService(PayProperties payProperties) {
        return new AppleVerifyReceiptService(payProperties.getAppleProductionHost(),
                payProperties.getAppleSandboxHost());
    }

    @Bean
    @ConditionalOnMissingBean
    public HuaweiPayService huaweiPayService(PayProperties payProperties) {
        return new HuaweiPayServiceImpl(payProperties.getHuawei());
    }

    @Bean
    @ConditionalOnMissingBean
    public AirwallexService airwallexService(PayProperties payProperties) {
        return new AirwallexServiceImpl(payProperties.getAirwallex());
    }

    @Bean
    @ConditionalOnMissingBean
    public PaynicornService paynicornService(PayProperties payProperties) {
        return new PaynicornService(payProperties.getPaynicorn());
    }

    @Bean
    @ConditionalOnMissingBean
    public PayerMaxService payerMaxService(@Value("${spring.profiles.active:local}") String active,
            PayProperties payProperties) {
        return new PayerMaxService(active, payProperties.getPayerMax());
    }

    /**
     * The missing-bean check matches on the concrete PaypalServiceImpl return type, so only a bean
     * of that class or a subclass suppresses this one; the bean is named paypalProdService after
     * the method.
     */
    @Bean
    @ConditionalOnMissingBean
    public PaypalServiceImpl paypalProdService(PayProperties payProperties) {
        return new PaypalServiceImpl(payProperties.getPaypal());
    }

    @Bean
    @ConditionalOnMissingBean
    public ClipspayService clipspayService(PayProperties payProperties) {
        return new ClipspayService(payProperties.getClipspay());
    }

}
