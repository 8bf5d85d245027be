package com.belvalix.circle.nacosdemo;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * A using application for the Nacos tests.
 */
@SpringBootApplication
public class NacosDemoApplication {
}
