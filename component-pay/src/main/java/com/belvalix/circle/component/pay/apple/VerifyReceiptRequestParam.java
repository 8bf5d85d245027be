/*
 * Holds the parameters for a receipt-verification request, built through the Lombok builder or
 * constructors. The receipt data and the exclude-old flag are serialized under hyphenated keys,
 * while the password keeps its field name.
 */
package com.belvalix.circle.component.pay.apple;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 验证收据参数.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class VerifyReceiptRequestParam implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Apple内购得到的票据，BASE64编码过的.
   */
  @JsonProperty("receipt-data")
  private String receiptData;

  /**
   * App的共享密钥.
   */
  private String password;

  /**
   * 是否只返回最近的交易.
   */
  @JsonProperty("exclude-old-transactions")
  private Boolean excludeOldTransactions;

  /**
   * Fills in the shared secret only when none is set or it is blank, so a password given
   * explicitly wins. It has to run before serialization to take effect.
   */
  public void passwordIsNullSetPassword(String pwd) {
    if (StringUtils.isBlank(password)) {
      this.password = pwd;
    }
  }

}
