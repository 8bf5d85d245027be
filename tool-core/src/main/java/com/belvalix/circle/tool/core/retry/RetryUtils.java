/*
 * Runs a caller's attempt function up to retrySize times with the zero-based attempt index; a null
 * function or a retrySize below one throws IllegalArgumentException.
 */
package com.belvalix.circle.tool.core.retry;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public interface RetryUtils {

  static void retry(Function<Integer, Boolean> execute, int retrySize) {
    if (Objects.isNull(execute)) {
      throw new IllegalArgumentException("execute body required.");
    }

    if (retrySize <= 0) {
      throw new IllegalArgumentException("retrySize required gt ZERO.");
    }

    for (int i = 0; i < retrySize; i++) {
      // FALSE or null ends the loop early, so answers TRUE, FALSE with retrySize 3 run the
      // function twice.
      if (!Objects.equals(execute.apply(i), Boolean.TRUE)) {
        break;
      }
    }

  }

  static <T> T retryGetReturn(Function<Integer, RetryExecuteRes<T>> execute, int retrySize) {

    if (Objects.isNull(execute)) {
      throw new IllegalArgumentException("execute body required.");
    }

    if (retrySize <= 0) {
      throw new IllegalArgumentException("retrySize required gt ZERO.");
    }

    RetryExecuteRes<T> res = null;
    for (int i = 0; i < retrySize; i++) {
      res = execute.apply(i);
      // A null result counts as retry, so looping goes on until a notRetry result arrives or
      // attempts run out.
      if (Objects.nonNull(res) && !res.isRetry()) {
        break;
      }
    }

    // Returns the last result's body, even if that result is still flagged retry; returns null if
    // that result was null.
    return Optional.ofNullable(res).map(RetryExecuteRes::getBody).orElse(null);
  }


}
