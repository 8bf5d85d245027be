/*
 * Abstract DTO subclass with no fields beyond its serialVersionUID.
 */
package com.belvalix.circle.framework.dto;

import java.io.Serial;

/**
 * 客户端对象基类.
 */
public abstract class ClientObject extends DTO {

    @Serial
    private static final long serialVersionUID = 1L;

}
