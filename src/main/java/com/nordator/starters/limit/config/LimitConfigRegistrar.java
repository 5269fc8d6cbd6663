/*
 * Reads the EnableLimiting attributes of the importing class and registers one CacheableLock bean
 * definition, named after the CacheableLock interface. The implementation depends on cacheMode.
 * Redis mode builds the Redis-backed lock with constructor autowiring, guava mode builds the
 * in-memory lock around a new Guava string cache, and every other mode uses a new Caffeine string
 * cache.
 */
package com.nordator.starters.limit.config;

import com.nordator.starters.limit.anno.EnableLimiting;
import com.nordator.starters.limit.anno.EnableLimiting.CacheMode;
import com.nordator.starters.limit.cache.data.str.StringCaffeineCache;
import com.nordator.starters.limit.cache.data.str.StringGuavaCache;
import com.nordator.starters.limit.lock.CacheableLock;
import com.nordator.starters.limit.lock.impl.RedisTimeLimitedLocaleLock;
import com.nordator.starters.limit.lock.impl.TimeLimitedLocaleLock;

import java.util.Map;

import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;

/**
 * Registers the {@link CacheableLock} of {@link EnableLimiting#cacheMode()}.
 */
public class LimitConfigRegistrar implements ImportBeanDefinitionRegistrar {

    @Override
    public void registerBeanDefinitions(AnnotationMetadata metadata, BeanDefinitionRegistry registry) {
        Map<String, Object> attributes = metadata.getAnnotationAttributes(EnableLimiting.class.getName());
        CacheMode mode = (CacheMode) attributes.get("cacheMode");
        // The in-memory cache is created here once, so the singleton lock works with a single
        // cache for the whole context.
        BeanDefinitionBuilder lock = mode == CacheMode.redis
                ? BeanDefinitionBuilder.genericBeanDefinition(RedisTimeLimitedLocaleLock.class)
                .setAutowireMode(AbstractBeanDefinition.AUTOWIRE_CONSTRUCTOR)
                : BeanDefinitionBuilder.genericBeanDefinition(TimeLimitedLocaleLock.class)
                .addConstructorArgValue(mode == CacheMode.guava ? new StringGuavaCache() : new StringCaffeineCache());
        // Both branches get timeout and timeUnit as bean properties, applied through the lock's
        // setters; the in-memory lock forwards them to its cache as the fallback expiry.
        lock.addPropertyValue("timeout", attributes.get("timeout")).addPropertyValue("timeUnit", attributes.get("timeUnit"));
        registry.registerBeanDefinition(CacheableLock.class.getName(), lock.getBeanDefinition());
    }
}
