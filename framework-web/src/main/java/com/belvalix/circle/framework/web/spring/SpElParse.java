/*
 * Evaluates a SpEL expression against an intercepted method call, binding each argument as a
 * variable named after its parameter, so "#userId" yields the userId argument. Keys that are blank
 * or lack a leading "#" return null without being evaluated.
 */
package com.belvalix.circle.framework.web.spring;

import com.belvalix.circle.tool.core.text.StringUtils;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public class SpElParse {

  private final SpelExpressionParser parser = new SpelExpressionParser();

  private final DefaultParameterNameDiscoverer nameDiscoverer = new DefaultParameterNameDiscoverer();


  public Object parse(String key, JoinPoint joinPoint) {
    if (StringUtils.isBlank(key) || !key.startsWith("#")) {
      return null;
    }

    MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
    Method method = methodSignature.getMethod();
    // Names come from debug information or the -parameters compiler flag; when none are available
    // this is null, no variables are bound, and variable references evaluate to null.
    String[] strParameterNames = nameDiscoverer.getParameterNames(method);
    // A new context on each call keeps one invocation's variables out of the next.
    StandardEvaluationContext evaluationContext = new StandardEvaluationContext();
    Object[] args = joinPoint.getArgs();
    if (args != null && strParameterNames != null) {
      for (int i = 0; i < args.length; i++) {
        evaluationContext.setVariable(strParameterNames[i], args[i]);
      }
    }
    return this.parser.parseExpression(key).getValue(evaluationContext);
  }
}
