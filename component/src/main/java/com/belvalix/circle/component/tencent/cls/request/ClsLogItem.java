/*
 * Builds one CLS log record: create sets its timestamp, then chained put calls append fields in
 * call order.
 */
package com.belvalix.circle.component.tencent.cls.request;

import com.belvalix.circle.tool.core.text.StringUtils;
import com.tencentcloudapi.cls.producer.common.LogContent;

import java.util.ArrayList;
import java.util.List;
import lombok.Data;

@Data
public class ClsLogItem {

  private long logTime;

  private List<LogContent> content = new ArrayList<>();

  public static ClsLogItem create(long logTime) {
    ClsLogItem clsLogItem = new ClsLogItem();
    clsLogItem.setLogTime(logTime);
    return clsLogItem;
  }

  public ClsLogItem put(String key, String val) {
    // The value passes through isBlankOrElse with an empty-string fallback; a repeated key adds
    // another entry rather than replacing one.
    this.content.add(new LogContent(key, StringUtils.isBlankOrElse(val, "")));
    return this;
  }

}
