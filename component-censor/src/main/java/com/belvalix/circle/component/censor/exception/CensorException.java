/*
 * Unchecked exception for censor failures, carrying an optional message and an optional underlying
 * cause.
 */
package com.belvalix.circle.component.censor.exception;

public class CensorException extends RuntimeException {

  public CensorException() {
    super();
  }

  public CensorException(String message) {
    super(message);
  }

  public CensorException(String message, Throwable cause) {
    super(message, cause);
  }
}
