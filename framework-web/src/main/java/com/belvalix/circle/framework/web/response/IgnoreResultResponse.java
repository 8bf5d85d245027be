package com.belvalix.circle.framework.web.response;

/**
 * 忽略所有返回数据格式.
 */
public interface IgnoreResultResponse {
}
