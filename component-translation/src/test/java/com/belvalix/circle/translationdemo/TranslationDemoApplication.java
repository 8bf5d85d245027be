package com.belvalix.circle.translationdemo;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * A using application for the translation tests.
 */
@SpringBootApplication
public class TranslationDemoApplication {
}
