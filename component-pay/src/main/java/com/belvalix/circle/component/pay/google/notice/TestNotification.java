/*
 * Marks a test notification, which carries only its version field.
 */
package com.belvalix.circle.component.pay.google.notice;

import java.io.Serializable;

import lombok.Data;

/**
 * 测试通知
 */
@Data
public class TestNotification implements Serializable {

  private static final long serialVersionUID = 1L;

  private String version;

}
