/*
 * Enables the limiting starter. Putting it on a type makes Spring import LimitConfigRegistrar and
 * RepeatLimitConfig. Its attributes pick the cache backend and a timeout, which defaults to three
 * seconds.
 */
package com.nordator.starters.limit.anno;

import com.nordator.starters.limit.config.LimitConfigRegistrar;
import com.nordator.starters.limit.config.RepeatLimitConfig;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

import org.springframework.context.annotation.Import;

/**
 * @see com.nordator.starters.limit.config.LimitConfigRegistrar
 * @see com.nordator.starters.limit.config.RepeatLimitConfig
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Import({LimitConfigRegistrar.class, RepeatLimitConfig.class})
public @interface EnableLimiting {


    /**
     * @return 当前使用的缓存模式，可使用{@link EnableLimiting.CacheMode#redis}、{@link EnableLimiting.CacheMode#guava}、{@link EnableLimiting.CacheMode#caffeine}
     * redis模式通过setIfAbsent实现重复提交限制，不可作为分布式锁使用；
     */
    CacheMode cacheMode() default CacheMode.caffeine;

    /**
     * @return 请求超时时间，指注解的任务或方法应在此时间内完成，不得少于1（秒）
     */
    long timeout() default 3;

    /**
     * @return 请求超时时间 单位
     */
    TimeUnit timeUnit() default TimeUnit.SECONDS;


    // Backends that cacheMode can pick from. If the attribute is left out, caffeine is used.
    enum CacheMode {

        /**
         * 当{@link EnableLimiting#cacheMode}为redis或caffeine时，需要自备相关组件
         */
        redis,
        guava,
        caffeine;
    }
}
