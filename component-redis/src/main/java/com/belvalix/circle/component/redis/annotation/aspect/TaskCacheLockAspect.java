/*
 * Around advice for methods annotated with TaskCacheLock. It sets a prefixed Redis key only if the
 * key is absent, using the annotation's expiry, and runs the method only when that set succeeded.
 * When the set fails, it returns null without running the method. When freed is true, the key is
 * removed afterwards through RedisService's unlock script, which is given this call's random
 * value. Because of this, any instance sharing the Redis server skips the method while the key
 * exists.
 */
package com.belvalix.circle.component.redis.annotation.aspect;

import com.belvalix.circle.component.redis.annotation.TaskCacheLock;
import com.belvalix.circle.component.redis.service.RedisService;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.util.Assert;

/**
 * 定时任务执行锁.
 */
@Aspect
public record TaskCacheLockAspect(ValueOperations<String, Object> valueOperations) {

  private static final Logger log = LoggerFactory.getLogger(TaskCacheLockAspect.class);

  /**
   * An annotation key "daily-report" becomes the Redis key "TASK_CACHE_LOCK:daily-report".
   */
  private final static String PREFIX = "TASK_CACHE_LOCK:";

  @Pointcut("@annotation(com.belvalix.circle.component.redis.annotation.TaskCacheLock)")
  public void cacheLockPointCut() {
  }

  @Around("cacheLockPointCut()")
  public Object cacheLockPoint(ProceedingJoinPoint joinPoint) throws Throwable {

    MethodSignature signature = (MethodSignature) joinPoint.getSignature();
    Method method = signature.getMethod();

    // 1-1 校验注解
    TaskCacheLock annotation = method.getAnnotation(TaskCacheLock.class);
    String annotationClassName = TaskCacheLock.class.getName();
    // Spring's Assert throws IllegalArgumentException, so a blank key stops the call before any
    // Redis access.
    Assert.notNull(annotation, String.format("Not get: %s", annotationClassName));
    Assert.isTrue(StringUtils.isNotBlank(annotation.key()),
        String.format("%s [key] is blank", annotationClassName));

    // 1-2 注解值
    String key = PREFIX.concat(annotation.key());
    long expireSecond = annotation.expireSecond();
    String taskCacheMethodName = method.getName();

    // 2-1 获取缓存锁: the value names the method and this call, so only this call frees it
    String lockValue = taskCacheMethodName + ":" + UUID.randomUUID();
    // setIfAbsent can return null, which isLockSuccess treats as failure.
    boolean lockSuccess = isLockSuccess(valueOperations.setIfAbsent(key, lockValue,
        expireSecond, TimeUnit.SECONDS));

    try {
      if (lockSuccess) {
        log.info("方法:{}, 获取锁:{}, 成功", taskCacheMethodName, key);
        return joinPoint.proceed();
      }
      log.info("方法:{}, 获取锁:{}, 失败", taskCacheMethodName, key);
    } catch (Exception e) {
      // Exceptions from the method are logged and passed on to the caller.
      log.error("方法:{}, 执行异常", taskCacheMethodName, e);
      throw e;
    } finally {
      // The lock is deleted only when this call took it, still holds it and freed is set;
      // otherwise it stays until the expiry ends.
      if (lockSuccess && annotation.freed()) {
        unlock(key, lockValue);
      }
    }

    // Reached only when another holder had the key; the annotated method did not run.
    return null;
  }

  private boolean isLockSuccess(Boolean isSuccess) {
    return Objects.equals(isSuccess, Boolean.TRUE);
  }

  private void unlock(String lockKey, String lockValue) {
    // The lock key is passed as the script's only key and this call's value as its argument.
    valueOperations.getOperations().execute(RedisService.UNLOCK_SCRIPT, List.of(lockKey), lockValue);
  }

}
