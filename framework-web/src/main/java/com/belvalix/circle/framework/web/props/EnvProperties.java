/*
 * Exposes the active Spring profile as four boolean checks, each delegating to EnvCheck. An unset
 * property becomes "unknown", so every check then returns false.
 */
package com.belvalix.circle.framework.web.props;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 环境资源获取工具
 */
@Component
public class EnvProperties {

  /**
   * spring.profiles.active
   */
  @Value("${spring.profiles.active:unknown}")
  private String profileActive;

  public boolean isProd() {
    return EnvCheck.isProd(profileActive);
  }

  public boolean isTest() {
    return EnvCheck.isTest(profileActive);
  }

  public boolean isDev() {
    return EnvCheck.isDev(profileActive);
  }

  public boolean isLocal() {
    return EnvCheck.isLocal(profileActive);
  }
}
