/*
 * Marks a class, at runtime, as a message consumer for the auto-configuration; because it carries
 * Component, annotated classes are also picked up by component scanning.
 */
package com.belvalix.circle.component.mq.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Component
@Documented
public @interface RocketMqMessageListener {

    // The default topic is a placeholder, resolved through the environment or the fixed topic
    // list.
    String topic() default "${rocketmq.topics.RC_DEFAULT_APP_ORDINARY}";

    String groupId() default "";

    String tag() default "";

}
