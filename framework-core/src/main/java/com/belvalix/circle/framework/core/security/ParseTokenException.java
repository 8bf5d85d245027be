/*
 * Unchecked exception for failed token signing or parsing, with an optional message.
 */
package com.belvalix.circle.framework.core.security;

public class ParseTokenException extends RuntimeException {

  public ParseTokenException() {
  }

  public ParseTokenException(String msg) {
    super(msg);
  }

}
