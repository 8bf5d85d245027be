/*
 * Resolves a request's client IP by passing its header lookup and remote-address getter, as method
 * references, to the shared IPvUtils resolver.
 */
package com.belvalix.circle.framework.web.request;

import com.belvalix.circle.tool.core.net.IPvUtils;

import jakarta.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取IP方法
 */
public final class IpUtils {

  private static final Logger log = LoggerFactory.getLogger(IpUtils.class);

  public static String getIpAddr(final HttpServletRequest request) {
    return IPvUtils.getIpAddr(request::getHeader, request::getRemoteAddr);
  }

  private IpUtils() {
  }
}
