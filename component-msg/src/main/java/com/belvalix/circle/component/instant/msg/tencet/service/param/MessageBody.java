/*
 * Static factories that each build one ImMsgBody, filling its content map with the fixed keys of
 * one element type and tagging it with the matching MessageTypeEnum value.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.param;

import com.belvalix.circle.component.instant.msg.tencet.service.enums.MessageTypeEnum;
import com.belvalix.circle.tool.core.json.JacksonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息体构建
 */
public final class MessageBody {

  /**
   * 文本消息
   */
  public static ImMsgBody textMsgBody(String text) {
    // Double-brace initialization makes an anonymous HashMap subclass holding the one Text entry.
    Map<String, Object> content = new HashMap<String, Object>(3) {{
      put("Text", text);
    }};
    return ImMsgBody.builder()
        .msgType(MessageTypeEnum.TIMTextElem)
        .msgContent(content).build();
  }


  /**
   * 地理位置信息
   *
   * @param desc      地理位置描述信息
   * @param latitude  纬度，带小数点
   * @param longitude 经度, 带小数点
   */
  public static ImMsgBody locationMsgBody(String desc, double latitude, double longitude) {
    Map<String, Object> content = new HashMap<String, Object>(3) {{
      put("Desc", desc);
      // The double coordinates are autoboxed, so they are stored as numbers, not strings.
      put("Latitude", latitude);
      put("Longitude", longitude);
    }};
    return ImMsgBody.builder()
        .msgType(MessageTypeEnum.TIMLocationElem)
        .msgContent(content).build();
  }

  /**
   * 动画表情消息
   */
  public static ImMsgBody faceMsgBody(String index, String data) {
    Map<String, Object> content = new HashMap<String, Object>(2) {{
      put("Index", index);
      put("Data", data);
    }};
    return ImMsgBody.builder()
        .msgType(MessageTypeEnum.TIMFaceElem)
        .msgContent(content).build();
  }

  /**
   * 自定义消息
   */
  public static ImMsgBody customBody(String desc, Object ext) {
    Map<String, Object> content = new HashMap<String, Object>(4) {{
      // The ext object goes through JacksonUtils.toJson and its result is stored under Data, so
      // Data holds what that call returns rather than ext itself.
      put("Data", JacksonUtils.toJson(ext));
      put("Desc", desc);
      // Every custom body gets the same Sound value; no parameter overrides it.
      put("Sound", "dingdong.aiff");
    }};
    return ImMsgBody.builder()
        .msgType(MessageTypeEnum.TIMCustomElem)
        .msgContent(content).build();
  }


}
