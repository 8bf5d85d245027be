package com.belvalix.circle.tool.core.collection;

import com.google.common.collect.Lists;
import com.belvalix.circle.tool.core.num.NumUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Static helpers that treat a null collection or map the same as an empty one.
 */
public interface CollectionUtils {

  /**
   * 判断集合是否为空
   *
   * @param collection 集合
   * @return 是否为空
   */
  static boolean isEmpty(Collection<?> collection) {
    return (collection == null || collection.isEmpty());
  }

  /**
   * 判断集合是否不为空
   *
   * @param collection 集合
   * @return 是否不为空
   */
  static boolean isNotEmpty(Collection<?> collection) {
    return !isEmpty(collection);
  }

  /**
   * 判断Map是否为空
   *
   * @param map Map
   * @return 是否为空
   */
  static boolean isEmpty(Map<?, ?> map) {
    return (map == null || map.isEmpty());
  }

  /**
   * 判断Map是否不为空
   *
   * @param map map
   * @return 是否不为空
   */
  static boolean isNotEmpty(Map<?, ?> map) {
    return !isEmpty(map);
  }


  static <T> T getLastElement(List<T> list) {
    // Returns null both for an empty list and for a null last element.
    return isNotEmpty(list) ? list.get(list.size() - 1) : null;
  }

  static <T> T getFirstElement(List<T> list) {
    return isNotEmpty(list) ? list.get(0) : null;
  }

  static <T> T randomElement(List<T> list) {
    // randomBetween is called with an inclusive upper bound of size - 1.
    return isNotEmpty(list) ? list.get(NumUtils.randomBetween(0, list.size() - 1)) : null;
  }

  /**
   * 转换集合中元素的类型
   *
   * @param copyList 要转换的集合
   * @param map      转换函数
   * @param <T>      集合转换前的类型
   * @param <R>      集合转换后的类型
   * @return 类型转换后的新集合
   */
  static <T, R> List<R> convert(List<T> copyList, Function<T, R> map) {
    if (isNotEmpty(copyList)) {
      return copyList.stream().map(map).collect(Collectors.toList());
    }
    // An empty input gives an immutable empty list; a non-empty one gives a new list from the
    // stream.
    return List.of();
  }

  /**
   * 合并多个集合
   *
   * @param collections 集合
   * @param <T>         集合元素泛型
   * @return 合并后的新集合
   */
  @SafeVarargs
  static <T> List<T> merge(Function<? super T, ?> repeatFilter, Collection<T>... collections) {
    // A null varargs array gives an empty list; null or empty members are skipped.
    if (collections == null) {
      return List.of();
    }
    // Only the first element for each key from repeatFilter is kept, across all collections in
    // order; for keys a, b, a the result is the first a then b.
    var duplicateMap = new ConcurrentHashMap<>();
    return Arrays.stream(collections)
        .filter(CollectionUtils::isNotEmpty)
        .flatMap(Collection::stream)
        .filter(f -> duplicateMap.putIfAbsent(repeatFilter.apply(f), Boolean.TRUE) == null)
        .collect(Collectors.toList());
  }


  /**
   * 去掉一个集合中重复的值，并把新元素放到一个新的集合里，保持原有顺序
   *
   * @param collection 要去重的集合
   */
  static <T> List<T> distinct(Function<? super T, ?> repeatFilter, Collection<T> collection) {
    if (isEmpty(collection)) {
      return List.of();
    }
    // Keeps the first element for each key in stream order; later ones with the same key are
    // dropped.
    var duplicateMap = new ConcurrentHashMap<>();
    return collection.stream()
        .filter(f -> duplicateMap.putIfAbsent(repeatFilter.apply(f), Boolean.TRUE) == null)
        .collect(Collectors.toList());
  }


  /**
   * 创建 HashMap 对象
   *
   * @param <K> map 中健的泛型
   * @param <V> map 中值的泛型
   */
  static <K, V> Map<K, V> newHashMap() {
    return new HashMap<>();
  }

  /**
   * 创建 HashSet 对象
   *
   * @param <E> 集合元素泛型
   */
  static <E> HashSet<E> newHashSet() {
    return new HashSet<>();
  }

  static <E> ArrayList<E> newArrayList() {
    return new ArrayList<>();
  }

  /**
   * 分片
   *
   * @param list 集合
   * @param size 切片之后的切片集合大小
   * @param <T>  集合元素泛型
   * @return 切片后的集合
   */
  static <T> List<List<T>> partition(List<T> list, int size) {
    // Guava returns consecutive views of the list, the last one possibly shorter; size must be
    // positive.
    return Lists.partition(list, size);
  }

}
