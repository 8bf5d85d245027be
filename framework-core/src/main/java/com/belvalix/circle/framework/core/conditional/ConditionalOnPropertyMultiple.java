package com.belvalix.circle.framework.core.conditional;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Conditional;

/**
 * Each property name is checked against every value in havingValue; the condition holds when any
 * pair matches.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@Documented
@Conditional(OnPropertyMultipleConditional.class)
public @interface ConditionalOnPropertyMultiple {

  /**
   * Returns the names of the properties.
   *
   * @return the names
   */
  String[] name() default {};

  /**
   * Returns the values one of the properties must have in order to match.
   *
   * @return the values to match
   */
  String[] havingValue() default {};

}
