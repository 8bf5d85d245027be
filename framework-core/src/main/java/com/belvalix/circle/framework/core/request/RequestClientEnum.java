/*
 * Maps a client header value to one of four client types. parseRequestClient takes the first
 * colon-separated piece and passes it to getAppPlatformEnum, which returns null for a blank value
 * or one that matches nothing.
 */
package com.belvalix.circle.framework.core.request;

import com.belvalix.circle.tool.core.text.StringUtils;

import java.util.Objects;
import java.util.stream.Stream;

public enum RequestClientEnum {

  iOS("iOS"),
  Android("Android"),
  H5("H5"),
  OPS("Ops");

  private final String clientName;

  RequestClientEnum(String clientName) {
    this.clientName = clientName;
  }

  /**
   * Matches the case-sensitive clientName, not the constant name, so "Ops" finds OPS while "OPS"
   * finds nothing.
   */
  public static RequestClientEnum getAppPlatformEnum(String name) {
    return Stream.of(RequestClientEnum.values())
        .filter(platformEnum -> Objects.equals(platformEnum.getClientName(), name))
        .findFirst()
        .orElse(null);
  }

  public static RequestClientEnum parseRequestClient(String requestClient) {
    if (StringUtils.isBlank(requestClient)) {
      return null;
    }
    // Example: "iOS:17" splits to ["iOS", "17"], and slice[0] "iOS" resolves to iOS.
    String[] slice = StringUtils.split(requestClient, ":");
    if (slice == null || slice.length == 0) {
      return null;
    }
    return getAppPlatformEnum(slice[0]);
  }

  public String getClientName() {
    return clientName;
  }

  public boolean isAndroid() {
    return Objects.equals(this, Android);
  }

  public boolean isIos() {
    return Objects.equals(this, iOS);
  }

  public boolean isH5() {
    return Objects.equals(this, H5);
  }

  public boolean isOps(){
    return Objects.equals(this, OPS);
  }

}
