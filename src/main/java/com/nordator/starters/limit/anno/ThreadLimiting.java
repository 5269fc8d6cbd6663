package com.nordator.starters.limit.anno;

import com.nordator.starters.limit.keygen.KeyGenerator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * {@link  ThreadLimiting} 请求坐标线程并发量控制，标注了处理线程控制的方法或类允许同时存在threads个请求，超出的请求将被拒绝服务；
 * 注意此注解不能限制消息的处理，请注意通过其他注解或方式限制mqtt，redis等消息的处理并发度
 * <p>
 * 本注解可用于方法级别或类级别，<br/>
 * 用于方法级可避免该方法被恶意攻击或任意触发；<br/>
 * 用于类级或接口级可避免同个类接口的方法在同一时间内并发数超过接口承受范围，保护系统或第三方
 * </p>
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface ThreadLimiting {

    /**
     * @return 该注解最多允许同时处理的任务的线程数
     */
    int threads() default 200;

    /**
     * @return 当请求被限制时返回此值
     */
    String message() default "服务器繁忙，请稍后再试";

    /**
     * @return 根据不同请求获取唯一的key
     */
    String keyGenerator() default KeyGenerator.DEFAULT_METHOD_KEY_GENERATOR;

    /**
     * @return 可以通过此key指定漏斗算法，可指定spel表达式
     */
    String key() default "";

}
