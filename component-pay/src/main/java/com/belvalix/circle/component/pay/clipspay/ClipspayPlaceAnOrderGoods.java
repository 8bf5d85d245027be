/*
 * Holds one line of order goods: a name, a quantity and a price kept as text. Instances can be
 * built through Lombok's builder or constructors, and the class is serializable.
 */
package com.belvalix.circle.component.pay.clipspay;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Order goods information.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ClipspayPlaceAnOrderGoods implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Product name.
   */
  private String goodsName;

  /**
   * Quantity.
   */
  private Integer quantity;

  /**
   * Product price.
   */
  private String goodsPrice;

}
