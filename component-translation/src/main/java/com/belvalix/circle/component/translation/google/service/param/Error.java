/*
 * Holds an error's code, message, status and an untyped errors value as a serializable,
 * package-private data object.
 */
package com.belvalix.circle.component.translation.google.service.param;

import java.io.Serializable;
import lombok.Data;

@Data
class Error implements Serializable {

  private static final long serialVersionUID = 1L;

  private String code;

  private String message;

  private Object errors;

  private String status;

}
