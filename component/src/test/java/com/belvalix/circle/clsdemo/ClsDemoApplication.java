package com.belvalix.circle.clsdemo;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * A using application for the CLS tests.
 */
@SpringBootApplication
public class ClsDemoApplication {
}
