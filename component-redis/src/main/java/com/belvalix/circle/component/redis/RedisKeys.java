/*
 * Interface for Redis keys built from a business prefix and a business key. getKey() joins
 * whichever parts are not blank with ":", and getKey(Object...) appends call-specific values after
 * another ":".
 */
package com.belvalix.circle.component.redis;

import com.belvalix.circle.tool.core.text.StringUtils;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * <p>Redis Key 接口定义
 *
 */
public interface RedisKeys {

  String SEPARATOR = ":";

  /**
   * 业务模块名称
   *
   * @return 业务模块名称
   */
  String businessPrefix();

  /**
   * 业务KEY
   *
   * @return 业务KEY
   */
  String businessKey();


  default String getKey() {
    String prefix = businessPrefix();
    String businessKey = businessKey();
    // With prefix "user" and business key "info" the key is "user:info"; if only one part is
    // non-blank, that part alone is the key, and if both are blank the key is "".
    if (StringUtils.isNotBlank(prefix) && StringUtils.isNotBlank(businessKey)) {
      return prefix.concat(SEPARATOR).concat(businessKey);
    } else if (StringUtils.isNotBlank(prefix)) {
      return prefix;
    } else if (StringUtils.isNotBlank(businessKey)) {
      return businessKey;
    }
    return "";
  }

  /**
   * With base "user:info", getKey(42) gives "user:info:42", getKey(1, null) gives
   * "user:info:1_null", and a null array gives "user:info:null".
   */
  default String getKey(Object... keys) {
    if (Objects.isNull(keys)) {
      return getKey() + SEPARATOR + "null";
    }

    if (keys.length == 1) {
      return getKey() + SEPARATOR + Objects.toString(keys[0], "null");
    }

    String join = StringUtils.join(Arrays.stream(keys)
        .map(item -> Objects.toString(item, "null"))
        .collect(Collectors.toList()), "_");
    return getKey() + SEPARATOR + join;
  }
}
