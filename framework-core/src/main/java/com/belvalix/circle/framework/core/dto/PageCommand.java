/*
 * Pairs paging parameters with the base Command directly, without the caller and device fields
 * that CommonCommand and AppCommand add.
 */
package com.belvalix.circle.framework.core.dto;

import com.belvalix.circle.framework.dto.Command;
import com.belvalix.circle.framework.dto.PageQuery;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode(callSuper = true)
public class PageCommand extends Command {

    private static final long serialVersionUID = 1L;

    /**
     * 分页查询参数.
     */
    private PageQuery pageQuery;
}
