/*
 * Carries paging and sorting input: page number, page size, whether to count the total, and
 * ascending and descending sort fields. Lombok generates the accessors, and equality ignores
 * superclass fields.
 */
package com.belvalix.circle.framework.dto;

import java.io.Serial;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 分页查询参数.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class PageQuery extends DTO {

    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 页码
     */
    private Integer cursor;

    /**
     * 每页数量
     */
    private Integer limit;

    /**
     * 是否查询总数
     */
    private Boolean searchCount;

    /**
     * 升序字段
     */
    private String[] orderAsc;

    /**
     * 降序字段
     */
    private String[] orderDesc;

}
