/*
 * Contract for any type that supplies a topic name string.
 */
package com.belvalix.circle.component.mq.service;

public interface Topic {

  String getTopic();

}
