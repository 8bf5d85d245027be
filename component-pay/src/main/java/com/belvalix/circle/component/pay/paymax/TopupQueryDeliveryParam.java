/*
 * Wraps one order number for asking whether a recharge order was delivered, set through the Lombok
 * setter after construction.
 */
package com.belvalix.circle.component.pay.paymax;

import java.io.Serializable;
import lombok.Data;

/**
 * 查询充值订单是否下发请求
 *
 */
@Data
public class TopupQueryDeliveryParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 订单号
     */
    private String orderNo;

    /**
     * 无参构造函数
     */
    public TopupQueryDeliveryParam() {
    }
}
