/*
 * Result of one attempt passed back to RetryUtils.retryGetReturn: retry true asks for another
 * attempt, and body is what the caller gets if this turns out to be the last result.
 */
package com.belvalix.circle.tool.core.retry;

import java.io.Serializable;

public class RetryExecuteRes<T> implements Serializable {

  private static final long serialVersionUID = 1L;

  private boolean retry;

  private T body;

  public static <T> RetryExecuteRes<T> retry() {
    // A retry with no body; if it is the last attempt, retryGetReturn returns null.
    return retry(null);
  }

  public static <T> RetryExecuteRes<T> retry(T body) {
    RetryExecuteRes<T> res = new RetryExecuteRes<>();
    res.setRetry(true);
    res.setBody(body);
    return res;
  }

  public static <T> RetryExecuteRes<T> notRetry(T body) {
    RetryExecuteRes<T> res = new RetryExecuteRes<>();
    res.setRetry(false);
    res.setBody(body);
    return res;
  }


  public boolean isRetry() {
    return retry;
  }

  public void setRetry(boolean retry) {
    this.retry = retry;
  }

  public T getBody() {
    return body;
  }

  public void setBody(T body) {
    this.body = body;
  }
}
