/*
 * Abstract serializable base for client commands carrying a request trace id; Lombok builds
 * accessors and superclass-aware equality.
 */
package com.belvalix.circle.framework.dto;

import java.io.Serial;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 客户端发起的命令调用，包含可选的参数...
 */
@Data
@EqualsAndHashCode(callSuper = true)
public abstract class Command extends DTO {

    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 请求追踪ID，分布式追踪
     */
    private String reqTraceId;

}
