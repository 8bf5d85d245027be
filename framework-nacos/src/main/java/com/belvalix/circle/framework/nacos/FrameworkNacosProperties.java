/*
 * Binds the framework.nacos settings that drive delayed registration, health probing and shutdown
 * timing; the delayed register reads the two health waits as milliseconds.
 */
package com.belvalix.circle.framework.nacos;

import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(FrameworkNacosProperties.PREFIX)
public class FrameworkNacosProperties {

    public static final String PREFIX = "framework.nacos";

    private List<String> subscribeServices;

    private String healthEndpoint;

    private String healthStatus;

    private long healthCheckSleepTime = 5000L;

    private long healthSuccessWaitTime = 10000L;

    private long instanceDownWaitTime = 5000L;

    private long deregisterAfterWaitTime = 5000L;

    private long stopAfterWaitTime = 0L;

    private String stopKey;

    public String healthUrl(int port) {
        return "http://localhost:" + port + healthEndpoint;
    }

}
