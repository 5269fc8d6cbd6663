/*
 * Keeps a mutable fallback timeout and unit for a cache, starting from the interface's
 * DEFAULT_EXPIRED and DEFAULT_TIME_UNIT. The set and get methods never read them, so a caller such
 * as the locale lock fetches them and passes them in itself.
 */
package com.nordator.starters.limit.cache.data.impl;

import com.nordator.starters.limit.cache.data.TimeLimitedCache;

import java.util.concurrent.TimeUnit;

/**
 * Holds the caches' fallback expiry.
 */
public abstract class AbstractTimeLimitedCache<K, V> implements TimeLimitedCache<K, V> {

    private long timeout = DEFAULT_EXPIRED;
    private TimeUnit timeUnit = DEFAULT_TIME_UNIT;

    @Override
    public long getTimeout() {
        return timeout;
    }

    @Override
    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    @Override
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public void setTimeUnit(TimeUnit unit) {
        this.timeUnit = unit;
    }
}
