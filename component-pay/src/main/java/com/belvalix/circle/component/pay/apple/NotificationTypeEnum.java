/*
 * Lists the notification kinds as constants; RENEWAL carries @Deprecated, discouraging new uses.
 */
package com.belvalix.circle.component.pay.apple;

public enum NotificationTypeEnum {
  CANCEL, DID_CHANGE_RENEWAL_PREF, DID_CHANGE_RENEWAL_STATUS, DID_FAIL_TO_RENEW, DID_RECOVER, INITIAL_BUY, INTERACTIVE_RENEWAL, @Deprecated RENEWAL, REFUND
}
