/*
 * Key-value cache contract in which every read, write, check and delete takes its own expiry
 * duration and unit. It also holds a default expiry that can be read and replaced.
 */
package com.nordator.starters.limit.cache.data;

import java.util.concurrent.TimeUnit;

import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

public interface TimeLimitedCache<K, V> {

    /**
     * With DEFAULT_TIME_UNIT this gives a default expiry of 3600 seconds, which is one hour.
     */
    long DEFAULT_EXPIRED = 3600;
    TimeUnit DEFAULT_TIME_UNIT = TimeUnit.SECONDS;

    void set(@NonNull K key, @NonNull V value, long timeout, @NonNull TimeUnit unit);

    V get(@NonNull K key, long timeout, @NonNull TimeUnit unit);

    Boolean exists(@NonNull K key, long timeout, @NonNull TimeUnit unit);

    /**
     * May return null, so unboxing the result straight to boolean would throw
     * NullPointerException.
     */
    @Nullable
    Boolean setIfAbsent(@NonNull K key, @NonNull V value, long timeout, @NonNull TimeUnit unit);

    Boolean delete(@NonNull K key, long timeout, @NonNull TimeUnit unit);

    long getTimeout();

    TimeUnit getTimeUnit();

    void setTimeout(long timeout);

    void setTimeUnit(TimeUnit unit);
}
