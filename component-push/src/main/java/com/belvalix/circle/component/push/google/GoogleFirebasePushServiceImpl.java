/*
 * Sends Firebase notifications to single devices, topics and device lists, and manages topic
 * subscriptions, per platform. Each call first gets the platform's FirebaseApp from
 * getGoogleFirebase, which builds it from FirebaseProperties and caches it. Multicast sends split
 * the devices into batches of 500, send each batch, and merge the per-device success and failure
 * entries into one FirebaseResponses. Apart from argument checks, only the multicast path reports
 * per-device failures.
 */
package com.belvalix.circle.component.push.google;

import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.BatchResponse;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.Message;
import com.google.firebase.messaging.MulticastMessage;
import com.google.firebase.messaging.Notification;
import com.google.firebase.messaging.SendResponse;
import com.belvalix.circle.component.core.enums.ISysOriginPlatform;
import com.belvalix.circle.component.push.model.PushParam;
import com.belvalix.circle.tool.core.collection.CollectionUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.util.Assert;

@Slf4j
public class GoogleFirebasePushServiceImpl implements GoogleFirebasePushService {

  private final FirebaseProperties fireBaseProperties;

  /**
   * computeIfAbsent below creates each platform's app once, also for concurrent first calls.
   */
  private final Map<ISysOriginPlatform, FirebaseApp> firebaseApps = new ConcurrentHashMap<>();

  public GoogleFirebasePushServiceImpl(FirebaseProperties fireBaseProperties) {
    this.fireBaseProperties = fireBaseProperties;
  }

