/*
 * Single-method contract that turns the servlet request, the listener object, the invoked method
 * and its arguments into a key string.
 */
package com.nordator.starters.limit.keygen;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

/**
 * 用于生成请求锁和标识的key，可根据request.getMethod()，request.getClass等请求推测或模拟生成对应的key，避免生成的key可能出现的重复
 */
@FunctionalInterface
public interface KeyGenerator {


    /**
     * CurrentLimiting and ThreadLimiting use this name as their default keyGenerator value.
     */
    String DEFAULT_METHOD_KEY_GENERATOR = "methodKeyGenerator";

    String generate(HttpServletRequest request, Object listener, Method method, Object... args);

}
