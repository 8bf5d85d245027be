/*
 * Signs a string response in place: its sign string, built with the current request's token, is
 * MD5-hashed, upper-cased and stored back. Outside a request the token is "".
 */
package com.belvalix.circle.framework.web.response;

import com.belvalix.circle.framework.dto.ResultResponse;
import com.belvalix.circle.framework.web.spring.ApplicationRequestUtils;
import com.belvalix.circle.tool.crypto.SecurityUtils;

/**
 * 请求签名组装工具.
 */
public interface ResultResponseSignUtils {

  /**
   * 对返回的data，做签名.
   */
  static ResultResponse<String> setSign(ResultResponse<String> data) {
    data.setSign(
        SecurityUtils.md5(data.signString(data, ApplicationRequestUtils.getReqToken()))
            .toUpperCase());
    return data;
  }
}
