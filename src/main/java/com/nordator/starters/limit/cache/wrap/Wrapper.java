/*
 * Generic mutable holder that exposes one value through a getter and a setter.
 */
package com.nordator.starters.limit.cache.wrap;

public interface Wrapper<T> {

    T get();

    void set(T val);

}
