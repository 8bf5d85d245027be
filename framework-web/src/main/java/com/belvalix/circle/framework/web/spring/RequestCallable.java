/*
 * Wraps a task so it runs on another thread with the Spring request attributes of the thread that
 * created the wrapper. The attributes are captured when the wrapper is built, installed before the
 * task runs and cleared after it, so the wrapper must be created on the request thread.
 * supplyAsync does this before handing the task to the common ForkJoinPool.
 */
package com.belvalix.circle.framework.web.spring;

import com.belvalix.circle.tool.core.func.VoidCallable;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class RequestCallable<U> implements Supplier<U> {

  private final ServletRequestAttributes servletRequestAttributes =
      (ServletRequestAttributes) RequestContextHolder
          .getRequestAttributes();
  private final VoidCallable<U> callable;

  public RequestCallable(VoidCallable<U> callable) {
    this.callable = callable;
  }

  public static <U> RequestCallable<U> call(VoidCallable<U> callable) {
    return new RequestCallable<>(callable);
  }

  public static <U> CompletableFuture<U> supplyAsync(VoidCallable<U> callable) {
    return CompletableFuture.supplyAsync(call(callable));
  }

  @Override
  public U get() {
    try {
      if (Objects.nonNull(servletRequestAttributes)) {
        // The true flag makes the attributes inheritable, so threads started inside the task see
        // them too.
        RequestContextHolder.setRequestAttributes(servletRequestAttributes, true);
      }
      return callable.apply();
    } finally {
      // Clearing in finally keeps a pooled thread from carrying this request into its next task,
      // even when the task throws.
      if (Objects.nonNull(servletRequestAttributes)) {
        RequestContextHolder.resetRequestAttributes();
      }
    }
  }


}
