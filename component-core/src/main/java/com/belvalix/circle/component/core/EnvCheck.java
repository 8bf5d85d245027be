package com.belvalix.circle.component.core;

import com.belvalix.circle.tool.core.text.StringUtils;

/**
 * 环境检查工具类
 */
public final class EnvCheck {

   /**
    * 检查配置是否为生产环境配置
    *
    * @param activeProfile 当前配置
    * @return true:生产环境,false:非生产环境
    */
   public static boolean isProd(String activeProfile) {
      // Comparison ignores case, so "PROD" or "Prod" also count as production; any other value,
      // including an empty profile, yields false.
      return StringUtils.equalsIgnoreCase(activeProfile, "prod");
   }

   /**
    * 检查配置是否为测试环境配置
    *
    * @param activeProfile 当前配置
    * @return true:测试环境,false:非测试环境
    */
   public static boolean isTest(String activeProfile) {
      return StringUtils.equalsIgnoreCase(activeProfile, "test");
   }

   /**
    * 检查配置是否为开发环境配置
    *
    * @param activeProfile 当前配置
    * @return true:开发环境,false:非开发环境
    */
   public static boolean isDev(String activeProfile) {
      return StringUtils.equalsIgnoreCase(activeProfile, "dev");
   }

   /**
    * 检查配置是否为本地环境配置
    *
    * @param activeProfile 当前配置
    * @return true:本地环境,false:非本地环境
    */
   public static boolean isLocal(String activeProfile) {
      // Each check matches exactly one profile name, so a profile such as "local-dev" matches none
      // of these methods.
      return StringUtils.equalsIgnoreCase(activeProfile, "local");
   }


}
