/*
 * Declares targeted and send-to-all push operations, each merging per-platform outcomes from one
 * PushParam into a single result.
 */
package com.belvalix.circle.component.push.upush.simple;

import com.belvalix.circle.component.push.model.PushParam;
import com.belvalix.circle.component.push.upush.result.MergePlatformResult;

/**
 * @Description 推送消息服务
 **/
public interface SimplePushSendService {

    MergePlatformResult unicast(PushParam param);

    MergePlatformResult broadcast(PushParam param);

}
