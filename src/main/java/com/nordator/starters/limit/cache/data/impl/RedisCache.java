/*
 * Delegates each operation to a RedisTemplate and leaves expiry to Redis key TTLs. The timeout
 * arguments therefore matter only for set and setIfAbsent, and get, exists and delete ignore them.
 */
package com.nordator.starters.limit.cache.data.impl;

import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * Cache on Redis, through the template.
 */
public class RedisCache<K, V> extends AbstractTimeLimitedCache<K, V> {

    private final RedisTemplate<K, V> template;

    public RedisCache(RedisTemplate<K, V> template) {
        this.template = template;
    }

    @Override
    public void set(K key, V value, long timeout, TimeUnit unit) {
        template.opsForValue().set(key, value, timeout, unit);
    }

    @Override
    public V get(K key, long timeout, TimeUnit unit) {
        return template.opsForValue().get(key);
    }

    @Override
    public Boolean exists(K key, long timeout, TimeUnit unit) {
        return template.hasKey(key);
    }

    @Override
    public Boolean setIfAbsent(K key, V value, long timeout, TimeUnit unit) {
        // Sets the key with its TTL only if it does not exist, in one Redis command, so concurrent
        // lockers on any instance get a single success.
        return template.opsForValue().setIfAbsent(key, value, timeout, unit);
    }

    @Override
    public Boolean delete(K key, long timeout, TimeUnit unit) {
        return template.delete(key);
    }
}
