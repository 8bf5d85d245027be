package com.belvalix.circle.framework.web.annotation.idempotent;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * <p> 幂等执行, 由 IdempotentAspect 处理 </p>
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Idempotent {

  /**
   * 幂等标识: 以 "#" 开头为 SpEL 表达式 (如 #cmd.orderId), 否则为固定值.
   */
  String value();

  /**
   * 重复请求的处理方式.
   */
  IdempotentModel model() default IdempotentModel.INTERRUPT;

  /**
   * 获取执行锁的最大等待时间.
   */
  long tryLockTime() default 0;

  /**
   * 等待时间单位.
   */
  TimeUnit unit() default TimeUnit.SECONDS;
}
