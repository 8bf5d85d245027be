package com.belvalix.circle.component.push.upush;

/**
 * 友盟消息发送类型, 常量名即发送的值.
 */
public enum PushType {
    /**
     * 单播: 一个 device_token
     */
    unicast,
    /**
     * 列播: 多个 device_token, 英文逗号分隔, 不超过500个
     */
    listcast,
    /**
     * 广播: 所有设备
     */
    broadcast
}
