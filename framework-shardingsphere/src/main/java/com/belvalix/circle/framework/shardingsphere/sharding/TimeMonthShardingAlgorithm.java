/*
 * Routes rows to monthly tables named after the logic table, an underscore and the month number 1
 * to 12, taken in UTC from an epoch-millisecond sharding key. An exact key yields one table and
 * fails if that table is not among the configured targets. A range is turned into the list of
 * months it spans, with open ends filled from the current month or from January. Unconfigured
 * tables in a range are only logged, and the whole list is still returned. The year is not part of
 * a table name, so the same month of different years shares one table.
 */
package com.belvalix.circle.framework.shardingsphere.sharding;

import com.belvalix.circle.tool.core.collection.CollectionUtils;
import com.belvalix.circle.tool.core.date.DateFormatConstant;
import com.belvalix.circle.tool.core.date.DateUtils;
import com.belvalix.circle.tool.core.json.JacksonUtils;

import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.shardingsphere.sharding.api.sharding.standard.PreciseShardingValue;
import org.apache.shardingsphere.sharding.api.sharding.standard.RangeShardingValue;
import org.apache.shardingsphere.sharding.api.sharding.standard.StandardShardingAlgorithm;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeMonthShardingAlgorithm
        implements StandardShardingAlgorithm<Long> {

    private static final Logger log = LoggerFactory
            .getLogger(TimeMonthShardingAlgorithm.class);

    /**
     * First month of the year, used as the start when a range has only an upper bound.
     */
    private static final int MIN_SHARDING_MONTH = 1;

    @Override
    public String doSharding(Collection<String> availableTargetNames,
            PreciseShardingValue<Long> preciseShardingValue) {
        // For example, a key falling in March UTC with logic table t_order gives t_order_3.
        String target = createTargetTableName(preciseShardingValue.getLogicTableName(),
                getMonth(DateUtils.convert(preciseShardingValue.getValue())));
        if (availableTargetNames.contains(target)) {
            return target;
        }
        throw new UnsupportedOperationException(
                "Route [" + target + "] is not supported, please check your config.");
    }

    @Override
    public Collection<String> doSharding(Collection<String> availableTargetNames,
            RangeShardingValue<Long> rangeShardingValue) {
        String logicTableName = rangeShardingValue.getLogicTableName();
        Long lower = getLower(rangeShardingValue);
        Long upper = getUpper(rangeShardingValue);
        // Month numbers serve only the error message below and are null for an open end.
        Integer lowerMonth = getDateMonth(lower);
        Integer upperMonth = getDateMonth(upper);
        // Built from the raw bounds, not from the configured targets, so it may name tables that
        // do not exist.
        List<String> resultTargetTables = getAvailableRangeTargetTables(logicTableName, lower, upper);
        if (CollectionUtils.isEmpty(resultTargetTables)) {
            throw new UnsupportedOperationException(
                    "No routing table available [" + lowerMonth + "," + upperMonth + "].");
        }
        // Tables the range names that are not configured; they are logged but not removed from the
        // result.
        List<String> notSupportTargetTables = targetTablesFilterNotAvailableTable(
                availableTargetNames, resultTargetTables);
        if (CollectionUtils.isNotEmpty(notSupportTargetTables)) {
            log.warn("Route Invalid Tables: " + JacksonUtils.toJson(notSupportTargetTables));
        }
        // 目前策略若果有不适用的表也返回最终结果
        return resultTargetTables;
    }

    /**
     * A null bound gives a null month rather than failing.
     */
    private Integer getDateMonth(Long dateTime) {
        if (Objects.isNull(dateTime)) {
            return null;
        }
        return getMonth(DateUtils.convert(dateTime));
    }

    private Integer getMonth(Date date) {
        // Formatting with MM gives a two-digit text such as "03", which Integer.valueOf turns into
        // 3, so names carry no leading zero.
        return Integer.valueOf(DateUtils.formatUtc(date, DateFormatConstant.MM));
    }

    /**
     * A condition with only a lower limit, such as a >= comparison, has no upper endpoint, so null
     * marks that open end.
     */
    private Long getUpper(RangeShardingValue<Long> rangeShardingValue) {
        return rangeShardingValue.getValueRange().hasUpperBound()
                ? rangeShardingValue.getValueRange().upperEndpoint()
                : null;
    }

    private Long getLower(RangeShardingValue<Long> rangeShardingValue) {
        return rangeShardingValue.getValueRange().hasLowerBound()
                ? rangeShardingValue.getValueRange().lowerEndpoint()
                : null;
    }

    /**
     * 目标表过滤无效的表，返回无效的表
     */
    private List<String> targetTablesFilterNotAvailableTable(
            Collection<String> availableTargetNames,
            List<String> resultTargetTables) {
        List<String> notSupportTargetTables = newEmptyArrayList();
        for (String target: resultTargetTables) {
            if (!availableTargetNames.contains(target)) {
                notSupportTargetTables.add(target);
            }
        }
        return notSupportTargetTables;
    }


    private List<String> getAvailableRangeTargetTables(String logicTableName,
            Long lower, Long upper) {
        // With both ends open, only the current month's table is routed.
        if (Objects.isNull(lower) && Objects.isNull(upper)) {
            // 查询范围没有上下界时路由到当月的表
            Integer month = this.getMonth(DateUtils.now());
            log.warn("Not Route key default this month: {}.", month);
            return createSingleTargetTableName(logicTableName, month);
        }
        // 查找条件只有起始日期或者终止日期: 只有终止日期时从当年1月开始, 只有起始日期时到当月为止
        YearMonth realUpperMonth = toYearMonth(Objects.nonNull(upper) ? upper : DateUtils.now().getTime());
        YearMonth realLowerMonth = Objects.nonNull(lower)
                ? toYearMonth(lower) : realUpperMonth.withMonth(MIN_SHARDING_MONTH);
        // A lower bound later than the current month, such as August while now is May of the same
        // year, is swapped so May to August is routed.
        if (realLowerMonth.isAfter(realUpperMonth)) {
            YearMonth swap = realLowerMonth;
            realLowerMonth = realUpperMonth;
            realUpperMonth = swap;
        }
        // Months are walked in calendar order across year ends, e.g. Nov to Feb gives 11, 12, 1, 2;
        // a range of twelve months or more hits every table once.
        List<String> targetTableNames = newEmptyArrayList();
        for (YearMonth month = realLowerMonth;
                !month.isAfter(realUpperMonth) && targetTableNames.size() < 12;
                month = month.plusMonths(1)) {
            // Only the month value goes into the name, so a month from any year maps onto the same
            // twelve tables.
            targetTableNames.add(createTargetTableName(logicTableName, month.getMonthValue()));
        }
        return targetTableNames;
    }

    /**
     * Uses UTC, matching getMonth, so exact and range routing pick the same month for one key.
     */
    private YearMonth toYearMonth(long epochMilli) {
        return YearMonth.from(Instant.ofEpochMilli(epochMilli).atZone(ZoneOffset.UTC));
    }

    private ArrayList<String> newEmptyArrayList() {
        return new ArrayList<>();
    }


    private List<String> createSingleTargetTableName(String logicTableName, Integer dateMonth) {
        List<String> targetTableNames = newEmptyArrayList();
        targetTableNames.add(createTargetTableName(logicTableName, dateMonth));
        return targetTableNames;
    }

    /**
     * Joins the logic table and month with an underscore, giving names t_order_1 through
     * t_order_12.
     */
    private String createTargetTableName(String logicTableName, Integer dateMonth) {
        return logicTableName + "_" + dateMonth;
    }
}
