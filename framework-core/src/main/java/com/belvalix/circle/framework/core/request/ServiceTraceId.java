/*
 * Builds trace ids from the lowercased UUID string of IdWorkerUtils.get32UUID. When an Origin is
 * given, its key and a hyphen are put in front.
 */
package com.belvalix.circle.framework.core.request;

import com.belvalix.circle.tool.core.sequence.IdWorkerUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

/**
 * Service link trace ID.
 */
public final class ServiceTraceId {

  /**
   * Duplicates RequestHeaderConstant.REQ_INNER_TRACE_ID.
   */
  public static final String REQ_INNER_TRACE_ID = "Req-Inner-Trace-Id";

  private ServiceTraceId() {
  }

  public static String genTraceId() {
    return StringUtils.toLowerCase(IdWorkerUtils.get32UUID());
  }

  /**
   * Example: ERROR gives "ER-" followed by a fresh id. A null origin throws NullPointerException.
   */
  public static String genTraceId(Origin origin) {
    return origin.getOriginKey().concat("-").concat(genTraceId());
  }

  public enum Origin {

    /**
     * Gateway global filter.
     */
    GLOBAL_FILTER("GL"),
    /**
     * Request entrance.
     */
    INNER_REQ("LR"),
    /**
     * Error request.
     */
    ERROR("ER");

    private final String originKey;

    Origin(String originKey) {
      this.originKey = originKey;
    }

    public String getOriginKey() {
      return originKey;
    }

  }
}
