/*
 * Spring component for AppleMapper that adds nothing, so the interface's default conversion is
 * used.
 */
package com.belvalix.circle.component.pay.apple;

import org.springframework.stereotype.Component;

@Component
public class AppleMapperImpl implements AppleMapper {

}
