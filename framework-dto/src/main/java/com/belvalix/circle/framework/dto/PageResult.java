/*
 * Holds one page of query results together with its paging metadata: total count, page size and
 * page number. The convert family turns a page of T into a page of R. Each call starts from
 * emptyRecords, which copies the three paging numbers into a fresh object. It then streams the
 * current records through an optional pre-map filter, the mapper and an optional post-map filter,
 * and collects the result into a new list. The source page is never modified. The static
 * newPageResult factories build empty pages from scratch.
 */
package com.belvalix.circle.framework.dto;

import java.io.Serial;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * <pre>
 * <code><strong>分页结果</strong></code>
 * <strong>功能描述</strong>：分页查询结果通用返回结构
 * </pre>
 */
public class PageResult<T> extends DTO {

    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 当前页记录数
     */
    private Collection<T> records;

    /**
     * 总记录数
     */
    private long total;

    /**
     * 每页数量
     */
    private long size;

    /**
     * 第几页
     */
    private long current;

    /**
     * May return null; checkRecordsEmpty treats null and an empty collection alike, but the
     * convert methods require a non-null collection.
     */
    public Collection<T> getRecords() {
        return records;
    }

    public void setRecords(Collection<T> records) {
        this.records = records;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    /**
     * 当前页记录是否为空
     *
     * @return true空
     */
    public boolean checkRecordsEmpty() {
        // The null check runs first, so a page whose records were never set reports empty instead
        // of throwing.
        return Objects.isNull(records) || records.isEmpty();
    }

    /**
     * <pre>
     *  转换分页数据结果
     * </pre>
     *
     * @param mapper map映射规则
     * @param <R>    映射类型
     * @return PageResult<R>
     */
    public <R> PageResult<R> convert(Function<? super T, ? extends R> mapper) {
        // Maps every record with no filtering, so the result holds exactly as many records as this
        // page, in stream order.
        return this.convertAround(null, mapper, null);
    }

    /**
     * <pre>
     *  在转换分页数据结果之前先条件过滤
     * </pre>
     *
     * @param predicateFilter 过滤条件
     * @param mapper          map映射规则
     * @param <R>             映射类型
     * @return PageResult<R>
     */
    public <R> PageResult<R> convertBefore(Predicate<? super T> predicateFilter,
                                           Function<? super T, ? extends R> mapper) {
        // Filtering on T before mapping keeps the mapper from ever seeing dropped records, for
        // example records it could not map.
        return this.convertAround(predicateFilter, mapper, null);
    }

    /**
     * <pre>
     *  在转换分页数据结果之后进行条件过滤
     * </pre>
     *
     * @param mapper          map映射规则
     * @param predicateFilter 过滤条件
     * @param <R>             映射类型
     * @return PageResult<R>
     */
    public <R> PageResult<R> convertAfter(Function<? super T, ? extends R> mapper,
                                          Predicate<? super R> predicateFilter) {
        // The filter sees mapped values, including any nulls the mapper returns.
        return this.convertAround(null, mapper, predicateFilter);
    }

    /**
     * <pre>
     *   在转换分页数据结果之前和之后都支持条件过滤数据
     * </pre>
     *
     * @param beforePredicateFilter 映射前过滤条件
     * @param mapper                map映射规则
     * @param afterPredicateFilter  映射后过滤条件
     * @param <R>                   映射类型
     * @return PageResult<R>
     */
    public <R> PageResult<R> convertAround(Predicate<? super T> beforePredicateFilter,
                                           Function<? super T, ? extends R> mapper,
                                           Predicate<? super R> afterPredicateFilter) {
        // The paging numbers come from emptyRecords and are not recalculated after filtering. For
        // example, total 50 with 10 records, of which a filter drops 3, gives 7 records and still
        // total 50.
        PageResult<R> pageObject = this.emptyRecords();
        // The order is fixed: the pre-filter on T, then the mapper, then the post-filter on R; the
        // stream is consumed once into a new list.
        pageObject.setRecords(streamRecordsR(mapper, afterPredicateFilter,
                streamRecords(beforePredicateFilter)).collect(Collectors.toList()));
        return pageObject;
    }

    /**
     * Receives the already pre-filtered stream and applies the mapper before the optional post-map
     * filter; a null filter skips filtering entirely.
     */
    private <R> Stream<R> streamRecordsR(Function<? super T, ? extends R> mapper,
                                         Predicate<? super R> afterPredicateFilter, Stream<T> streamT) {
        Stream<R> streamR = streamT.map(mapper);
        if (Objects.nonNull(afterPredicateFilter)) {
            return streamR.filter(afterPredicateFilter);
        }
        return streamR;
    }

    private Stream<T> streamRecords(Predicate<? super T> beforePredicateFilter) {
        // Throws NullPointerException when records is null, because stream() is called without a
        // guard.
        Stream<T> streamT = this.getRecords().stream();
        if (Objects.nonNull(beforePredicateFilter)) {
            return streamT.filter(beforePredicateFilter);
        }
        return streamT;
    }

    /**
     * <pre>
     *  空的分页对象
     * </pre>
     *
     * @param <R> 映射类型
     * @return PageResult<R>
     */
    public <R> PageResult<R> emptyRecords() {
        // R is independent of T, so callers can pick any target type; records start as a new,
        // modifiable ArrayList while total, size and current are copied.
        PageResult<R> pageObject = new PageResult<R>();
        pageObject.setRecords(new ArrayList<>());
        pageObject.setTotal(this.getTotal());
        pageObject.setSize(this.getSize());
        pageObject.setCurrent(this.getCurrent());
        return pageObject;
    }

    /**
     * <pre>
     * 创建一个新的分页结果对象
     * </pre>
     *
     * @param <R>          展示的记录类型
     * @param totalRecords 总记录数
     * @param pageSize     每页展示数量
     * @param pageNumber   当前页码
     * @return 分页结果
     */
    public static <R> PageResult<R> newPageResult(int totalRecords, int pageSize, int pageNumber) {
        // The int arguments widen to the long fields; the records list starts empty, ready for
        // callers to fill.
        PageResult<R> pageObject = new PageResult<R>();
        pageObject.setRecords(new ArrayList<>());
        pageObject.setTotal(totalRecords);
        pageObject.setSize(pageSize);
        pageObject.setCurrent(pageNumber);
        return pageObject;
    }

    /**
     * Total and current are both set to 0, so the result describes a page with no position and no
     * matching rows.
     */
    public static <R> PageResult<R> newPageResult(int pageSize) {
        PageResult<R> pageObject = new PageResult<R>();
        pageObject.setRecords(new ArrayList<>());
        pageObject.setTotal(0L);
        pageObject.setSize(pageSize);
        pageObject.setCurrent(0L);
        return pageObject;
    }

}
