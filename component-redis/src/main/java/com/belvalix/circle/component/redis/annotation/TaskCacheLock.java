package com.belvalix.circle.component.redis.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定时任务锁
 *
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface TaskCacheLock {

  /**
   * key 一定要注意此 key 的作用范围！！
   * <p>
   * 1、如果此key用于程序中的任务锁，那么这个key不应该关联到一般的业务数据，应该用于定时任务调度。<br> 2、如果要基于业务数据的某些特性来防止并发操作。如服务的多实例部署的流程控制等，则一般的地方可用这个注解。
   *
   * @return 锁的 key
   */
  String key() default "";

  /**
   * 有效期，默认 60s
   *
   * @return 有效期（秒）
   */
  long expireSecond() default 60;

  /**
   * 方法执行完毕后是否释放锁，默认为 false
   *
   * @return 是否释放锁
   */
  boolean freed() default false;

}
