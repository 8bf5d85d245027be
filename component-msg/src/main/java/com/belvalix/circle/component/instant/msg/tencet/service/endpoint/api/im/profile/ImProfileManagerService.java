/*
 * Declares one profile update that takes a BaseProfile and, unlike the group services, returns
 * nothing.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.profile;

import com.belvalix.circle.component.instant.msg.tencet.service.param.BaseProfile;

public interface ImProfileManagerService {

  /**
   * @param portraitSetParam 设置用户头像
   */
  void portraitSet(BaseProfile portraitSetParam);


}
