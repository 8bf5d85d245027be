/*
 * Shared UTC constants as a ZoneOffset and as a ZoneId, the latter used by DateUtils.formatUtc.
 */
package com.belvalix.circle.tool.core.date;

import java.time.ZoneId;
import java.time.ZoneOffset;

public class DateZoneOffset {

  public static ZoneOffset UTC_ZONE_OFF_SET = ZoneOffset.UTC;

  public static ZoneId UTC_ZONE_ID = ZoneId.of("UTC");

}
