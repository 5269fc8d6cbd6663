/*
 * Starts a non-web context for each cache mode and checks that the registered lock wraps the
 * matching string cache. It then checks that a held key is refused until it is released or its 300
 * ms expiry passes. The Redis case needs a Redis server reachable through auto-configuration.
 */
package com.nordator.starters.limit.lock;

import com.nordator.starters.limit.anno.EnableLimiting;
import com.nordator.starters.limit.anno.EnableLimiting.CacheMode;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CacheableLockTest {

    @ParameterizedTest
    @ValueSource(classes = {Caffeine.class, Guava.class, Redis.class})
    void lockIsRefusedUntilReleasedOrExpired(Class<?> application) throws InterruptedException {
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(application)
                .web(WebApplicationType.NONE).run()) {
            CacheableLock lock = context.getBean(CacheableLock.class);
            // The nested class names double as expected cache names, so Caffeine must map to
            // StringCaffeineCache; renaming a nested class breaks this check.
            assertEquals("String" + application.getSimpleName() + "Cache", lock.getCache().getClass().getSimpleName());
            assertTrue(lock.tryLock("test", 300, TimeUnit.MILLISECONDS));
            assertFalse(lock.tryLock("test", 300, TimeUnit.MILLISECONDS));
            lock.releaseLock("test", 0, TimeUnit.SECONDS);
            assertTrue(lock.tryLock("test", 300, TimeUnit.MILLISECONDS));
            // Sleeping 400 ms outlasts the 300 ms lock, so the next tryLock succeeds with no
            // release.
            Thread.sleep(400);
            assertTrue(lock.tryLock("test", 300, TimeUnit.MILLISECONDS));
        }
    }

    /**
     * Inside this file, each nested class shadows the library name of the same spelling and
     * enables limiting in one cache mode; plain EnableLimiting is expected to yield the Caffeine
     * cache.
     */
    @EnableAutoConfiguration
    @EnableLimiting
    static class Caffeine {
    }

    @EnableAutoConfiguration
    @EnableLimiting(cacheMode = CacheMode.guava)
    static class Guava {
    }

    @EnableAutoConfiguration
    @EnableLimiting(cacheMode = CacheMode.redis)
    static class Redis {
    }
}
