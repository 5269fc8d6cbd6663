/*
 * Binds RedisCache to String keys and values, so it can serve as a StringTimeLimitedCache.
 */
package com.nordator.starters.limit.cache.data.str;

import com.nordator.starters.limit.cache.data.StringTimeLimitedCache;
import com.nordator.starters.limit.cache.data.impl.RedisCache;

import org.springframework.data.redis.core.StringRedisTemplate;

public class StringRedisCache extends RedisCache<String, String> implements StringTimeLimitedCache {


    /**
     * The template goes straight to the superclass, and this class keeps no field of its own.
     */
    public StringRedisCache(StringRedisTemplate stringRedisTemplate) {
        super(stringRedisTemplate);
    }
}
