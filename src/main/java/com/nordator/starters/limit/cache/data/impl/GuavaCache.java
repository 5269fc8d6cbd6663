/*
 * Backs MemoryCache with the map view of a Guava cache built with no settings, leaving all expiry
 * checks to MemoryCache.
 */
package com.nordator.starters.limit.cache.data.impl;

import java.util.Map;

import com.google.common.cache.CacheBuilder;

/**
 * In-memory cache on Guava.
 */
public class GuavaCache<K, V> extends MemoryCache<K, V> {

    public GuavaCache() {
        super(CacheBuilder.newBuilder().<K, Map.Entry<V, Long>>build().asMap());
    }
}
