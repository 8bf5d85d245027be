/*
 * Firebase settings of one platform: the classpath location of its credentials file.
 */
package com.belvalix.circle.component.push.google;

import lombok.Data;

@Data
public class FirebasePushProperties {

  private String classPatchCredentials;


}
