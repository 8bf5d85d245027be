/*
 * Wraps the incoming request without changes, so every call goes through to the wrapped request.
 */
package com.belvalix.circle.framework.web.request;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

/**
 * 全局请求包装, 由 GlobalFilter 传入过滤链.
 */
public class GlobalRequestWrapper extends HttpServletRequestWrapper {

  public GlobalRequestWrapper(HttpServletRequest request) {
    super(request);
  }
}
