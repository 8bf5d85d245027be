/*
 * Carries the delivery status returned for a delivery notification; the two factories fix it at 1
 * or 2, so callers never set the number by hand.
 */
package com.belvalix.circle.component.pay.paymax;

import java.io.Serializable;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class NotifyDeliveryResponse implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * 1:已发货 2:发货失败
   */
  private Integer deliveryStatus;

  public static NotifyDeliveryResponse success(){
    return NotifyDeliveryResponse.builder().deliveryStatus(1).build();
  }

  public static NotifyDeliveryResponse fail(){
    return NotifyDeliveryResponse.builder().deliveryStatus(2).build();
  }

}
