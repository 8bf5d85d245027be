/*
 * Contract turning a parsed callback body into a signed reply; marked deprecated.
 */
package com.belvalix.circle.component.pay.paymax;

@Deprecated
public interface PayMaxStrategy {

  PayMaxNoticeResponse operation(PayMaxNoticeBody body);
}
