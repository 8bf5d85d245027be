package com.belvalix.circle.component.instant.msg.tencet.service.param;

/**
 * @describe: 接口请求参数标识
 */
public interface RequestParam {


}
