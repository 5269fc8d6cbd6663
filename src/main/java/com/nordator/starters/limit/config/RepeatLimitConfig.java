/*
 * Builds three AOP advisors for annotated beans. One refuses a call while another call with the
 * same key holds a lock, one caps calls per key per wall-clock second, and one caps concurrent
 * calls per key. Each advisor resolves its annotation and derives a string key from the method, an
 * optional KeyGenerator bean and an optional SpEL expression. It then hands a pass or fail
 * decision to guard, which either proceeds and afterwards runs a release action, or writes a 429
 * reply.
 */
package com.nordator.starters.limit.config;

import com.nordator.starters.limit.anno.CurrentLimiting;
import com.nordator.starters.limit.anno.RepeatLimiting;
import com.nordator.starters.limit.anno.ThreadLimiting;
import com.nordator.starters.limit.keygen.KeyGenerator;
import com.nordator.starters.limit.lock.CacheableLock;
import com.nordator.starters.limit.spel.EvaluationFiller;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletResponse;

import com.google.common.cache.CacheBuilder;
import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.Advisor;
import org.springframework.aop.support.ComposablePointcut;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.aop.support.annotation.AnnotationMatchingPointcut;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Role;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.expression.Expression;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.http.HttpStatus;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Applies {@link RepeatLimiting}, {@link CurrentLimiting} and {@link ThreadLimiting}.
 */
@Configuration(proxyBeanMethods = false)
@Role(BeanDefinition.ROLE_INFRASTRUCTURE)
public class RepeatLimitConfig {

    private final SpelExpressionParser parser = new SpelExpressionParser();
    /**
     * Parsed key expressions, cached by their source text and shared by all three advisors.
     */
    private final ConcurrentMap<String, Expression> expressions = new ConcurrentHashMap<>();
    private final BeanFactory beanFactory;

    public RepeatLimitConfig(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    @Bean(KeyGenerator.DEFAULT_METHOD_KEY_GENERATOR)
    public KeyGenerator methodKeyGenerator() {
        // Gives the same key base as leaving keyGenerator empty.
        return (request, listener, method, args) -> method.toString();
    }

    @Bean
    public EvaluationFiller argsEvaluationFiller() {
        // Exposes the invocation arguments to key expressions as #args, so #args[0] reads the
        // first one.
        return (context, target, method, args) -> context.setVariable("args", args);
    }

    @Bean
    @Role(BeanDefinition.ROLE_INFRASTRUCTURE)
    public Advisor repeatLimitingAdvisor() {
        return advisor(RepeatLimiting.class, (invocation, limit) -> {
            String key = key(invocation, limit.keyGenerator(), limit.key());
            CacheableLock lock = beanFactory.getBean(CacheableLock.class);
            // The lock comes from the bean factory on each call. Its timeout bounds how long the
            // key stays locked if it is never released. A null result counts as refused, and guard
            // releases the key once the call ends.
            return guard(invocation, Boolean.TRUE.equals(lock.tryLock(key, limit.timeout(), limit.timeUnit())),
                    limit.message(), () -> lock.releaseLock(key, limit.timeout(), limit.timeUnit()));
        });
    }

    @Bean
    @Role(BeanDefinition.ROLE_INFRASTRUCTURE)
    public Advisor currentLimitingAdvisor() {
        // Entries expire one second after their last write, which clears the counters of past
        // seconds.
        ConcurrentMap<String, Integer> counts = CacheBuilder.newBuilder()
                .expireAfterWrite(1, TimeUnit.SECONDS).<String, Integer>build().asMap();
        return advisor(CurrentLimiting.class, (invocation, limit) -> {
            // Appending the epoch second starts a fresh count each second. With permits 5, six
            // calls in one second get counts 1 to 6 and only the sixth is refused; nothing is
            // given back afterwards.
            String key = key(invocation, limit.keyGenerator(), limit.key()) + '@' + System.currentTimeMillis() / 1000;
            return guard(invocation, counts.merge(key, 1, Integer::sum) <= limit.permits(), limit.message(), () -> { });
        });
    }

    @Bean
    @Role(BeanDefinition.ROLE_INFRASTRUCTURE)
    public Advisor threadLimitingAdvisor() {
        // Weak values let an idle key's semaphore be collected and later rebuilt with full
        // permits; the local variable keeps it reachable during the call.
        ConcurrentMap<String, Semaphore> semaphores = CacheBuilder.newBuilder().weakValues().<String, Semaphore>build().asMap();
        return advisor(ThreadLimiting.class, (invocation, limit) -> {
            Semaphore semaphore = semaphores.computeIfAbsent(key(invocation, limit.keyGenerator(), limit.key()),
                    key -> new Semaphore(limit.threads()));
            // tryAcquire never waits: with threads 1, an overlapping call is refused at once, and
            // release runs only for calls that got a permit.
            return guard(invocation, semaphore.tryAcquire(), limit.message(), semaphore::release);
        });
    }

    private static <A extends Annotation> Advisor advisor(Class<A> type, Limit<A> limit) {
        ComposablePointcut pointcut = new ComposablePointcut(AnnotationMatchingPointcut.forClassAnnotation(type))
                .union(AnnotationMatchingPointcut.forMethodAnnotation(type));
        return new DefaultPointcutAdvisor(pointcut, (MethodInterceptor) invocation -> {
            A annotation = AnnotatedElementUtils.findMergedAnnotation(invocation.getMethod(), type);
            // A method annotation wins over one on the target's class, so a method can override
            // its class's limits.
            return limit.apply(invocation, annotation != null ? annotation
                    : AnnotatedElementUtils.findMergedAnnotation(invocation.getThis().getClass(), type));
        });
    }

    private String key(MethodInvocation invocation, String generator, String key) {
        Method method = invocation.getMethod();
        Object target = invocation.getThis();
        Object[] args = invocation.getArguments();
        // With no generator named, the key base is the method signature. Otherwise the named
        // KeyGenerator bean builds it from the current servlet request, the target, the method and
        // the arguments.
        String name = generator.isEmpty() ? method.toString() : beanFactory.getBean(generator, KeyGenerator.class)
                .generate(attributes().getRequest(), target, method, args);
        if (key.isEmpty()) {
            return name;
        }
        StandardEvaluationContext context = new StandardEvaluationContext();
        beanFactory.getBeanProvider(EvaluationFiller.class).forEach(filler -> filler.fill(context, target, method, args));
        // Each EvaluationFiller bean fills the context first. For key #args[0] and argument 1, the
        // result is signature:1.
        return name + ':' + expressions.computeIfAbsent(key, parser::parseExpression).getValue(context);
    }

    /**
     * Refusing needs a servlet request bound to the thread, as currentRequestAttributes throws
     * otherwise. A refused call gets status 429 with the message as UTF-8 plain text, and the
     * caller receives null without the method running.
     */
    private static Object guard(MethodInvocation invocation, boolean passed, String message, Runnable release)
            throws Throwable {
        if (!passed) {
            HttpServletResponse response = attributes().getResponse();
            response.setStatus(HttpStatus.TOO_MANY_REQUESTS.value());
            response.setContentType("text/plain;charset=UTF-8");
            response.getWriter().write(message);
            return null;
        }
        try {
            // The finally block releases even when the method throws, so a failed call does not
            // keep its key or permit.
            return invocation.proceed();
        } finally {
            release.run();
        }
    }

    private static ServletRequestAttributes attributes() {
        return (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
    }

    private interface Limit<A> {

        Object apply(MethodInvocation invocation, A annotation) throws Throwable;
    }
}
