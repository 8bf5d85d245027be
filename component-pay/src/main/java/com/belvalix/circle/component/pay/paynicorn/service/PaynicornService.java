/*
 * Starts a Paynicorn payment by passing the configured app key and merchant secret, plus the
 * caller's request, to the SDK's static initPayment call; the properties object is read again on
 * every call.
 */
package com.belvalix.circle.component.pay.paynicorn.service;

import com.google.common.base.Throwables;
import com.paynicorn.sdk.Paynicorn;
import com.paynicorn.sdk.model.InitPaymentRequest;
import com.paynicorn.sdk.model.InitPaymentResponse;
import com.belvalix.circle.component.pay.paynicorn.props.PaynicornProperties;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

/**
 * <p>
 * PayNicorn Services.
 * </p>
 *
 */
@Slf4j
public class PaynicornService {

    private final PaynicornProperties paynicornProperties;

    public PaynicornService(PaynicornProperties paynicornProperties) {
        this.paynicornProperties = paynicornProperties;
    }

    /**
     * 开启支付
     *
     * @param initPaymentRequest 创建订单参数
     * @return 订单支付信息, 请求失败时为 null
     */
    public InitPaymentResponse createPayment(InitPaymentRequest initPaymentRequest) {

        try {
            return Paynicorn.initPayment(
                    paynicornProperties.getAppKey(),
                    paynicornProperties.getMerchantSecret(),
                    initPaymentRequest
            );
        } catch (IOException e) {
            // An IOException is logged with its stack trace and turned into a null result, so
            // callers must check for null rather than catch an exception.
            log.error("createPayment: {}", Throwables.getStackTraceAsString(e));
            return null;
        }
    }
}
