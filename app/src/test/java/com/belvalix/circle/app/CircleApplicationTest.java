package com.belvalix.circle.app;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

/**
 * A1: the example application starts with every module in the build.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CircleApplicationTest {

    @Autowired
    ApplicationContext context;

    @Test
    void starts() {
        assertTrue(context.getBeanDefinitionCount() > 0);
    }
}
