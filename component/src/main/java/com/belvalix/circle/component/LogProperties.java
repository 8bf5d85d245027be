/*
 * Binds red-circle.log settings; the nested tencentCls block (red-circle.log.tencent-cls) is
 * passed whole to the CLS service bean.
 */
package com.belvalix.circle.component;

import com.belvalix.circle.component.tencent.cls.props.TencentClsProperties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(LogProperties.PREFIX)
public class LogProperties {

  public static final String PREFIX = "red-circle.log";

  private TencentClsProperties tencentCls;


}
