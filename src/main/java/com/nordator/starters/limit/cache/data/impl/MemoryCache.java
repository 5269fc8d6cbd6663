/*
 * Stores each value beside an absolute System.nanoTime deadline, in a map supplied by a subclass.
 * On read, an entry past its deadline counts as absent but is not removed. Writes replace an entry
 * outright, and setIfAbsent claims a key atomically through the map's compute. The per-call
 * timeout arguments matter only when writing.
 */
package com.nordator.starters.limit.cache.data.impl;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

/**
 * In-memory cache over a library's map; each value keeps its deadline.
 */
public abstract class MemoryCache<K, V> extends AbstractTimeLimitedCache<K, V> {

    private final ConcurrentMap<K, Map.Entry<V, Long>> cache;

    protected MemoryCache(ConcurrentMap<K, Map.Entry<V, Long>> cache) {
        this.cache = cache;
    }

    @Override
    public void set(K key, V value, long timeout, TimeUnit unit) {
        cache.put(key, entry(value, timeout, unit));
    }

    @Override
    public V get(K key, long timeout, TimeUnit unit) {
        Map.Entry<V, Long> entry = cache.get(key);
        return entry == null || expired(entry) ? null : entry.getKey();
    }

    @Override
    public Boolean exists(K key, long timeout, TimeUnit unit) {
        return get(key, timeout, unit) != null;
    }

    @Override
    public Boolean setIfAbsent(K key, V value, long timeout, TimeUnit unit) {
        Map.Entry<V, Long> entry = entry(value, timeout, unit);
        // Compute runs atomically per key, so of two racing callers only one sees its own entry
        // stored. The identity check against the fresh entry decides the result, and an expired
        // old entry is replaced as if absent.
        return cache.compute(key, (k, old) -> old == null || expired(old) ? entry : old) == entry;
    }

    @Override
    public Boolean delete(K key, long timeout, TimeUnit unit) {
        return cache.remove(key) != null;
    }

    private static <V> Map.Entry<V, Long> entry(V value, long timeout, TimeUnit unit) {
        // A 300 ms timeout gives a deadline 300,000,000 ns after now; a zero or negative timeout
        // yields an entry that is already expired.
        return new SimpleImmutableEntry<>(value, System.nanoTime() + unit.toNanos(timeout));
    }

    private static boolean expired(Map.Entry<?, Long> entry) {
        // Subtracting before comparing keeps the test right if nanoTime wraps; a deadline equal to
        // now counts as expired.
        return entry.getValue() - System.nanoTime() <= 0;
    }
}
