/*
 * Holds the lock as an entry in a string cache: taking it is a setIfAbsent of a marker value with
 * an expiry, and releasing it deletes the key.
 */
package com.nordator.starters.limit.lock.impl;

import com.nordator.starters.limit.cache.data.StringTimeLimitedCache;
import com.nordator.starters.limit.lock.CacheableLock;

import java.util.concurrent.TimeUnit;

/**
 * Lock held as a cache entry; a timeout under 1 takes the default, the cache's.
 */
public class TimeLimitedLocaleLock implements CacheableLock {

    private final StringTimeLimitedCache cache;

    public TimeLimitedLocaleLock(StringTimeLimitedCache cache) {
        this.cache = cache;
    }

    @Override
    public StringTimeLimitedCache getCache() {
        return cache;
    }

    @Override
    public Boolean releaseLock(String key, long timeout, TimeUnit timeType) {
        return cache.delete(key, timeout, timeType);
    }

    @Override
    public Boolean tryLock(String key, long timeout, TimeUnit timeType) {
        // A timeout of 0 or below falls back to the cache's timeout and unit, the values the
        // registrar sets through setTimeout and setTimeUnit, which forward to the cache.
        return timeout > 0 ? cache.setIfAbsent(key, STRING_VALUE, timeout, timeType)
                : cache.setIfAbsent(key, STRING_VALUE, cache.getTimeout(), cache.getTimeUnit());
    }

    @Override
    public void setTimeout(long timeout) {
        cache.setTimeout(timeout);
    }

    @Override
    public void setTimeUnit(TimeUnit timeUnit) {
        cache.setTimeUnit(timeUnit);
    }
}
