/*
 * Pairs a regex with the pretty-number type it detects.
 */
package com.belvalix.circle.tool.core.num.account;

import java.util.Objects;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class PrettyAccountRex {

  private String rex;

  private PrettyAccountEnum type;

  public boolean match(Long account) {
    // The .* wrapping searches anywhere in the digits; a null account is tested as "null".
    return Objects.toString(account).matches(".*" + rex + ".*");
  }

}
