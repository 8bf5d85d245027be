/*
 * Holds the application name from spring.application.name, with "undefined" when that property is
 * unset.
 */
package com.belvalix.circle.framework.web;

import lombok.Data;
import org.springframework.beans.factory.annotation.Value;

/**
 * <p> WEB环境依赖 </p>
 */
@Data
public class WebEnvironment {

    @Value("${spring.application.name:undefined}")
    private String applicationName;

}
