/*
 * Models the Android-specific request body for a Umeng (upush) send. It extends UmengPushParam, so
 * the shared fields come from the parent, and it adds the message payload and Xiaomi channel
 * fields. Payload wraps a display type and a Body, which carries what the notification shows and
 * what a click does. Policy holds offline timing and ChannelProperties holds vendor channel
 * settings. The enums fix the allowed values, and Jackson property annotations map the camelCase
 * fields to the snake_case keys the service expects.
 */
package com.belvalix.circle.component.push.upush;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * callSuper = true makes equality and hashing include the inherited UmengPushParam fields as well
 * as payload, mipush and miActivity. Without it, two params that differ only in parent fields
 * would compare equal.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AndroidPushParam extends UmengPushParam implements Serializable {

    /**
     * The UID is fixed at 1L, so Java serialization of this class stays compatible only while the
     * field layout stays compatible. Changing the UID makes earlier serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 必填 消息内容
     */
    private Payload payload;
    /**
     * 小米通道扩展
     */
    private String mipush;
    /**
     * 小米通道扩展
     */
    @JsonProperty(value = "mi_activity")
    private String miActivity;

    /**
     * Build it as Payload.builder().displayType(DisplayType.notification).body(body).build().
     * Jackson writes it as an object with the keys "display_type" and "body".
     */
    @Data
    @Builder
    @AllArgsConstructor
    public static class Payload implements Serializable {

        /**
         * This UID belongs to the nested class alone and is versioned separately from the outer
         * class's UID.
         */
        private static final long serialVersionUID = 1L;

        /**
         * 必填 消息展现
         */
        @JsonProperty(value = "display_type")
        private DisplayType displayType;
        /**
         * 可选, 使用本字段把消息的内容属性填进来
         */
        private Body body;

    }

    /**
     * Android的消息样式打印声明
     * <p>
     * 若提交的参数与对应的字段不对应，可能会造成提交失败或者其他不可预期的问题
     */
    @Data
    @Builder
    @AllArgsConstructor
    public static class Body implements Serializable {

        /**
         * custom and extra are typed Object, so Jackson writes whatever runtime value is set. A
         * String becomes a JSON string and a Map becomes a JSON object. Pre-escaped JSON therefore
         * goes in as a String, while a Map produces nested JSON.
         */
        private static final long serialVersionUID = 1L;

        /**
         * 必填, 通知类型
         */
        @JsonProperty(value = "display_type")
        private DisplayType displayType;
        /**
         * 比填, 通知栏提示文字，string，长度：1～750
         */
        private String ticker;
        /**
         * 比填, 通知标题,string，长度：1~250，在display_type是notification时生效
         */
        private String title;
        /**
         * 比填, 通知栏主体内容，支持自定义内容，当display_type是notification时生效,string，长度：0~1000
         */
        private String text;
        /**
         * 可选, 状态栏图标ID，R.drawable.[smallIcon],如果没有，默认使用应用图标, string，图标名称，例如 "im_action_stat"
         */
        private String icon;
        /**
         * 可选, 通知栏拉开后左侧图标ID，R.drawable.[largeIcon],图片要求为正方形，可以是网络图片url, string 例如 "img_action_large"
         */
        private String largeIcon;
        /**
         * 可选, 通知栏拉开后大图，可以是网络图片url，string 例如: "https://devstatic.umengcloud.com/test.png"
         */
        private String img;
        /**
         * 可选, 通知声音，R.raw.[sound]。如果该字段为空，采用SDK默认的声音, string 例如 "im_sound.mp3"
         */
        private String sound;
        /**
         * 可选, 通知栏样式ID，开发者先在通知栏样式中创建样式，然后取创建过程中产生的样式ID作为builder_id的值；
         * <p>
         * 若不填，默认样式为0；
         * <p>
         * 当display_type参数为"message"时，该参数失效。
         */
        @JsonProperty(value = "builder_id")
        private String builderId;
        /**
         * 可选, 收到通知是否震动,默认为"true":表示震动
         */
        @JsonProperty(value = "play_vibrate")
        private Boolean playVibrate;
        /**
         * 可选, 收到通知是否闪灯;默认为"true":表示闪灯
         */
        @JsonProperty(value = "play_lights")
        private Boolean playLights;
        /**
         * 可选, 是否播放声音消息,默认为"true"
         */
        @JsonProperty(value = "play_sound")
        private Boolean playSound;
        /**
         * 必填，点击"通知"的后续行为，default为打开app
         */
        @JsonProperty(value = "after_open")
        private AfterOpen afterOpen;
        /**
         * 可选, 当"after_open"为"go_url"时，必须填写。
         * <p>
         * 点击"通知"后访问的网页，string 例如: "http://www.umeng.com/
         */
        private String url;
        /**
         * 可选, 当"after_open"为"go_activity"时, 必须填写。
         * <p>
         * 打开特定的activity，string
         */
        private String activity;
        /**
         * 可选, display_type=message, 或者display_type=notification且"after_open"为"go_custom"时,
         * 必须填写。
         * <p>
         * 用户自定义内容, 可以为string或者JSON格式，(json 形式必须经过string转义)
         */
        private Object custom;
        /**
         * 可选，用户自定义key-value
         */
        private Object extra;
    }

    /**
     * 用户离线消息的存活期
     */
    @Data
    @Builder
    @AllArgsConstructor
    public static class Policy implements Serializable {

        /**
         * startTime and expireTime are plain Strings. This class neither parses nor checks the
         * time format or the 15-day limit, so the text is passed on exactly as set.
         */
        private static final long serialVersionUID = 1L;
        /**
         * 消息发送的开始时间
         */
        @JsonProperty(value = "start_time")
        private String startTime;
        /**
         * 指定离线消息过期时间，过期后不会再展示
         * <p>
         * 消息的过期时间最长是15天；如果开发者不填写，默认过期时间是7天
         */
        @JsonProperty(value = "expire_time")
        private String expireTime;
        /**
         * 可选
         * <p>
         * 业务数据编号
         * <p>
         * 长度不能超过50个字符
         */
        @JsonProperty(value = "out_biz_no")
        private String outBizNo;
    }

    /**
     * Android开发者可通过本字段指定发送的通道及相关属性
     * <p>
     * 注："channel_properties"字段中设置的小米通道属性优先级高于"mipush"字段
     */
    @Data
    @Builder
    @AllArgsConstructor
    public static class ChannelProperties implements Serializable {

        /**
         * The channel id is a String, so a value such as "5" is serialized as a JSON string. The 1
         * to 99 range described above is not enforced here.
         */
        private static final long serialVersionUID = 1L;
        /**
         * 可选
         * <p>
         * 小米通道新增channel属性，开发者可以在小米厂商通道上自行设置消息类别Id
         * <p>
         * 该字段仅小米通道生效；channel_id由开发者自行设置，取值范围为大于0且小于100之间的整数
         */
        @JsonProperty(value = "xiaomi_channel_id")
        private String xiaomiChannelId;
    }

    /**
     * 点击"通知"的后续行为，默认为打开app
     */
    public enum AfterOpen {
        /**
         * 打开app，默认行为
         */
        go_app,
        /**
         * 跳转到URL
         */
        go_url,
        /**
         * 打开特定的activity
         */
        go_activity,
        /**
         * 用户自定义内容
         */
        go_custom;
    }

    /**
     * Jackson serializes enum constants by name by default, so notification and message are
     * written verbatim. That is also why AfterOpen uses lowercase names such as go_url. Renaming a
     * constant changes the value sent.
     */
    public enum DisplayType {
        /**
         * 通知
         */
        notification,
        /**
         * 消息
         */
        message;
    }
}
