/*
 * Holds the settings bound under red-circle.censor.
 */
package com.belvalix.circle.component.censor;

import com.belvalix.circle.component.censor.qcloud.props.TencentCloudProperties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(CensorProperties.PREFIX)
@Data
public class CensorProperties {

    public static final String PREFIX = "red-circle.censor";

    /**
     * Picks the provider; the auto-configuration condition registers a service only for "qcloud".
     */
    private String active;

    /**
     * Starts as an empty object, so it is non-null even with no nested keys configured.
     */
    private TencentCloudProperties tencentCloud = new TencentCloudProperties();
}
