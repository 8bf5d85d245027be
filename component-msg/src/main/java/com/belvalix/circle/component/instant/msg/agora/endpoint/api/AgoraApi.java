/*
 * Declares creating a kicking rule, which returns the new rule's id, and deleting a rule by that
 * id.
 */
package com.belvalix.circle.component.instant.msg.agora.endpoint.api;

import com.belvalix.circle.component.instant.msg.agora.endpoint.api.param.KickingRuleParam;

public interface AgoraApi {

  Long kickingRule(KickingRuleParam param);

  boolean delKickingRule(Long id);

}
