package com.belvalix.circle.app;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Example application: loads every module's auto-configuration, pointed at the local stand-ins.
 */
@SpringBootApplication
public class CircleApplication {

    public static void main(String[] args) {
        SpringApplication.run(CircleApplication.class, args);
    }
}
