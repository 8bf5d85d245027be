/*
 * Base type for inbound requests that check their own signature against a shared key.
 */
package com.belvalix.circle.component.game.hotgame.request;

/**
 * hot game request.
 */
public abstract class HotGameRequest {

    public abstract boolean verifySign(String signKey);

}
