/*
 * Pairs one content value with an Integer quantity, both mutable and both nullable, built through
 * the constructor or the of factory.
 */
package com.belvalix.circle.framework.dto;

import java.io.Serial;

/**
 * 封装不同数量的数据
 */
public class QuantityDTO<T> extends ClientObject {

    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 数据实体
     */
    private T content;

    /**
     * 数量
     */
    private Integer quantity;

    /**
     * Shorthand for the constructor that lets the compiler infer T from the content argument.
     */
    public static <T> QuantityDTO<T> of(T content, Integer quantity) {
        return new QuantityDTO<>(content, quantity);
    }

    public QuantityDTO(T content, Integer quantity) {
        this.content = content;
        this.quantity = quantity;
    }

    public T getContent() {
        return content;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

}
