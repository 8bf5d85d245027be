package com.belvalix.circle.paydemo;

import com.belvalix.circle.component.core.enums.ISysOriginPlatform;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * A using application for the payment tests, with its platform enum.
 */
@SpringBootApplication
public class PayDemoApplication {

    public enum Origin implements ISysOriginPlatform {
        APPX, UNKNOWN;

        @Override
        public String getSysOrigin() {
            return name();
        }

        @Override
        public String getSysOriginName() {
            return "App X";
        }
    }
}
