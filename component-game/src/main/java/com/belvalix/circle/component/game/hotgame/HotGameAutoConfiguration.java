/*
 * Registers HotGameProperties as a configuration-properties bean so its sign key is bound from
 * application settings.
 */
package com.belvalix.circle.component.game.hotgame;

import com.belvalix.circle.component.game.hotgame.props.HotGameProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;

@EnableConfigurationProperties({HotGameProperties.class})
public class HotGameAutoConfiguration {



}
