package com.belvalix.circle.framework.core.convertor;

/**
 * 包转换器模式
 */
public interface ConvertorModel {

  /**
   * 对象转换 MapStruct
   */
  String SPRING = "spring";

}
