/*
 * Builds a Caffeine cache with no size or expiry settings and hands its concurrent map view to
 * MemoryCache, which tracks every deadline itself.
 */
package com.nordator.starters.limit.cache.data.impl;

import java.util.Map;

import com.github.benmanes.caffeine.cache.Caffeine;

/**
 * In-memory cache on Caffeine.
 */
public class CaffeineCache<K, V> extends MemoryCache<K, V> {

    public CaffeineCache() {
        super(Caffeine.newBuilder().<K, Map.Entry<V, Long>>build().asMap());
    }
}
