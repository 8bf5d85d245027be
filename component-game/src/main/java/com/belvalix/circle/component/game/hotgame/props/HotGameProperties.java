/*
 * Binds settings under the red-circle.game.hotgame prefix; signKey is the shared key the request
 * classes append before hashing.
 */
package com.belvalix.circle.component.game.hotgame.props;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * hot game 属性
 */
@Data
@ConfigurationProperties(HotGameProperties.PREFIX)
public class HotGameProperties {

    /**
     * hot game 配置信息前缀
     */
    public static final String PREFIX = "red-circle.game.hotgame";

    private String signKey;
}
