package com.belvalix.circle.component.push.google;

import com.belvalix.circle.component.core.enums.ISysOriginPlatform;
import com.belvalix.circle.component.push.model.PushParam;

import java.util.List;

/**
 * Firebase Cloud Messaging push, with one Firebase app per origin platform.
 */
public interface GoogleFirebasePushService {

  /**
   * 发送单条消息
   *
   * @param device FCM_TOKEN
   */
  boolean send(ISysOriginPlatform sysOrigin, String device, String title, String body);

  /**
   * 发送广播消息, 按每批 500 个设备分批发送
   *
   * @param param PushParam
   */
  FirebaseResponses sendMulticast(PushParam param);


  /**
   * Unsubscribe the provided devices from a topic.
   *
   * @param devices The devices' registration tokens.
   * @param topic Name of the topic to unsubscribe from.
   */
  void unsubscribeFromTopic(ISysOriginPlatform sysOrigin, List<String> devices,
      String topic);

  /**
   * Subscribes the provided devices to a topic.
   *
   * @param devices The devices' registration tokens.
   * @param topic Name of the topic to subscribe to.
   */
  void subscribeToTopic(ISysOriginPlatform sysOrigin, List<String> devices, String topic);


  /**
   * 发送Topic 消息
   *
   * @param sysOrigin ISysOriginPlatform
   * @param topic     话题
   * @param title     标题
   * @param body      消息体
   */
  void sendTopicMessage(ISysOriginPlatform sysOrigin, String topic, String title, String body);

}
