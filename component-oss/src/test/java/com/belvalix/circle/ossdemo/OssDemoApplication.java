package com.belvalix.circle.ossdemo;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * A using application for the OSS tests.
 */
@SpringBootApplication
public class OssDemoApplication {
}
