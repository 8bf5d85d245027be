/*
 * Result of a Firebase multicast send: the devices that succeeded and those that failed, each
 * paired with a reason, plus the two counts.
 */
package com.belvalix.circle.component.push.google;

import com.google.api.client.util.Lists;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class FirebaseResponses implements Serializable {

  private static final long serialVersionUID = 1L;

  private List<FireBaseResponsesReason> successDevices;

  private Integer successCount;

  private List<FireBaseResponsesReason> failDevices;

  private Integer failCount;

  /**
   * Returns only the device tokens; a null list yields a new empty list rather than null, and the
   * fail variant below works the same way.
   */
  public List<String> getSuccessDevicesString() {
    return Optional.ofNullable(successDevices)
        .map(devices -> devices.stream()
            .map(FireBaseResponsesReason::getDevice)
            .collect(Collectors.toList()))
        .orElseGet(Lists::newArrayList);
  }

  public List<String> getFailDevicesString() {
    return Optional.ofNullable(failDevices)
        .map(devices -> devices.stream()
            .map(FireBaseResponsesReason::getDevice)
            .collect(Collectors.toList()))
        .orElseGet(Lists::newArrayList);
  }

  /**
   * Pairs one device token with a reason: the Firebase error code name, a stack trace when a whole
   * batch failed, or null on success.
   */
  @Getter
  @Setter
  @AllArgsConstructor
  static class FireBaseResponsesReason implements Serializable {

    private static final long serialVersionUID = 1L;

    private String device;

    private String reason;

    public static long getSerialVersionUID() {
      return serialVersionUID;
    }

  }


}
