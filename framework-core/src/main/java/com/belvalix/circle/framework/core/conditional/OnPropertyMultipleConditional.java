/*
 * A Spring Boot condition that lets an annotated bean or configuration load when any of several
 * properties holds any of several values, compared ignoring case. getMatchOutcome gathers every
 * ConditionalOnPropertyMultiple on the element, evaluates each one through a Spec against the
 * environment, and returns no match if any annotation fails. Each Spec requires both name and
 * havingValue to be non-empty, and it matches as soon as one present property equals one wanted
 * value.
 */
package com.belvalix.circle.framework.core.conditional;

import com.belvalix.circle.tool.core.text.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.boot.autoconfigure.condition.ConditionMessage;
import org.springframework.boot.autoconfigure.condition.ConditionOutcome;
import org.springframework.boot.autoconfigure.condition.SpringBootCondition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.annotation.MergedAnnotation;
import org.springframework.core.annotation.MergedAnnotationPredicates;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.PropertyResolver;
import org.springframework.core.type.AnnotatedTypeMetadata;
import org.springframework.util.Assert;

/**
 * Sets this condition's place among the conditions on the same element: early, 40 steps after the
 * highest precedence.
 */
@Order(Ordered.HIGHEST_PRECEDENCE + 40)
public class OnPropertyMultipleConditional extends SpringBootCondition {

  @Override
  public ConditionOutcome getMatchOutcome(ConditionContext context,
      AnnotatedTypeMetadata metadata) {
    // Collects every ConditionalOnPropertyMultiple on the element, directly or as a
    // meta-annotation; the unique filter keeps one annotation per meta-type path, so the same
    // declaration reached twice is evaluated once.
    List<AnnotationAttributes> allAnnotationAttributes = metadata.getAnnotations()
        .stream(ConditionalOnPropertyMultiple.class.getName())
        .filter(MergedAnnotationPredicates.unique(MergedAnnotation::getMetaTypes))
        .map(MergedAnnotation::asAnnotationAttributes)
        .toList();
    List<ConditionMessage> noMatch = new ArrayList<>();
    List<ConditionMessage> match = new ArrayList<>();
    for (AnnotationAttributes annotationAttributes : allAnnotationAttributes) {
      ConditionOutcome outcome = determineOutcome(annotationAttributes,
          context.getEnvironment());
      (outcome.isMatch() ? match : noMatch).add(outcome.getConditionMessage());
    }
    // Annotations combine with AND: one failing annotation makes the whole condition fail, and
    // only the failing messages are reported; with no annotations the result is a match with an
    // empty message.
    if (!noMatch.isEmpty()) {
      return ConditionOutcome.noMatch(ConditionMessage.of(noMatch));
    }
    return ConditionOutcome.match(ConditionMessage.of(match));
  }

  private ConditionOutcome determineOutcome(AnnotationAttributes annotationAttributes,
      PropertyResolver resolver) {
    Spec spec = new Spec(annotationAttributes);
    // The no-match message lists every configured property name, not just the ones that were
    // absent.
    if (!spec.match(resolver)) {
      return ConditionOutcome.noMatch(
          ConditionMessage.forCondition(ConditionalOnPropertyMultiple.class,
                  new Object[]{spec})
              .didNotFind("property", "properties")
              .items(ConditionMessage.Style.QUOTE, spec.getNamesToList()));
    }
    return ConditionOutcome.match(ConditionMessage
        .forCondition(ConditionalOnPropertyMultiple.class,
            new Object[]{spec}).because("matched"));
  }

  private static class Spec {

    private final String[] names;

    private final String[] havingValues;

    public Spec(AnnotationAttributes annotationAttributes) {
      names = getValues(annotationAttributes, "name");
      havingValues = getValues(annotationAttributes, "havingValue");
    }

    private String[] getValues(Map<String, Object> annotationAttributes, String field) {
      String[] values = (String[]) annotationAttributes.get(field);
      // Leaving name or havingValue at its empty default throws IllegalStateException when the
      // condition is evaluated, rather than producing a quiet no-match.
      Assert.state(values.length > 0,
          "The " + field + " attribute of @ConditionalOnPropertyMultiple must be specified");
      return values;
    }

    private List<String> getNamesToList() {
      return Stream.of(names).collect(Collectors.toList());
    }

    /**
     * Any-of within one annotation: for names {a.on, b.on} and havingValue {true}, with a.on
     * absent and b.on=TRUE, this returns true at the first hit; absent properties are skipped, so
     * a missing property never matches.
     */
    private boolean match(PropertyResolver resolver) {
      for (String name : names) {
        if (resolver.containsProperty(name)) {
          String value = resolver.getProperty(name);
          for (String requiredValue : havingValues) {
            if (isMatch(value, requiredValue)) {
              return true;
            }
          }
        }
      }
      return false;
    }

    private boolean isMatch(String value, String requiredValue) {
      return StringUtils.equalsIgnoreCase(value, requiredValue);
    }
  }

}
