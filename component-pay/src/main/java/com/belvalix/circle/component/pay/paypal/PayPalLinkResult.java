/*
 * One link entry from a PayPal response: its target URL, relation name and HTTP method, held in a
 * serializable Lombok bean.
 */
package com.belvalix.circle.component.pay.paypal;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class PayPalLinkResult implements Serializable {

    private static final long serialVersionUID = 1;

    private String href;

    private String rel;

    private String method;

}
