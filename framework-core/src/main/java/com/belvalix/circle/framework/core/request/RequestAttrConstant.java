/*
 * String keys for request attributes such as user id, token, URL, times and trace id, plus an
 * unprefixed traceId key.
 */
package com.belvalix.circle.framework.core.request;

/** Request constant. */
public interface RequestAttrConstant {

  String REQ_UID = "com.belvalix.circle.REQ_UID";

  String REQ_TOKEN = "com.belvalix.circle.RC_TOKEN";

  String REQ_URL = "com.belvalix.circle.REQ_URL";

  String REQ_TIME = "com.belvalix.circle.REQ_TIME";


  String REQ_TRACE_ID = "com.belvalix.circle.REQ_TRACE_ID";

  String REQ_GATEWAY_TIME = "com.belvalix.circle.REQ_GATEWAY_TIME";

  String TRACE_ID = "traceId";
}
