package com.nordator.starters.limit.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * {@link RepeatLimiting} 防重复提交注解，标注了防重复提交的方法或类将在接收到请求后自动加锁，在方法返回时释放锁，适用于防止同一请求在{@link RepeatLimiting#timeout()}时效内再次短期间访问；
 * 注意此注解不能限制消息的处理，请注意通过其他注解或方式限制mqtt，redis等消息的处理并发度
 * <p>
 * 本注解可用于方法级别或类级别，通过key存取请求标识实现防重复提交
 * </p>
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface RepeatLimiting {

    /**
     * @return 重复提交时返回此消息
     */
    String message() default "请不要重复提交";

    /**
     * @return 生成请求标识的key，用于区分不同请求
     */
    String keyGenerator() default "";

    /**
     * @return 锁超时时间
     */
    long timeout() default 0;

    /**
     * @return 锁超时时间的时间单位
     */
    TimeUnit timeUnit() default TimeUnit.SECONDS;

    /**
     * @return 请求标识生成的key，可使用spel表达式，例如返回Long id的方法：
     * <p>
     * <code>
     *     #code1
     *     \#args[#code2].id
     *     \#args
     * </code>
     * 其中：代码块code1可省略，默认为决定监听器参数的args的索引位置，默认第一个参数为内置的监听器，从第2个参数开始才是入参，故
     * <code>
     *     #args[0].id
     * </code>
     * 为请求第一个参数的id
     * </p>
     */
    String key() default "";

}
