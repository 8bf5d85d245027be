/*
 * Holds settings bound from the red-circle.game.hkys property prefix, namely the key used for
 * request signatures.
 */
package com.belvalix.circle.component.game.hkys.props;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(GameHkysProperties.PREFIX)
public class GameHkysProperties {

    public static final String PREFIX = "red-circle.game.hkys";

    /** Key used to sign and verify requests. */
    private String signKey;

}
