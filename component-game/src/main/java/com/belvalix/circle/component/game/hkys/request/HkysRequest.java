/*
 * Base type for incoming requests, each of which must check its own signature against a key.
 */
package com.belvalix.circle.component.game.hkys.request;

public abstract class HkysRequest {


    abstract public boolean verifySign(String key);
}
