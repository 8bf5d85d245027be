package com.belvalix.circle.tool.core.num.account;

/**
 * 靓号类型
 */
public enum PrettyAccountEnum {
  /**
   * NONE and UNKNOWN carry no pattern of their own, so code that classifies an account has to tell
   * them apart itself.
   */
  NONE,
  START_ABBB,
  //ABCDEF
  ABCDEF,
  //ABCD
  ABCD,
  //AAA
  AAA,
  //AABBB
  AABBB,
  //ABBABB
  ABBABB,
  //AABB
  AABB,
  UNKNOWN;
}