  /**
   * The app is named after origin.getSysOrigin(); Firebase refuses a second app with the same
   * name, which is why the map keeps the first one.
   */
  private FirebaseApp getGoogleFirebase(ISysOriginPlatform sysOrigin) {
    return firebaseApps.computeIfAbsent(sysOrigin, origin -> {
          try {
            return FirebaseApp
                .initializeApp(fireBaseProperties.createFirebaseOptions(origin), origin.getSysOrigin());
          } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("createFirebaseOptions error.");
          }
        });
  }

  /**
   * All four arguments must be present, otherwise Assert throws IllegalArgumentException before
   * anything is sent.
   */
  @Override
  public boolean send(ISysOriginPlatform sysOrigin, String device, String title, String body) {
    Assert.notNull(sysOrigin, () -> "sysOrigin parameter is required");
    Assert.isTrue(StringUtils.isNotBlank(device), () -> "device parameter is required");
    Assert.isTrue(StringUtils.isNotBlank(title), () -> "title parameter is required");
    Assert.isTrue(StringUtils.isNotBlank(body), () -> "body parameter is required");
    try {
      val message = Message.builder()
          .setNotification(
              Notification.builder()
                  .setTitle(title)
                  .setBody(body)
                  .build())
          .setToken(device)
          .build();
      String messageId = FirebaseMessaging.getInstance(getGoogleFirebase(sysOrigin)).send(message);
      log.warn("FirebaseMessaging send messageId:{}", messageId);
      // Returns true only when Firebase returned a non-blank message id; any exception from
      // building the message, setting up the app or sending is logged and yields false.
      return StringUtils.isNotBlank(messageId);
    } catch (Exception e) {
      log.warn("Push Error: sysOrigin={},device={},title={},body={}", sysOrigin, device, title,
          body);
    }
    return false;
  }

  /**
   * Example: 1,200 devices give batches of 500, 500 and 200, sent one after another with the same
   * platform, title and body.
   */
  @Override
  public FirebaseResponses sendMulticast(PushParam param) {

    Assert.notEmpty(param.getAllDevices(), () -> "devices parameter is required");

    List<FirebaseResponses> responseList = Lists.partition(param.getAllDevices(), 500).stream()
        .map(devices -> sendMulticast(param.getSysOrigin(), devices, param.getTitle(),
            param.getBody())).collect(Collectors.toList());

    // A batch that failed outright has no success list, and a batch with no failures has an empty
    // fail list, so null and empty lists are filtered out before flattening.
    List<FirebaseResponses.FireBaseResponsesReason> failDevices = responseList.stream()
        .map(FirebaseResponses::getFailDevices)
        .filter(CollectionUtils::isNotEmpty)
        .flatMap(Collection::stream)
        .collect(Collectors.toList());

    List<FirebaseResponses.FireBaseResponsesReason> successDevices = responseList.stream()
        .map(FirebaseResponses::getSuccessDevices)
        .filter(CollectionUtils::isNotEmpty)
        .flatMap(Collection::stream)
        .collect(Collectors.toList());

    // The counts are taken from the merged lists rather than summed from the batch counts, so they
    // always match the lists returned.
    return FirebaseResponses.builder()
        .successDevices(successDevices)
        .successCount(successDevices.size())
        .failDevices(failDevices)
        .failCount(failDevices.size())
        .build();

  }

  /**
   * Exceptions from Firebase or from app setup are caught here and not reported to the caller; the
   * same holds for subscribeToTopic and for the send in sendTopicMessage.
   */
  @Override
  public void unsubscribeFromTopic(ISysOriginPlatform sysOrigin, List<String> devices,
      String topic) {
    try {
      FirebaseMessaging.getInstance(getGoogleFirebase(sysOrigin))
          .unsubscribeFromTopic(devices, topic);
    } catch (Exception ignored) {

    }
  }

  @Override
  public void subscribeToTopic(ISysOriginPlatform sysOrigin, List<String> devices, String topic) {
    try {
      FirebaseMessaging.getInstance(getGoogleFirebase(sysOrigin)).subscribeToTopic(devices, topic);
    } catch (Exception ignored) {

    }
  }

  @Override
  public void sendTopicMessage(ISysOriginPlatform sysOrigin, String topic, String title,
      String body) {
    Assert.notNull(sysOrigin, () -> "sysOrigin parameter is required");
    Assert.isTrue(StringUtils.isNotBlank(topic), () -> "topic parameter is required");
    Assert.isTrue(StringUtils.isNotBlank(title), () -> "title parameter is required");
    Assert.isTrue(StringUtils.isNotBlank(body), () -> "body parameter is required");
    try {
      val message = Message.builder()
          .setNotification(
              Notification.builder()
                  .setBody(body)
                  .setTitle(title).build())
          .setTopic(topic).build();
      FirebaseMessaging.getInstance(getGoogleFirebase(sysOrigin)).send(message);
    } catch (Exception ignored) {

    }
  }

  /**
   * Sends one batch of at most 500 tokens; Firebase returns one response per token, in the order
   * the tokens were added.
   */
  private FirebaseResponses sendMulticast(ISysOriginPlatform sysOrigin, List<String> devices,
      String title, String body) {

    // This call sits outside the try, so a failure to set up the app propagates out of the public
    // sendMulticast instead of marking the batch as failed.
    FirebaseApp googleFirebase = getGoogleFirebase(sysOrigin);

    try {
      BatchResponse response = FirebaseMessaging.getInstance(googleFirebase)
          .sendEachForMulticast(MulticastMessage.builder()
              .setNotification(Notification.builder()
                  .setTitle(title)
                  .setBody(body)
                  .build())
              .addAllTokens(devices)
              .build());

      // The success and failure lists are built from the same responses with opposite predicates,
      // while the counts come from Firebase's own totals.
      return FirebaseResponses.builder()
          .successDevices(convertSendResponseDevices(devices, response.getResponses(),
              SendResponse::isSuccessful))
          .successCount(response.getSuccessCount())
          .failDevices(
              convertSendResponseDevices(devices, response.getResponses(),
                  sendResponse -> !sendResponse.isSuccessful()))
          .failCount(response.getFailureCount())
          .build();

    } catch (Exception e) {
      log.error("sendMulticast Error sysOrigin={},title={},body={}", sysOrigin, title, body);
      // Any exception marks every token of the batch as failed, with the full stack trace as the
      // reason; the success list and count stay null.
      return FirebaseResponses.builder()
          .failDevices(allFailDevices(devices, Throwables.getStackTraceAsString(e)))
          .failCount(devices.size())
          .build();
    }
  }


  private List<FirebaseResponses.FireBaseResponsesReason> allFailDevices(List<String> devices,
      String reason) {
    return devices.stream()
        .map(device -> new FirebaseResponses.FireBaseResponsesReason(device, reason))
        .collect(Collectors.toList());
  }

  /**
   * Pairs each response with the token at the same index and keeps those matching the predicate.
   * Example: tokens a, b, c with responses ok, failed, ok give a and c under isSuccessful, and b
   * with its error code name under the negated predicate.
   */
  private List<FirebaseResponses.FireBaseResponsesReason> convertSendResponseDevices(
      List<String> devices, List<SendResponse> responses, Predicate<SendResponse> predicate) {

    // No responses, or more responses than tokens so that indexing would run past the list, give
    // an empty result.
    if (CollectionUtils.isEmpty(responses)) {
      return Lists.newArrayList();
    }
    if (responses.size() > devices.size()) {
      return Lists.newArrayList();
    }
    List<FirebaseResponses.FireBaseResponsesReason> result = Lists.newArrayList();
    for (int i = 0; i < responses.size(); i++) {
      SendResponse response = responses.get(i);
      if (predicate.test(response)) {
        // successful responses carry no exception, so they have no failure reason
        String reason = response.getException() == null ? null
            : response.getException().getErrorCode().name();
        result.add(new FirebaseResponses.FireBaseResponsesReason(devices.get(i), reason));
      }
    }
    return result;
  }

}
