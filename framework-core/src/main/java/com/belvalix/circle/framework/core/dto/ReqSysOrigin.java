/*
 * Holds a request's origin and child origin, and converts them to and from a header value made of
 * semicolon-ended key=value pairs. parse reads the pairs through ReqHeaderUtils and fills a blank
 * or missing child from the origin. toTransferVal writes the pairs back out and leaves out any
 * blank field.
 */
package com.belvalix.circle.framework.core.dto;

import com.belvalix.circle.framework.dto.DTO;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.util.Map;
import java.util.Optional;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/** Request origin. */
@ToString
@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
public class ReqSysOrigin extends DTO {

  private static final long serialVersionUID = 1L;

  private String origin;
  private String originChild;

  public static ReqSysOrigin of(String origin, String originChild) {
    ReqSysOrigin reqSysOrigin = new ReqSysOrigin();
    reqSysOrigin.setOrigin(origin);
    reqSysOrigin.setOriginChild(originChild);
    return reqSysOrigin;
  }

  /**
   * Sets both fields to the same value, the same result parse gives when the child is absent.
   */
  public static ReqSysOrigin of(String origin) {
    ReqSysOrigin reqSysOrigin = new ReqSysOrigin();
    reqSysOrigin.setOrigin(origin);
    reqSysOrigin.setOriginChild(origin);
    return reqSysOrigin;
  }

  public static ReqSysOrigin parse(String val) {
    Map<String, String> map = ReqHeaderUtils.parse(val);
    ReqSysOrigin origin = new ReqSysOrigin();
    // If the origin key is missing, origin stays null, so the child fallback below is null as
    // well.
    origin.setOrigin(map.get("origin"));
    // A missing or blank child origin falls back to the origin.
    origin.setOriginChild(Optional.ofNullable(map.get("originChild"))
        .map(o -> StringUtils.isBlankOrElse(o, origin.getOrigin())).orElse(origin.getOrigin()));
    return origin;
  }

  /**
   * Example: origin "app" and child "web" give "origin=app;originChild=web;", and two blank fields
   * give an empty string.
   */
  public String toTransferVal() {
    StringBuilder value = new StringBuilder();
    if (StringUtils.isNotBlank(origin)) {
      value.append("origin=").append(origin).append(";");
    }
    if (StringUtils.isNotBlank(originChild)) {
      value.append("originChild=").append(originChild).append(";");
    }
    return value.toString();
  }

}
