/*
 * Static helpers that turn objects into mutable string-keyed maps and build a signing query string
 * from them. Maps are copied as they are, and other objects have their bean properties read
 * through cglib's BeanMap. The query builder sorts keys and skips blank keys, null values and the
 * "sign" key.
 */
package com.belvalix.circle.component.pay.util;

import com.google.common.collect.Lists;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;

import org.springframework.cglib.beans.BeanMap;

public interface ObjectUtils {

  static Map<String, Object> beanToHashMap(Object object) {
    if (Objects.isNull(object)) {
      return new HashMap<>();
    }
    if (object instanceof Map) {
      return new HashMap<>((Map<String, Object>) object);
    }
    // BeanMap is a live view over the bean's getters, so copying it into a HashMap snapshots the
    // values into an editable map.
    return new HashMap<>(BeanMap.create(object));
  }


  static <T> List<Map<String, Object>> objectsToMaps(List<T> list) {
    List<Map<String, Object>> mapList = Lists.newArrayList();
    // A null or empty list gives an empty mutable list, never null.
    if (list == null || list.size() <= 0) {
      return mapList;
    }
    list.forEach(result -> {
      Map<String, Object> map = beanToHashMap(result);
      mapList.add(map);
    });
    return mapList;
  }

  static String formatSignQueryStringSortAscii(Object object) {
    if (Objects.isNull(object)) {
      return "";
    }
    Map<String, Object> map = beanToHashMap(object);
    List<Entry<String, Object>> entryList = new ArrayList<>(map.entrySet());
    // Keys sort by String natural order, so {b=2, sign=x, a=1} yields "a=1&b=2".
    entryList.sort(Entry.comparingByKey());
    StringBuilder sb = new StringBuilder();
    for (Entry<String, Object> item : entryList) {
      String key = item.getKey();
      Object value = item.getValue();
      if (StringUtils.isBlank(key) || Objects.isNull(value) || Objects.equals("sign", key)) {
        continue;
      }
      if (value instanceof Map) {
        // Nested maps are flattened without brackets, so m={y=2, x=1} becomes "m=x=1&y=2".
        sb.append(key).append("=").append(formatSignQueryStringSortAscii(value));
        sb.append("&");
        continue;
      }
      sb.append(key).append("=").append(value).append("&");
    }
    // Drops the trailing '&'; if every entry was skipped the result is empty.
    return (sb.length() > 0) ? sb.delete(sb.length() - 1, sb.length()).toString() : sb.toString();
  }

}
