/*
 * Four bare message element kinds; name() gives exactly the spelled identifier, such as
 * TIMTextElem.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.enums;

public enum MessageTypeEnum {

    // 文本消息
    TIMTextElem,
    // 地理位置消息
    TIMLocationElem,
    // 表情消息
    TIMFaceElem,
    // 自定义消息
    TIMCustomElem;
}
