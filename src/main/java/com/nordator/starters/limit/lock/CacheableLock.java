/*
 * Lock contract backed by a StringTimeLimitedCache. Locking and releasing each take a key and an
 * expiry, and a default timeout and unit can be set.
 */
package com.nordator.starters.limit.lock;

import com.nordator.starters.limit.cache.data.StringTimeLimitedCache;

import java.util.concurrent.TimeUnit;

public interface CacheableLock {

    /**
     * Shared constant value that implementations can store under lock keys.
     */
    String STRING_VALUE = "1";

    StringTimeLimitedCache getCache();

    Boolean releaseLock(String key, long timeout, TimeUnit timeType);

    Boolean tryLock(String key, long timeout, TimeUnit timeType);

    void setTimeout(long timeout);

    void setTimeUnit(TimeUnit timeUnit);
}
