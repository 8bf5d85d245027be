/*
 * Adapts any object into a ClsLogItem for upload to CLS.
 */
package com.belvalix.circle.component.tencent.cls.service;

import com.belvalix.circle.component.tencent.cls.request.ClsLogItem;

public interface ToClsLog {

  ClsLogItem toLog();
}
