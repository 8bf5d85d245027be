package com.belvalix.circle.msgdemo;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * A using application for the messaging tests.
 */
@SpringBootApplication
public class MsgDemoApplication {
}
