/*
 * Callback that fills a SpEL EvaluationContext from the target object, the invoked method and its
 * argument array.
 */
package com.nordator.starters.limit.spel;

import java.lang.reflect.Method;

import org.springframework.expression.EvaluationContext;

@FunctionalInterface
public interface EvaluationFiller {

    void fill(EvaluationContext context, Object target, Method method, Object[] args);

}
