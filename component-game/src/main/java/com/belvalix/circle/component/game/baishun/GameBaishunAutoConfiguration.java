/*
 * Registers GameBaishunProperties as a Spring Boot configuration-properties bean, so the provider
 * settings are bound and can be injected.
 */
package com.belvalix.circle.component.game.baishun;

import com.belvalix.circle.component.game.baishun.props.GameBaishunProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;

@EnableConfigurationProperties(GameBaishunProperties.class)
public class GameBaishunAutoConfiguration {

}
