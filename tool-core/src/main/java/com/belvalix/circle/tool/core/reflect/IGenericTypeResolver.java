package com.belvalix.circle.tool.core.reflect;

/**
 * 泛型辅助类
 */
public interface IGenericTypeResolver {

  /**
   * 获取该类的泛型参数
   *
   * @param clazz 当前类
   * @param expectInterfaceClass 期望的接口，泛型在此接口上
   * @return 泛型参数
   */
  Class<?>[] resolveTypeArguments(final Class<?> clazz, final Class<?> expectInterfaceClass);
}
