/*
 * Holds the provider app id, app key and channel, bound from properties under
 * red-circle.game.baishun, with accessors generated by Lombok.
 */
package com.belvalix.circle.component.game.baishun.props;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * game provider basic info.
 */
@Data
@ConfigurationProperties(GameBaishunProperties.PREFIX)
public class GameBaishunProperties {

    public static final String PREFIX = "red-circle.game.baishun";

    private String appId;

    private String appKey;

    private String appChannel;

}
