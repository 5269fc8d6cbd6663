/*
 * Boots a small web app with limiting enabled on the annotation's defaults, exposing endpoints
 * that each exercise one limit for LimitingTest.
 */
package com.nordator.starters.limit.example;

import com.nordator.starters.limit.anno.CurrentLimiting;
import com.nordator.starters.limit.anno.EnableLimiting;
import com.nordator.starters.limit.anno.RepeatLimiting;
import com.nordator.starters.limit.anno.ThreadLimiting;
import com.nordator.starters.limit.keygen.KeyGenerator;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@SpringBootApplication
@EnableLimiting
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public KeyGenerator userKeyGenerator() {
        // Keys limits by the user request parameter, so each user gets a separate counter; a
        // request without it gets the text null as its key base.
        return (request, listener, method, args) -> request.getParameter("user");
    }

    @RestController
    @CurrentLimiting(permits = 5)
    public static class ExampleController {

        @GetMapping("/orders")
        @RepeatLimiting(key = "#args[0]")
        public String order(@RequestParam String id) throws InterruptedException {
            Thread.sleep(1000);
            return "ordered " + id;
        }

        @GetMapping("/prices")
        public String prices() {
            return "prices";
        }

        @GetMapping("/quota")
        @CurrentLimiting(permits = 1, keyGenerator = "userKeyGenerator")
        public String quota() {
            return "quota";
        }

        @GetMapping("/report")
        @ThreadLimiting(threads = 1)
        public String report() throws InterruptedException {
            Thread.sleep(1000);
            return "report";
        }
    }
}
