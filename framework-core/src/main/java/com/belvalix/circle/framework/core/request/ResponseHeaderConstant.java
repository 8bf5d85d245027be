package com.belvalix.circle.framework.core.request;

import com.belvalix.circle.tool.core.collection.CollectionUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

/**
 * Response constant value.
 */
public interface ResponseHeaderConstant {

  /** Not to retry request. */
  String RC_NOT_RETRY = "RC-No-Retry";

  /**
   * Whether a specific header value is included.
   *
   * @param headers headers.
   * @param headerName header name.
   * @param headerValue need header value.
   * @return true if the header contains the value.
   */
  static boolean existsHeaderValue(
      Map<String, Collection<String>> headers, String headerName, String headerValue) {
    // Null or empty maps, a blank name, or no values under the name all answer false.
    if (CollectionUtils.isEmpty(headers)) {
      return false;
    }
    if (StringUtils.isBlank(headerName)) {
      return false;
    }
    // The lookup uses the exact key, so the name's case must match how the map stores it.
    Collection<String> newHeaders = headers.get(headerName);
    if (CollectionUtils.isEmpty(newHeaders)) {
      return false;
    }
    // A null headerValue matches only a null entry.
    return newHeaders.stream().anyMatch(v -> Objects.equals(v, headerValue));
  }
}
