/*
 * Header names for the access token, client-supplied request details and Req-Inner-* values.
 */
package com.belvalix.circle.framework.core.request;

public interface RequestHeaderConstant {

  /** Access token. */
  String AUTHORIZATION = "Authorization";

  String REQ_SYS_ORIGIN = "Req-Sys-Origin";
  String REQ_CLIENT = "Req-Client";
  String REQ_ZONE = "Req-Zone";
  String REQ_IMEI = "Req-Imei";
  String REQ_APP_INTEL = "Req-App-Intel";
  String REQ_VERSION = "Req-Version";
  String REQ_LANG = "Req-Lang";

  String REQ_INNER_INTERNAL = "Req-Inner-Internal";
  /**
   * Same string as ServiceTraceId.REQ_INNER_TRACE_ID, so the two have to change together.
   */
  String REQ_INNER_TRACE_ID = "Req-Inner-Trace-Id";
  String REQ_INNER_SERVICE = "Req-Inner-Service";

}
