/*
 * String constants for date-time patterns, used with formatters such as DateUtils.format. Each
 * constant name mirrors its pattern text.
 */
package com.belvalix.circle.tool.core.date;

public interface DateFormatConstant {

  String yy = "yy";

  String MM = "MM";

  String dd = "dd";

  String yyyy_MM_dd = "yyyy-MM-dd";

  String yyyyMMdd = "yyyyMMdd";

  String yyMMdd = "yyMMdd";

  String yyyy_point_MM_point_dd = "yyyy.MM.dd";

  String MM_point_dd = "MM.dd";

  String yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";

  String yyyy_MM_dd_HH_mm_ss_S = "yyyy-MM-dd HH:mm:ss.S";

  String yyyy_MM_dd_HH_mm = "yyyy-MM-dd HH:mm";

  String HH_mm_ss = "HH:mm:ss";

  String hh_MM = "HH:mm";

  String yyyyMM = "yyyyMM";

  String MM_SLASH_YYYY = "MM/yyyy";

  String DD_SLASH_MM = "dd/MM";

}
