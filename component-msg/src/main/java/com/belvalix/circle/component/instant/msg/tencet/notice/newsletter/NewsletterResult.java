/*
 * Pairs an event name with an optional data payload as a newsletter message. The static of
 * factories build it with values, while the public no-argument constructor and Lombok setters let
 * callers fill it in afterwards.
 */
package com.belvalix.circle.component.instant.msg.tencet.notice.newsletter;

import java.io.Serializable;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class NewsletterResult implements Serializable {

  private static final long serialVersionUID = 1L;

  private String event;
  private Object data;

  private NewsletterResult(String event, Object data) {
    this.event = event;
    this.data = data;
  }

  private NewsletterResult(String event) {
    this(event, null);
  }

  public static NewsletterResult of(String event) {
    return new NewsletterResult(event);
  }

  public static NewsletterResult of(String event, Object data) {
    return new NewsletterResult(event, data);
  }

}
