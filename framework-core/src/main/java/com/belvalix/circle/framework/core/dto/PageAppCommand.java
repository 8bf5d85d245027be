/*
 * Adds paging parameters to the app command, so a paged request carries the device, origin and
 * caller context along with its PageQuery.
 */
package com.belvalix.circle.framework.core.dto;

import com.belvalix.circle.framework.dto.PageQuery;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode(callSuper = true)
public class PageAppCommand extends AppCommand {

    private static final long serialVersionUID = 1L;

    /**
     * 分页查询参数.
     */
    private PageQuery pageQuery;
}
