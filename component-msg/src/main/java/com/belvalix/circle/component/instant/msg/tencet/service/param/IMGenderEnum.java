/*
 * Profile gender values; the test reads Gender_Type_Female back verbatim.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.param;

/**
 * 用户资料性别, 常量名即发送的值.
 */
public enum IMGenderEnum {
  Gender_Type_Unknown,
  Gender_Type_Male,
  Gender_Type_Female
}
