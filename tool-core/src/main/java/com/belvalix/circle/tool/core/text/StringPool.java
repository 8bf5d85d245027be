/*
 * String constants shared by inheritance; StringUtils extends this interface, so GET, IS and EMPTY
 * appear there unqualified.
 */
package com.belvalix.circle.tool.core.text;

/**
 * 常量池
 */
public interface StringPool {

  String AT = "@";
  String DASH = "-";
  String EMPTY = "";
  /**
   * 连接符
   */
  String SYMBOL_BAR = DASH;

  String SYMBOL_COMMA = ",";

  String SYMBOL_NUMBER = "、";

  String SYMBOL_POINT = ".";

  String SYMBOL_STAR = "*";

  String SYMBOL_SEPARATOR_REVERSE = "/";
  String SYMBOL_VERTICAL_BAR = "|";

  String SYMBOL_TWO_VERTICAL_BAR = "||";

  /**
   * The four-letter text "null", not the null reference.
   */
  String NULL_LOWER_CASE = "null";

  String OK = "OK";

  String UNKNOWN = "UNKNOWN";

  String WELL_NUMBER = "#";

  String PAY_PACK_START = "pack#";

  String IS = "is";

  String GET = "get";

}
