/*
 * Holds the marker value sent on inner-service calls and a null-safe check that a header value
 * equals it exactly; a null value gives false.
 */
package com.belvalix.circle.framework.web.constant;

import java.util.Objects;

public interface InnerConstant {

    String REQ_INNER_SERVICE_VALUE = "FEIGN";

    static boolean checkReqInnerService(String reqInnerService) {
        return Objects.equals(REQ_INNER_SERVICE_VALUE, reqInnerService);
    }

}
