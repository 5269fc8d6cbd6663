/*
 * Supplies TimeLimitedLocaleLock with a StringRedisCache built from the given StringRedisTemplate.
 */
package com.nordator.starters.limit.lock.impl;

import com.nordator.starters.limit.cache.data.str.StringRedisCache;

import org.springframework.data.redis.core.StringRedisTemplate;

public class RedisTimeLimitedLocaleLock extends TimeLimitedLocaleLock {

    /**
     * Each lock instance wraps the template in a new cache of its own.
     */
    public RedisTimeLimitedLocaleLock(StringRedisTemplate stringRedisTemplate) {
        super(new StringRedisCache(stringRedisTemplate));
    }

}
