package com.belvalix.circle.tool.core.regex;

/**
 * 密码设置策略：
 * 密码长度4到20位，可以是数字+字母+特殊字符、或者两种组合;
 */
public interface RegexPasswordConstant {


  /**
   * 长度 最低4位 最大 20
   */
  String LENGTH = "{4,20}";

  /**
   * 数字
   */
  String NUMBER = "\\d" + LENGTH;

  /**
   * 字符串
   */
  String STRING = "[a-zA-Z]" + LENGTH;

  /**
   * 特殊字符
   */
  String SPECIAL_SYMBOL = "!@#$%&*._-";

  /**
   * 纯特殊字符
   */
  String SPECIAL_SYMBOL_PURE = "[" + SPECIAL_SYMBOL + "]" + LENGTH;

  /**
   * 数字与字符混合
   */
  String SPECIAL_SYMBOL_STR = "[a-zA-Z\\d" + SPECIAL_SYMBOL + "]" + LENGTH;

  /**
   * 数字+字母+特殊字符三种组合
   */
  String COMBINATION_STR = "(?!" + STRING + "$)"  // 排除纯字母
      + "(?!" + NUMBER + "$)" // 排除纯数字
      + "(?!" + SPECIAL_SYMBOL_PURE + "$)" // 排除纯特殊字符
      + SPECIAL_SYMBOL_STR;//剩下数字+字母+特殊字符三种组合

  /**
   * Alternation without anchors relies on String.matches wanting a full match; with Matcher.find
   * any 4 matching characters inside a longer string would pass.
   */
  String PASSWORD =
      NUMBER + "|" // 纯数字
          + STRING + "|"// 纯字母
          + SPECIAL_SYMBOL_STR + "|" // 数字字母混合
          + COMBINATION_STR; // 三种组合
}
