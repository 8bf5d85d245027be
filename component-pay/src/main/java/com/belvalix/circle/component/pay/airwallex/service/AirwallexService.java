/*
 * Declares the two Airwallex operations: an authentication login that returns a login response,
 * and creating a payment intent from request parameters together with a login authentication
 * token.
 */
package com.belvalix.circle.component.pay.airwallex.service;

import com.belvalix.circle.component.pay.airwallex.param.AirwallexPaymentIntentsCreate;
import com.belvalix.circle.component.pay.airwallex.responese.AirwallexAuthLoginResponse;
import com.belvalix.circle.component.pay.airwallex.responese.AirwallexPaymentIntentsCreateResponse;

public interface AirwallexService {

    AirwallexAuthLoginResponse authenticationLogin();

    /**
     * The token travels as a separate argument, so a caller needs one in hand before creating an
     * intent.
     */
    AirwallexPaymentIntentsCreateResponse paymentIntentsCreate(AirwallexPaymentIntentsCreate param,
        String loginAuthenticationToken);
}
