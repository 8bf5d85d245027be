/*
 * Loads one page of entities for a query and wraps it in a PageResult with the total match count,
 * page size, current page and mapped records. It counts first and clamps the requested page. It
 * then either pages by offset with optional sorting or, when an afterId is given, pages forward by
 * id. The caller's Query is modified in place.
 */
package com.belvalix.circle.component.mongodb.page;

import com.belvalix.circle.framework.dto.PageResult;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.bson.types.ObjectId;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class MongoPageHelper {

    public static final int FIRST_PAGE_NUM = 1;

    public static final String ID = "id";

    private final MongoTemplate mongoTemplate;

    public MongoPageHelper(MongoTemplate mongoTemplate) {
        this.mongoTemplate = mongoTemplate;
    }

    public <T> PageResult<T> query(
            Query query,
            Class<T> entityClass,
            Integer pageSize,
            Integer pageNum,
            Sort.Order... sortField) {
        return query(query, entityClass, Function.identity(), pageSize, pageNum, sortField);
    }

    public <T, R> PageResult<R> query(
            Query query,
            Class<T> entityClass,
            Function<T, R> mapper,
            Integer pageSize,
            Integer pageNum,
            Sort.Order... sortField) {
       return query(query, entityClass, mapper, pageSize, pageNum, null, sortField);
    }

    public <T, R> PageResult<R> query(
        Query query,
        Class<T> entityClass,
        Function<T, R> mapper,
        Integer pageSize,
        Integer pageNum,
        String afterId,
        Sort.Order... sortField) {
        // The count runs before skip, limit or the id criterion are added, so the total covers
        // every match of the caller's query.
        final long count = mongoTemplate.count(query, entityClass);
        final int pageCount = (int) Math.ceil((double) count / pageSize);

        // Out-of-range pages fall back to page 1. For example, 25 matches with pageSize 10 give
        // pageCount 3, so pageNum 0 or 5 becomes 1. With no matches, pageCount is 0 and every
        // request becomes page 1.
        pageNum = pageNum <= 0 || pageNum > pageCount ? FIRST_PAGE_NUM : pageNum;
        if (isNotBlank(afterId)) {
            if (pageNum != MongoPageHelper.FIRST_PAGE_NUM) {
                // From page two on, only ids greater than afterId are kept; a string that is not
                // valid ObjectId hex makes the constructor throw IllegalArgumentException. This
                // branch adds no sort.
                query.addCriteria(new Criteria().and(ID).gt(new ObjectId(afterId)));
            }
            query.limit(pageSize);
        } else {
            // For offset paging, pageNum 3 with pageSize 10 skips 20 documents and takes the next
            // 10.
            query.skip(pageSize * (pageNum - 1)).limit(pageSize);
            if (Objects.nonNull(sortField)) {
                query.with(Sort.by(sortField));
            }
        }
        List<T> entities = mongoTemplate.find(query, entityClass);

        PageResult<R> pageResult = new PageResult<>();
        pageResult.setTotal(count);
        pageResult.setSize(pageSize);
        // Reports the clamped page number, which may differ from the one requested.
        pageResult.setCurrent(pageNum);
        pageResult.setRecords(entities.stream().map(mapper).collect(Collectors.toList()));
        return pageResult;
    }

    private boolean isNotBlank(String text) {
        return Objects.nonNull(text) && text.trim().length() > 0;
    }
}
