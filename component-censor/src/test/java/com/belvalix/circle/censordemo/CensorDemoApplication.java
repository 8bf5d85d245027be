package com.belvalix.circle.censordemo;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * A using application for the image moderation tests.
 */
@SpringBootApplication
public class CensorDemoApplication {
}
