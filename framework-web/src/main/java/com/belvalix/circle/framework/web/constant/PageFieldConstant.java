/*
 * Names the request parameters used for paging, count and sorting, and sets the default page size
 * of 20 and the maximum of 100.
 */
package com.belvalix.circle.framework.web.constant;

public interface PageFieldConstant {

    String FIELD_PAGE_INDEX = "cursor";

    String FIELD_PAGE_SIZE = "limit";

    String FIELD_SEARCH_COUNT = "searchCount";

    String FIELD_PAGE_ASC = "ascs";

    String FIELD_PAGE_DESC = "descs";

    /**
     * 默认每次条数
     */
    int DEFAULT_LIMIT = 20;

    /**
     * 单次限制最大条数
     */
    int MAX_LIMIT = 100;


}
