/*
 * Boots the push test context and supplies the Origin platform enum, plus a converter that turns
 * the platform segment of a property path, such as APPX in platform-config.APPX.android.app-key,
 * into an Origin.
 */
package com.belvalix.circle.pushdemo;

import com.belvalix.circle.component.core.enums.ISysOriginPlatform;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.ConfigurationPropertiesBinding;
import org.springframework.context.annotation.Bean;
import org.springframework.core.convert.converter.Converter;

/**
 * A using application for the push tests: its platform enum and the converter that lets settings
 * keyed by platform bind.
 */
@SpringBootApplication
public class PushDemoApplication {

    public enum Origin implements ISysOriginPlatform {
        APPX;

        @Override
        public String getSysOrigin() {
            // Returns "APPX", the same text used as the platform key in the test properties.
            return name();
        }

        @Override
        public String getSysOriginName() {
            return "App X";
        }
    }

    @Bean
    @ConfigurationPropertiesBinding
    static Converter<String, ISysOriginPlatform> sysOriginConverter() {
        return new Converter<String, ISysOriginPlatform>() {
            @Override
            public ISysOriginPlatform convert(String source) {
                // valueOf throws IllegalArgumentException for a name that is not an Origin
                // constant.
                return Origin.valueOf(source);
            }
        };
    }
}
