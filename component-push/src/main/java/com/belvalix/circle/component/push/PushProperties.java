/*
 * Root of the push settings, bound from the configuration prefix below; both nested groups start
 * as empty instances, so they are not null when no keys are set.
 */
package com.belvalix.circle.component.push;

import com.belvalix.circle.component.push.google.FirebaseProperties;
import com.belvalix.circle.component.push.upush.props.UmengProperties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(PushProperties.PREFIX)
public class PushProperties {

  public static final String PREFIX = "red-circle.push";


  private FirebaseProperties firebase = new FirebaseProperties();

  private UmengProperties umeng = new UmengProperties();

}
