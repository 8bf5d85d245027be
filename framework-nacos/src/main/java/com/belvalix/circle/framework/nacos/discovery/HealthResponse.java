/*
 * Holds the status field of the health endpoint's JSON body. readJson parses a body through
 * JacksonUtils, and the delayed register compares the resulting status with the configured one.
 */
package com.belvalix.circle.framework.nacos.discovery;

import com.belvalix.circle.tool.core.json.JacksonUtils;

import java.io.Serializable;

import lombok.Data;

@Data
public class HealthResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;

    public static HealthResponse readJson(String content) {
        return JacksonUtils.readValue(content, HealthResponse.class);
    }

}
