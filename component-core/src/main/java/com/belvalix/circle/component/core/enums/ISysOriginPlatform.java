/*
 * Contract for enums of request origin platforms, giving a unique value and a name.
 */
package com.belvalix.circle.component.core.enums;

/**
 * 支持请求来源平台的枚举类型接口.
 */
public interface ISysOriginPlatform {

  /** 获得唯一值. **/
  String getSysOrigin();

  String getSysOriginName();

}
