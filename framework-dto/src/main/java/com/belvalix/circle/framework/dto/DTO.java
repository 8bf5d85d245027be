/*
 * Abstract Serializable root extended by the command and page DTOs.
 */
package com.belvalix.circle.framework.dto;

import java.io.Serial;
import java.io.Serializable;

/**
 * 数据传输对象(data transport object)
 */
public abstract class DTO implements Serializable {

    @Serial
    private static final long serialVersionUID = 1L;

}
