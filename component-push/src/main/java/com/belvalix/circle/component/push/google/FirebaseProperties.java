/*
 * Holds Firebase credentials per platform, with a global fallback, and turns them into
 * FirebaseOptions for one platform. The credentials path is looked up first in the platform map,
 * then in globalConfig, and is opened as a classpath resource. The HTTP transport rewrites the two
 * default Google endpoints to the configured ones.
 */
package com.belvalix.circle.component.push.google;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.common.collect.Maps;
import com.google.firebase.FirebaseOptions;
import com.belvalix.circle.component.core.enums.ISysOriginPlatform;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import lombok.Data;
import org.springframework.core.io.ClassPathResource;

@Data
public class FirebaseProperties {

  private FirebasePushProperties globalConfig;

  private Map<ISysOriginPlatform, FirebasePushProperties> platformPushConfig = Maps.newHashMap();

  private static final String FCM_ENDPOINT = "https://fcm.googleapis.com";
  private static final String IID_ENDPOINT = "https://iid.googleapis.com";

  /**
   * FCM 发送接口地址
   */
  private String fcmEndpoint = FCM_ENDPOINT;

  /**
   * 主题订阅(IID)接口地址
   */
  private String iidEndpoint = IID_ENDPOINT;

  /**
   * Example: if the platform entry is missing or its path is blank, the path from globalConfig is
   * returned; a non-blank platform path always wins.
   */
  public String getClassPatchCredentials(ISysOriginPlatform sysOrigin) {
    FirebasePushProperties platformConfig = platformPushConfig.get(sysOrigin);
    String classPatchCredentials = platformConfig == null ? null
        : platformConfig.getClassPatchCredentials();
    return StringUtils.isBlank(classPatchCredentials) ?
        globalConfig.getClassPatchCredentials() : classPatchCredentials;
  }

  /**
   * The credentials stream is closed once GoogleCredentials has read it. Each connection URL has
   * the FCM prefix replaced by fcmEndpoint and the IID prefix by iidEndpoint, so with the default
   * values the URL is left unchanged.
   */
  public FirebaseOptions createFirebaseOptions(ISysOriginPlatform sysOrigin) throws IOException {
    try (InputStream credentials = getClassPatchCredentialsStream(sysOrigin)) {
      return FirebaseOptions.builder()
          .setCredentials(GoogleCredentials.fromStream(credentials))
          .setHttpTransport(new NetHttpTransport.Builder().setConnectionFactory(url -> (HttpURLConnection)
              new URL(url.toString().replace(FCM_ENDPOINT, fcmEndpoint).replace(IID_ENDPOINT, iidEndpoint))
                  .openConnection()).build())
          .build();
    }
  }


  private InputStream getClassPatchCredentialsStream(ISysOriginPlatform sysOrigin)
      throws IOException {
    return new ClassPathResource(getClassPatchCredentials(sysOrigin)).getInputStream();
  }

}
