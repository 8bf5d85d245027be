/*
 * Declares no members, fields or annotations, so it adds no configuration.
 */
package com.belvalix.circle.framework.shardingsphere;

public class FrameworkShardingsphereAutoConfiguration {

}
