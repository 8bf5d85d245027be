/*
 * Declares three TRTC room operations that each report their outcome only as a boolean.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.trtc;

import java.util.List;

public interface TencentTrtcService {

  boolean removeUser(Long sdkAppId, List<Long> consumers, String roomId);

  boolean setUserBlocked(Long roomNumber, Long sdkAppId, Integer bool);

  boolean dismissRoom(String roomNumber);


}
