/*
 * Drives the example app over HTTP on a random port, firing requests at the same time and checking
 * which ones get a refusal message. Two tests first wait for the next wall-clock second, so that a
 * burst falls inside one per-second counting window.
 */
package com.nordator.starters.limit.example;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest(classes = ExampleApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
class LimitingTest {

    /**
     * Body expected from a per-second or thread-limit refusal, matched verbatim against responses.
     */
    private static final String BUSY = "服务器繁忙，请稍后再试";

    @Autowired
    private TestRestTemplate rest;

    @Test
    void repeatedOrderIsRefusedUntilTheFirstReturns() {
        List<String> answers = call(List.of("/orders?id=1", "/orders?id=1", "/orders?id=2"));
        assertTrue(answers.containsAll(List.of("ordered 1", "请不要重复提交", "ordered 2")));
        // The first order has returned and released its lock by now, so the same id is accepted
        // again.
        assertEquals(List.of("ordered 1"), call(List.of("/orders?id=1")));
    }

    @Test
    void burstOverPermitsGetsOneRefusal() throws InterruptedException {
        awaitNextSecond();
        // Six calls within one second against the class limit of 5: the counts run from 1 to 6,
        // and exactly one call is refused.
        assertEquals(1, Collections.frequency(call(Collections.nCopies(6, "/prices")), BUSY));
    }

    @Test
    void callOverThreadsIsRefused() {
        List<String> answers = call(List.of("/report", "/report"));
        assertTrue(answers.containsAll(List.of("report", BUSY)));
    }

    @Test
    void keyGeneratorBeanDecidesTheKey() throws InterruptedException {
        awaitNextSecond();
        assertEquals(List.of("quota", "quota"), call(List.of("/quota?user=a", "/quota?user=b")));
        // User a already used its single permit this second; b's call did not count against it.
        assertEquals(List.of(BUSY), call(List.of("/quota?user=a")));
    }

    private List<String> call(List<String> paths) {
        List<CompletableFuture<String>> calls = paths.stream()
                .map(path -> CompletableFuture.supplyAsync(() -> rest.getForObject(path, String.class))).collect(Collectors.toList());
        return calls.stream().map(CompletableFuture::join).collect(Collectors.toList());
    }

    private static void awaitNextSecond() throws InterruptedException {
        // When the clock reads x.345 s, this sleeps 655 ms and lands just after a second boundary.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
    }
}
