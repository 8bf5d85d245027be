/*
 * Registers GameHkysProperties as a configuration properties bean, so the signing key can be bound
 * and injected.
 */
package com.belvalix.circle.component.game.hkys;

import com.belvalix.circle.component.game.hkys.props.GameHkysProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;

@EnableConfigurationProperties(GameHkysProperties.class)
public class GameHkysAutoConfiguration {

}
