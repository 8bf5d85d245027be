/*
 * Base for converters between two bean types S and T, which copies same-named properties with
 * Hutool's BeanUtil. The constructor reads the concrete subclass's generic arguments, so it only
 * works when subclassed with both type arguments fixed; the resolved classes are the copy targets
 * in both directions. Single-object methods return null for null input and wrap copy failures in a
 * DATA_ERROR ResponseException; the list and page methods delegate to them element by element.
 */
package com.belvalix.circle.framework.core.convertor;

import cn.hutool.core.bean.BeanUtil;

import com.belvalix.circle.framework.core.exception.ResponseException;
import com.belvalix.circle.framework.core.response.CommonErrorCode;
import com.belvalix.circle.framework.dto.PageResult;
import com.belvalix.circle.tool.core.reflect.ReflectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.springframework.lang.Nullable;

/**
 * 实体转换器: sourceModel目标转换为targetModel
 */
@Slf4j
public class AbstractDataConverter<S, T> {

  private final Class<S> sourceEntityClass;

  private final Class<T> targetEntityClass;

  /**
   * For a class X extends AbstractDataConverter<A, B>, index 0 resolves A and index 1 resolves B;
   * any exception from the lookup becomes a DATA_ERROR ResponseException, so construction fails
   * early.
   */
  public AbstractDataConverter() {
    try {
      sourceEntityClass = ReflectionUtils
          .getSuperClassGenericType(this.getClass(), AbstractDataConverter.class, 0);
      targetEntityClass = ReflectionUtils
          .getSuperClassGenericType(this.getClass(), AbstractDataConverter.class, 1);
    } catch (Exception e) {
      throw new ResponseException(CommonErrorCode.DATA_ERROR,
          "Undefined generics! Inherited from:" + AbstractDataConverter.class.getCanonicalName()
              + "must declare the generic type of the entity it operates on");
    }
  }

  /**
   * 从sourceModel转换为targetModel
   */
  public T convertTo(@Nullable S sourceModel) {
    if (Objects.isNull(sourceModel)) {
      return null;
    }
    try {
      // BeanUtil creates a new targetEntityClass instance and copies same-named properties into
      // it; any copy failure becomes DATA_ERROR, with a message naming both simple types.
      return BeanUtil.copyProperties(sourceModel, targetEntityClass);
    } catch (Exception e) {
      throw new ResponseException(CommonErrorCode.DATA_ERROR,
          "param convert error, source type:" + sourceEntityClass.getSimpleName() + ",target type:"
              + targetEntityClass.getSimpleName());
    }
  }

  /**
   * 从sourceModel转换为targetModel
   */
  public PageResult<T> pageConvertTo(@Nullable PageResult<S> sourceModel) {
    if (Objects.isNull(sourceModel)) {
      return null;
    }
    // Each page element passes through the single-object convertTo, so null elements stay null.
    return sourceModel.convert(this::convertTo);
  }

  /**
   * 从targetModel转换为sourceModel
   */
  public S convertFrom(@Nullable T sourceModel) {
    if (Objects.isNull(sourceModel)) {
      return null;
    }
    try {
      return BeanUtil.copyProperties(sourceModel, sourceEntityClass);
    } catch (Exception e) {
      throw new ResponseException(CommonErrorCode.DATA_ERROR,
          "param convert error, source type:" + sourceEntityClass.getSimpleName() + ",target type:"
              + targetEntityClass.getSimpleName());
    }
  }

  /**
   * 将sourceModels转换为targetModels
   */
  public List<T> convertTo(@Nullable List<S> sourceModels) {
    if (Objects.isNull(sourceModels)) {
      return null;
    }
    // The output keeps the input's order and size, with a null element mapping to a null entry; an
    // empty list yields a new empty list.
    List<T> targetModels = new ArrayList<>(sourceModels.size());
    for (S sourceModel : sourceModels) {
      targetModels.add(convertTo(sourceModel));
    }
    return targetModels;
  }

  /**
   * 将targetModels转换为sourceModels
   */
  public List<S> convertFrom(@Nullable List<T> sourceModels) {
    if (Objects.isNull(sourceModels)) {
      return null;
    }
    List<S> targetModels = new ArrayList<>(sourceModels.size());
    for (T sourceModel : sourceModels) {
      targetModels.add(convertFrom(sourceModel));
    }
    return targetModels;
  }

}
