/*
 * Declares a single parameterless request whose response is parsed into an OperationResult.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.operation;

import com.belvalix.circle.component.instant.msg.tencet.service.result.OperationResult;
import com.belvalix.circle.tool.core.http.RcHttpClient;

public interface ImOperationManagerService {

  RcHttpClient.ResponseMono<OperationResult> getLatest30Days();

}
